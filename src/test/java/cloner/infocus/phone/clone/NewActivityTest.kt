/*
 * Checks NewActivity's get button. The button reads the image folders from a small MediaStore,
 * reports the first picture of the second folder in a toast, and loads that picture into the img
 * view with Glide and center crop. The rows are added in an alternating folder order.
 */
package cloner.infocus.phone.clone

import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import cloner.infocus.phone.clone.activities.NewActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The picture folders probe. */
@RunWith(RobolectricTestRunner::class)
class NewActivityTest {
    @Test
    fun getShowsTheFirstPictureOfTheSecondFolder() {
        val media = Device.prepare()
        // The provider numbers rows 1 to 4 in the order they are added, so s1.png gets id 2.
        media.add("images", Device.file("DCIM/Camera/c1.jpg", 10), "Camera")
        media.add("images", Device.file("Pictures/Screenshots/s1.png", 10), "Screenshots")
        media.add("images", Device.file("DCIM/Camera/c2.jpg", 10), "Camera")
        media.add("images", Device.file("Pictures/Screenshots/s2.png", 10), "Screenshots")
        val activity = Robolectric.buildActivity(NewActivity::class.java).setup().get()

        activity.findViewById<android.view.View>(R.id.get).performClick()
        Device.idle()

        val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")
        // The toast joins the bucket name, the id 2, the file name and that content URI.
        assertEquals(" Screenshots2s1.png$uri", ShadowToast.getTextOfLatestToast())
        // A target built on the same ImageView returns the request Glide stored on it.
        // isEquivalentTo compares that request with one built the same way on a fresh view.
        val shown = DrawableImageViewTarget(activity.findViewById(R.id.img)).request!!
        val expected = Glide.with(activity).load(uri).apply(RequestOptions().centerCrop())
            .into(ImageView(activity)).request!!
        assertTrue(shown.isEquivalentTo(expected))
    }
}

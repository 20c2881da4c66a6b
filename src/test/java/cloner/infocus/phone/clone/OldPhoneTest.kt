package cloner.infocus.phone.clone

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.activities.OldPhone
import cloner.infocus.phone.clone.activities.SendDataActivity
import cloner.infocus.phone.clone.activities.ShowFoldersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The device and screen steps shared by OldPhoneTest, FoldersTest and FilesTest. */
abstract class CloneScreens {
    /**
     * Empties the shared lists and lays the device: images "Camera" a.jpg, "camera" b.jpg (one folder),
     * "screenshots" s.jpg, no bucket n.jpg (Extras), a missing and an empty file (skipped); video
     * "Movies" v.mp4; audio "Music" m.mp3 when [audio]; the app "Tool" (a bold label) with a 1536-byte APK.
     */
    fun layDevice(audio: Boolean = true): MediaStoreProvider {
        ControlImageList.getImageslist().clear()
        ControlVideoList.getVideoslist().clear()
        ControlAudioList.getAudioslist().clear()
        ControlApkList.getAllapklist().clear()
        ControlSelectedFileList.getSelected_files().clear()
        val media = Device.prepare()
        media.add("images", Device.file("DCIM/a.jpg", 10), "Camera")
        media.add("images", Device.file("DCIM/gone.jpg", 10).apply { delete() }, "Camera")
        media.add("images", Device.file("DCIM/empty.jpg", 0), "Camera")
        media.add("images", Device.file("DCIM/b.jpg", 10), "camera")
        media.add("images", Device.file("Pictures/s.jpg", 10), "screenshots")
        media.add("images", Device.file("n.jpg", 10), null)
        media.add("video", Device.file("Movies/v.mp4", 10), "Movies")
        if (audio) media.add("audio", Device.file("Music/m.mp3", 10), "Music")
        val apk = Device.file("tool.apk", 1536).path
        val label = SpannableString("Tool").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        shadowOf(Device.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.tool"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.tool"; sourceDir = apk; publicSourceDir = apk; nonLocalizedLabel = label
            }
        })
        return media
    }

    val countViews = listOf(R.id.images_items, R.id.video_items, R.id.audio_items, R.id.apps_items)

    fun OldPhone.counts() = countViews.map { findViewById<TextView>(it).text.toString() }

    /** OldPhone once its [shown] non-empty categories show their counts. */
    fun openOldPhone(shown: Int = 4): ActivityController<OldPhone> {
        val old = Robolectric.buildActivity(OldPhone::class.java).setup()
        Device.waitFor { old.get().counts().count { it != "0 items" } == shown }
        return old
    }

    /** Taps a category row of OldPhone and opens the folder list it starts. */
    fun OldPhone.openRow(row: Int): ActivityController<ShowFoldersActivity> {
        findViewById<View>(row).performClick()
        return Robolectric.buildActivity(ShowFoldersActivity::class.java, shadowOf(this).nextStartedActivity).setup()
    }

    /** A user's tap on a box (its listener acts only while pressed). */
    fun press(box: View) {
        box.isPressed = true
        box.performClick()
        box.isPressed = false
    }

    fun Activity.rows(): List<View> {
        Device.idle()
        val list = findViewById<RecyclerView>(R.id.recycler)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun View.box() = findViewById<CompoundButton>(R.id.checkbox)
}

@RunWith(RobolectricTestRunner::class)
class OldPhoneTest : CloneScreens() {
    @Test
    fun showsCountsAndEachRowOpensItsFolderList() {
        layDevice()
        val old = openOldPhone().get()
        // The app itself is a user app on the device too: 2 apps.
        assertEquals(listOf("4 items", "1 items", "1 items", "2 items"), old.counts())
        for ((row, type) in listOf(R.id.images to "images", R.id.videos to "videos", R.id.audios to "audios", R.id.apps to "apps")) {
            old.findViewById<View>(row).performClick()
            val next = shadowOf(old).nextStartedActivity
            assertEquals(ShowFoldersActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getStringExtra("type"))
        }
        // A loaded ad that fails to show still opens the screen (the taps above were ad-free: one ad in 30 s).
        Device.adAllowed()
        old.interstitial = UnshownAd()
        old.findViewById<View>(R.id.images).performClick()
        Device.idle()
        assertEquals("images", shadowOf(old).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun transferToastsWithoutSelectionElseSendsImagesAudioVideosApps() {
        layDevice()
        val old = openOldPhone().get()
        old.findViewById<View>(R.id.transfer).performClick()
        Device.waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("Please Select Files", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(old).nextStartedActivity)

        press(old.findViewById(R.id.selectAllData))
        old.findViewById<View>(R.id.transfer).performClick()
        Device.waitFor { shadowOf(old).peekNextStartedActivity() != null }
        assertEquals(SendDataActivity::class.java.name, shadowOf(old).nextStartedActivity.component!!.className)
        val sent = ControlSelectedFileList.getSelected_files()
        assertEquals(listOf("a.jpg", "b.jpg", "s.jpg", "n.jpg", "m.mp3", "v.mp4"), sent.take(6).map { it.name })
        assertEquals(listOf("Photo", "Photo", "Photo", "Photo", "Music", "Video", "Application", "Application"), sent.map { it.type })
        assertEquals("Tool", sent.last().name)
    }

    @Test
    fun boxesFollowTheTicks() {
        val boxes = listOf(R.id.checkBox_images, R.id.checkBox_videos, R.id.checkBox_audios, R.id.checkBox_apps)
        // No audio: ticking every box leaves audio 0 of 0, so neither its box nor select-all stays.
        val media = layDevice(audio = false)
        var phone = openOldPhone(3)
        var old = phone.get()
        press(old.findViewById(R.id.selectAllData))
        phone.pause().resume()
        assertEquals(listOf(true, true, false, true), boxes.map { old.findViewById<CompoundButton>(it).isChecked })
        assertEquals(false, old.findViewById<CompoundButton>(R.id.selectAllData).isChecked)
        phone.pause().stop().destroy()

        // One ticked in each category: select-all, but boxes only for all of a category (not 2 of 4, 1 of 2).
        media.add("audio", Device.file("Music/m.mp3", 10), "Music")
        phone = openOldPhone()
        old = phone.get()
        ControlImageList.getImageslist()[0].setcheckedAll()
        ControlVideoList.setAllFilesChecked()
        ControlAudioList.setAllFilesChecked()
        ControlApkList.getAllapklist()[0].isIschecked = true
        phone.pause().resume()
        assertEquals(listOf(false, true, true, false), boxes.map { old.findViewById<CompoundButton>(it).isChecked })
        assertEquals(true, old.findViewById<CompoundButton>(R.id.selectAllData).isChecked)
    }

    @Test
    fun selectAllTicksWhenAllFourBoxesAre() {
        layDevice()
        val phone = openOldPhone()
        val old = phone.get()
        val selectAll = old.findViewById<CompoundButton>(R.id.selectAllData)
        press(selectAll)
        press(old.findViewById(R.id.checkBox_apps))
        assertEquals(false, selectAll.isChecked)
        press(old.findViewById(R.id.checkBox_apps))
        assertEquals(true, selectAll.isChecked)

        // Videos all ticked in their own list, then the other three boxes by hand.
        press(selectAll)
        ControlVideoList.setAllFilesChecked()
        phone.pause().resume()
        for (box in listOf(R.id.checkBox_images, R.id.checkBox_audios, R.id.checkBox_apps)) press(old.findViewById(box))
        assertEquals(true, selectAll.isChecked)
    }
}

/*
 * Checks ShowFilesActivity, the list of one folder's files. It checks the names shown, that ticks
 * keep ControlImageList's per-folder and total counts in step with the folder list's box, and that
 * tapping a file starts a view intent with the right MIME type and content URI. Each test first
 * calls layDevice, which clears the shared static lists, so results do not leak between tests.
 */
package cloner.infocus.phone.clone

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import cloner.infocus.phone.clone.activities.ShowFilesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilesTest : CloneScreens() {
    private val app get() = shadowOf(Device.app)

    @Test
    fun listsFolderFilesTicksCountAndOpensViewer() {
        layDevice()
        // The first image folder is Camera, which holds a.jpg and b.jpg after Camera and camera
        // are merged.
        val folders = openOldPhone().get().openRow(R.id.images)
        folders.get().rows()[0].findViewById<View>(R.id.card).performClick()
        // Builds the file list from the intent that the folder tap started.
        val files = Robolectric.buildActivity(ShowFilesActivity::class.java, app.nextStartedActivity).setup().get()
        val rows = files.rows()
        assertEquals(listOf("a.jpg", "b.jpg"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })

        press(rows[0].box())
        assertEquals(1, ControlImageList.getImageslist()[0].get_total_count())
        // Pausing and resuming makes the folder list reread the counts. With 1 of 2 files ticked,
        // the folder's box stays off. With 2 of 2 ticked, it comes on.
        folders.pause().resume()
        assertEquals(false, folders.get().rows()[0].box().isChecked)
        press(rows[1].box())
        assertEquals(2, ControlImageList.getImageslist()[0].get_total_count())
        folders.pause().resume()
        assertEquals(true, folders.get().rows()[0].box().isChecked)

        rows[0].findViewById<View>(R.id.card).performClick()
        val view = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/*", view.type)
        // A FileProvider URI: the external_files root stands for shared storage, followed by the
        // file's relative path DCIM/a.jpg.
        assertEquals("content://cloner.infocus.phone.clone.provider/external_files/DCIM/a.jpg", view.dataString)
    }

    @Test
    fun fileTicksKeepFolderAndTotalsInStepAndEachTypeOpensWithItsMime() {
        layDevice()
        val phone = openOldPhone()
        // Select-all ticks every file, so the first row of each type must show as checked.
        press(phone.get().findViewById(R.id.selectAllData))
        val open = { type: String -> Robolectric.buildActivity(ShowFilesActivity::class.java, Intent().putExtra("type", type)).setup().get().rows() }
        for ((type, mime) in listOf("images" to "image/*", "videos" to "video/*", "audios" to "audio/*")) {
            val row = open(type)[0]
            assertEquals(true, row.box().isChecked)
            row.findViewById<View>(R.id.card).performClick()
            assertEquals(mime, app.nextStartedActivity.type)
        }
        // Unticking one file of the fully ticked Camera folder.
        press(open("images")[1].box())
        assertEquals(1, ControlImageList.getImageslist()[0].get_total_count())
        // The device has 4 images (a, b, s, n). All were ticked, and unticking one leaves 3.
        assertEquals(3 to 4, ControlImageList.get_total_Images_selected() to ControlImageList.get_total_Images())
        phone.pause().resume()
        // The images box needs every image ticked, so it turns off. Select-all stays on because
        // each category still has a tick.
        assertEquals(false, phone.get().findViewById<CompoundButton>(R.id.checkBox_images).isChecked)
        assertEquals(true, phone.get().findViewById<CompoundButton>(R.id.selectAllData).isChecked)
    }
}

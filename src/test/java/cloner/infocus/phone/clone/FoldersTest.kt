/*
 * Checks ShowFoldersActivity, which has one row per media folder or installed app. It checks row
 * labels and counts, that folder boxes and the list's select-all tick and untick the right files,
 * and that OldPhone's images box and transfer toast follow those ticks. It also checks that a
 * tapped folder still opens its files when a loaded interstitial fails to show. Every test starts
 * from layDevice in CloneScreens.
 */
package cloner.infocus.phone.clone

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.activities.ShowFilesActivity
import cloner.infocus.phone.clone.adapters.ImagesFolderAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FoldersTest : CloneScreens() {
    /**
     * Joins a row's name and count, giving for example "Camera 2 items".
     */
    private fun View.line() = listOf(R.id.name, R.id.items).joinToString(" ") { findViewById<TextView>(it).text }

    @Test
    fun eachTypeShowsOneRowPerFolderOrApp() {
        layDevice()
        val old = openOldPhone().get()
        // Camera and camera are one folder; the missing and empty files are left out; no bucket goes last.
        assertEquals(listOf("Camera 2 items", "screenshots 1 items", "Extras 1 items"), old.openRow(R.id.images).get().rows().map { it.line() })
        assertEquals(listOf("Movies 1 items"), old.openRow(R.id.videos).get().rows().map { it.line() })
        assertEquals(listOf("Music 1 items"), old.openRow(R.id.audios).get().rows().map { it.line() })
        // The device holds two apps: this app and the installed Tool.
        val apps = old.openRow(R.id.apps).get().rows().map { it.line() }
        assertEquals(2, apps.size)
        // Tool's row shows its label and APK size, 1536 / 1024 = 1.5 KB. The other app's size
        // depends on its own APK, so only the count is checked.
        assertTrue(apps.toString(), "Tool 1.5 KB" in apps)
    }

    @Test
    fun folderBoxAndSelectAllTickFilesAndOldPhoneSeesThem() {
        layDevice()
        val phone = openOldPhone()
        val old = phone.get()
        val folders = old.openRow(R.id.images).get()
        val all = folders.findViewById<CompoundButton>(R.id.selectedtextcount)
        // Ticking Camera selects a.jpg and b.jpg, 2 of the 4 images. The list's select-all stays
        // off because two folders are unticked.
        press(folders.rows()[0].box())
        assertEquals(2 to 4, ControlImageList.get_total_Images_selected() to ControlImageList.get_total_Images())
        assertEquals(false, all.isChecked)
        phone.pause().resume()
        assertEquals(false, old.findViewById<CompoundButton>(R.id.checkBox_images).isChecked)
        old.findViewById<View>(R.id.transfer).performClick()
        // The toast is only shown once the main looper runs the posted work, so the test polls for
        // it.
        Device.waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("Total Selected Files: 2", ShadowToast.getTextOfLatestToast())

        // The folder list's select-all ticks all three folders, so all 4 images are selected.
        press(folders.findViewById(R.id.selectAllData))
        assertEquals(listOf(true, true, true), folders.rows().map { it.box().isChecked })
        assertEquals(4, ControlImageList.get_total_Images_selected())
        phone.pause().resume()
        assertEquals(true, old.findViewById<CompoundButton>(R.id.checkBox_images).isChecked)

        // Unticking a folder clears its files only.
        press(folders.rows()[0].box())
        // 4 ticked minus Camera's 2 leaves 2. The other two folders keep their ticks.
        assertEquals(2, ControlImageList.get_total_Images_selected())
        assertEquals(listOf(false, true, true), folders.rows().map { it.box().isChecked })
    }

    @Test
    fun aFolderTapOpensItsFilesWhenTheAdFailsToShow() {
        layDevice()
        val folders = openOldPhone().get().openRow(R.id.images).get()
        val card = folders.rows()[0].findViewById<View>(R.id.card)
        // Clearing the last ad time lets the next tap show an ad. UnshownAd answers show() with a
        // failure callback posted to the main looper, and Device.idle runs it before the check.
        Device.adAllowed()
        (folders.findViewById<RecyclerView>(R.id.recycler).adapter as ImagesFolderAdapter).interstitial = UnshownAd()
        card.performClick()
        Device.idle()
        assertEquals(ShowFilesActivity::class.java.name, shadowOf(Device.app).nextStartedActivity?.component?.className)
    }
}

/*
 * Checks the send tabs reached from the home screen. It covers ticking rows and select-all, the
 * send bar's count, the intent that opens the sender, zero-size entries, select-all before a list
 * loads, and rotation with observer cleanup. Before each test, openSendTabs seeds images,
 * documents, other files, an empty video and an app whose APK path does not exist. It then opens
 * MainActivity, presses Send and keeps the SendFragment found by findSend. In the helpers, rows
 * waits for a tab's grid to fill and indexes its attached rows by shown name, tick and selectAll
 * press checkboxes, and bar returns the selection text only while the send layout is shown, else
 * null.
 */
package cloner.infocus.phone.clone

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.activities.MainActivity
import cloner.infocus.phone.clone.activities.SendDataActivity
import cloner.infocus.phone.clone.fragments.ApplicationsFragment
import cloner.infocus.phone.clone.fragments.AudioFragment
import cloner.infocus.phone.clone.fragments.DocumentsFragment
import cloner.infocus.phone.clone.fragments.ImagesFragment
import cloner.infocus.phone.clone.fragments.SendFragment
import cloner.infocus.phone.clone.fragments.VideosFragment
import cloner.infocus.phone.clone.models.SenderModel
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The send tabs reached from the home screen's Send button. */
@RunWith(RobolectricTestRunner::class)
class SendTabsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var send: SendFragment

    @Before
    fun openSendTabs() {
        val media = Device.prepare()
        media.add("images", Device.file("DCIM/Camera/a.jpg", 10), "Camera")
        media.add("images", Device.file("DCIM/Camera/b.jpg", 20), "Camera")
        Device.file("Documents/report.pdf", 30)
        Device.file("Download/notes.txt", 5)
        Device.file("Download/song.mp3", 5)
        // A zero-length video, read later to show "0 B" and still count once ticked.
        media.add("video", Device.file("Movies/empty.mp4", 0), "Movies")
        // The package's publicSourceDir does not exist on disk, and emptyFilesShowZeroBytes
        // expects its row, "Gone", to show 0 B.
        shadowOf(Device.app.packageManager).installPackage(PackageInfo().apply { // its APK unreadable
            packageName = "com.example.gone"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.gone"; publicSourceDir = "/gone.apk"; nonLocalizedLabel = "Gone" }
        })
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        // Without this, later nextStartedActivity reads would return the screen opened at startup
        // instead of what Send opens.
        shadowOf(main).clearNextStartedActivities() // the all-files access screen
        main.findViewById<View>(R.id.sendBtn).performClick()
        // Lets the navigation triggered by Send finish, so findSend sees the SendFragment.
        Device.idle()
        findSend()
    }

    private fun findSend() {
        // The fragment is read from the nav host's child manager, so it must be read again after a
        // recreate replaces the instances.
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        send = host.childFragmentManager.primaryNavigationFragment as SendFragment
    }

    /** The rows of one tab's grid, by the file name each shows, once loaded. */
    private fun rows(tab: Class<out Fragment>): Map<String, View> {
        // The first child of the given class is used; a tab not yet created makes first throw.
        val grid = send.childFragmentManager.fragments.first { tab.isInstance(it) }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Lists load asynchronously, so this waits for at least one row; a tab that never gets
        // rows cannot pass it.
        Device.waitFor { grid.childCount > 0 }
        // Only attached children are read, so rows scrolled off are absent, and duplicate names
        // keep the last row.
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.name).text.toString() }
    }

    /**
     * The !! makes a missing name fail here rather than passing null to a click.
     */
    private fun tick(row: View?) = row!!.findViewById<CheckBox>(R.id.checkBox1).performClick()
    private fun selectAll(tab: Class<out Fragment>) = send.childFragmentManager.fragments
        .first { tab.isInstance(it) }.requireView().findViewById<CheckBox>(R.id.selectAll).performClick()
    /** Runs until the loading dialog of a select-all or clear is gone. */
    private fun settle() = Device.waitFor { !ShadowDialog.getLatestDialog().isShowing }
    private fun bar(): String? = send.requireView().findViewById<View>(R.id.sendLayout).takeIf { it.isShown }
        ?.findViewById<TextView>(R.id.selectItem)?.text?.toString()

    @Test
    fun ticksAndSelectAllFillTheSendBarAndSendOpensTheSender() {
        val tabs = send.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Apps", "Images", "Audio", "Videos", "Documents"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val images = rows(ImagesFragment::class.java)
        // a ticked gives 1, b ticked gives 2, a ticked again unticks it and gives 1.
        tick(images["a.jpg"])
        assertEquals("Selected file(s) are: 1", bar())
        tick(images["b.jpg"])
        assertEquals("Selected file(s) are: 2", bar())
        tick(images["a.jpg"])
        assertEquals("Selected file(s) are: 1", bar())

        // Documents found anywhere on external storage, others left out.
        assertEquals(setOf("notes.txt", "report.pdf"), rows(DocumentsFragment::class.java).keys)
        selectAll(DocumentsFragment::class.java)
        // 3 is b.jpg plus both documents; the wait is needed because select-all finishes behind a
        // loading dialog.
        Device.waitFor { bar() == "Selected file(s) are: 3" }

        send.requireView().findViewById<View>(R.id.sendBtn).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SendDataActivity::class.java.name, started.component!!.className)
        // "no" marks a send from these tabs with the list in the sendList extra; TransferTest uses
        // "yes" for a send from OldPhone.
        assertEquals("no", started.getStringExtra("isFromClone"))
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = started.getSerializableExtra("sendList") as ArrayList<SenderModel>
        // Images come before documents, and each keeps the type its tab gave: Photo or File.
        assertEquals(listOf("b.jpg:Photo", "notes.txt:File", "report.pdf:File"),
            list.map { java.io.File(it.path).name + ":" + it.type })
        // MainActivity finishes once it has started the sender.
        assertTrue(main.isFinishing)
    }

    @Test
    fun selectAllFillsAndClearingEmptiesTheBar() {
        rows(ImagesFragment::class.java)
        selectAll(ImagesFragment::class.java)
        Device.waitFor { bar() == "Selected file(s) are: 2" }
        // A second select-all on the same tab clears it, so the bar hides and reads null.
        selectAll(ImagesFragment::class.java)
        Device.waitFor { bar() == null }
        assertEquals(0, send.senderModelList!!.size)

        // With location off, Send only asks to turn it on.
        Device.location(false)
        send.requireView().findViewById<View>(R.id.sendBtn).performClick()
        // Send starts no activity while location is off.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun selectAllAddsEachFileOnceAndAnUntickSurvivesARebind() {
        // Two rows in each of these tabs.
        for (tab in listOf(ApplicationsFragment::class.java, ImagesFragment::class.java, DocumentsFragment::class.java)) {
            // One row is ticked before select-all, so a count of 2 rather than 3 shows the
            // already-selected file is not added twice.
            tick(rows(tab).values.first())
            selectAll(tab)
            settle()
            assertEquals(2, send.senderModelList!!.size)
            // Unticking one, then its row is bound again (as when it scrolls back into view).
            tick(rows(tab).values.first())
            val grid = send.childFragmentManager.fragments.first { tab.isInstance(it) }.requireView()
                .findViewById<RecyclerView>(R.id.recyclerView)
            // Forces the visible rows to bind again; the unticked state must come from the data
            // and not from the reused view.
            grid.adapter!!.notifyDataSetChanged()
            Device.idle()
            assertEquals(false, rows(tab).values.first().findViewById<CheckBox>(R.id.checkBox1).isChecked)
            // Only the unticked file leaves the list.
            assertEquals(1, send.senderModelList!!.size)
            // The next tab's check that the count is 2 depends on this call leaving the list
            // empty.
            selectAll(tab)
            settle()
        }
    }

    @Test
    fun emptyFilesShowZeroBytes() {
        // The app's APK cannot be read, and its size shows as 0 B like the zero-length video.
        val app = rows(ApplicationsFragment::class.java)["Gone"]!!
        val video = rows(VideosFragment::class.java)["empty.mp4"]!!
        assertEquals(listOf("0 B", "0 B"), listOf(app, video).map { it.findViewById<TextView>(R.id.size).text.toString() })
        tick(video)
        assertEquals("Selected file(s) are: 1", bar())
    }

    @Test
    fun selectAllBeforeTheListArrivesDoesNotCrash() {
        // The fragments are built directly and added without waiting for their lists, so
        // select-all runs before any data exists; the test passes if nothing throws.
        for (tab in listOf(ApplicationsFragment(send), ImagesFragment(send), AudioFragment(send), VideosFragment(send), DocumentsFragment(send))) {
            send.childFragmentManager.beginTransaction().add(tab, null).commitNow()
            tab.requireView().findViewById<CheckBox>(R.id.selectAll).performClick()
        }
    }

    @Test
    fun tabsSurviveRotationAndLeavingDropsTheirObservers() {
        // Rebuilds the activity as a rotation would; main and send must be fetched again
        // afterwards.
        controller.recreate()
        main = controller.get()
        findSend()
        tick(rows(ImagesFragment::class.java)["a.jpg"])
        assertEquals("Selected file(s) are: 1", bar())

        // The apps, images, audios and videos LiveData of each child fragment's ViewModelClass,
        // gathered before leaving.
        val lists = send.childFragmentManager.fragments.map { ViewModelProviders.of(it).get(ViewModelClass::class.java) }
            .flatMap { listOf(it.apps, it.images, it.audios, it.videos) }
        send.requireView().findViewById<View>(R.id.back).performClick()
        Device.idle()
        // Filtering against an empty list puts any list that still has observers into the failure
        // message.
        assertEquals(emptyList<Any>(), lists.filter { it.hasObservers() })
    }
}

/*
 * Runs an old-phone sender and a new-phone receiver in one Robolectric process and checks the
 * transfer end to end. Before each test, newPhoneAdvertises clears the shared selected-files list
 * and opens the receiver. connect fills the sender through that shared list or through the
 * sendList extra, waits until the receiver's model name is the one discovered device and taps it.
 * The tests then wait on the receiver finishing, on toasts and on row texts. They check that files
 * land whole in their type's public folder, that an ad which never shows does not stop completion,
 * that discovery resumes after a pause, and that leaving midway is reported.
 */
package cloner.infocus.phone.clone

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cloner.infocus.phone.clone.activities.MainActivity
import cloner.infocus.phone.clone.activities.ReceiveDataActivity
import cloner.infocus.phone.clone.activities.SendDataActivity
import cloner.infocus.phone.clone.models.SenderModel
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.nearby.Nearby
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The old phone sends its list to the new phone through the Nearby stand-in. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private lateinit var receiver: ReceiveDataActivity

    @Before
    fun newPhoneAdvertises() {
        Device.prepare()
        // The list is static and shared, so entries from an earlier test would otherwise be sent
        // again.
        ControlSelectedFileList.getSelected_files().clear()
        receiver = Robolectric.buildActivity(ReceiveDataActivity::class.java).setup().get()
    }

    private fun item(path: String, size: Int, type: String) = SenderModel().apply {
        this.path = Device.file(path, size).absolutePath
        this.type = type
    }

    /** The old phone, opened from OldPhone (or from the send tabs) with [items], connected to the new phone. */
    private fun connect(items: List<SenderModel>, fromTabs: Boolean = false, ad: InterstitialAd? = null): SendDataActivity {
        // "yes" makes the sender read ControlSelectedFileList, while "no" makes it read the
        // sendList extra.
        val intent = Intent().putExtra("isFromClone", if (fromTabs) "no" else "yes")
        if (fromTabs) intent.putExtra("sendList", ArrayList(items))
        else ControlSelectedFileList.getSelected_files().addAll(items)
        val sender = Robolectric.buildActivity(SendDataActivity::class.java, intent).setup().get()
        // Set after setup, so the sender's end of transfer goes through this ad; null means no ad.
        sender.interstitial = ad
        Device.idle()
        val slot = sender.findViewById<ViewGroup>(R.id.layout1)
        // Exactly one endpoint must be shown, labelled with this device's model, before it is
        // tapped.
        assertEquals(listOf(Build.MODEL), Device.texts(slot))
        slot.getChildAt(0).performClick()
        return sender
    }

    private fun rows(activity: Activity) = Device.texts(activity.findViewById(R.id.recyclerView))

    /** Runs main-looper tasks one by one, giving the sender's worker thread time while none is due. */
    private fun runUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 1000 rounds, each running one due main-looper task, before done must hold.
        repeat(1000) {
            if (!done()) {
                // A short sleep when nothing is due lets the worker thread post its next update.
                if (looper.isIdle) Thread.sleep(5)
                looper.runOneTask()
            }
        }
        assertTrue(done())
    }

    @Test
    fun everyFileArrivesWhole_inItsTypesFolder_andBothSidesComplete() {
        val items = listOf(
            item("old/pic.jpg", 150_000, "Photo"), item("old/song.mp3", 70_000, "Music"),
            item("old/clip.mp4", 3_000, "Video"), item("old/app.apk", 66_000, "Application"),
            // Header "payloadId:fileName:type:count": a ':' in the name is kept.
            item("old/a:b.txt", 10, "File")
        )
        val sender = connect(items)
        Device.waitFor { receiver.isFinishing }

        assertTrue("received", ShadowToast.showedToast("Data Received Successfully!"))
        assertTrue("sent", ShadowToast.showedToast("Data Send Successfully!"))
        // The sender opens MainActivity once it has sent everything.
        assertEquals(MainActivity::class.java.name, shadowOf(sender).nextStartedActivity.component!!.className)
        // Applications and plain files both go to Downloads, so names must not clash between those
        // types.
        val folders = mapOf("Photo" to Environment.DIRECTORY_PICTURES, "Music" to Environment.DIRECTORY_MUSIC,
            "Video" to Environment.DIRECTORY_MOVIES, "Application" to Environment.DIRECTORY_DOWNLOADS,
            "File" to Environment.DIRECTORY_DOWNLOADS)
        for (item in items) {
            val source = File(item.path)
            val saved = File(Environment.getExternalStoragePublicDirectory(folders[item.type]), source.name)
            // Compares byte for byte, with the saved path as the failure message.
            assertArrayEquals(saved.path, source.readBytes(), saved.readBytes())
        }
        for (side in listOf<Activity>(sender, receiver)) {
            // Only texts that look like states are kept; at least one must exist and all must read
            // Completed!.
            val states = rows(side).filter { it == "Completed!" || it.endsWith(" %") }
            assertTrue(states.toString(), states.isNotEmpty() && states.all { it == "Completed!" })
        }
    }

    @Test
    fun aLongListWithAnEmptyFileCompletesOnce_pastAnAdThatFailsToShow() {
        // More rows than the screen shows, each completing once.
        val items = (1..20).map { item("old/f$it.txt", 100, "File") } + item("old/empty.txt", 0, "File")
        val sender = connect(items, ad = UnshownAd())
        Device.waitFor { receiver.isFinishing && ShadowToast.showedToast("Data Send Successfully!") }
        Device.idle()
        // Fewer rows than items shows the rows are recycled, so progress is checked on the models.
        assertTrue(sender.findViewById<ViewGroup>(R.id.recyclerView).childCount < items.size)
        // Each model reached 100, the zero-byte file included.
        assertTrue(items.all { it.progress1 == 100 })
        // MainActivity opened once by each side.
        val opened = generateSequence { shadowOf(sender).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(MainActivity::class.java.name, MainActivity::class.java.name), opened)
    }

    @Test
    fun discoveryStartsAgainAfterAPause() {
        // With the first receiver silent, only the receiver built after pause and resume can be
        // found, so its model name shows that discovery restarted.
        Nearby.getConnectionsClient(receiver).stopAdvertising()
        val sender = Robolectric.buildActivity(SendDataActivity::class.java, Intent().putExtra("isFromClone", "yes")).setup()
        sender.pause().resume()
        Robolectric.buildActivity(ReceiveDataActivity::class.java).setup()
        Device.idle()
        assertEquals(listOf(Build.MODEL), Device.texts(sender.get().findViewById(R.id.layout1)))
    }

    @Test
    fun backAsksToExit_andLeavingMidwayTellsTheReceiver() {
        val big = item("old/big.mp4", 400_000, "Video")
        val sender = connect(listOf(big), fromTabs = true)
        // Waits until data is flowing, so the back press happens midway.
        runUntil { big.progress1 > 0 }

        sender.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to exit?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button closes the dialog and keeps the sender open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        runUntil { !ask.isShowing }
        assertFalse(sender.isFinishing)
        sender.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { sender.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(sender).nextStartedActivity.component!!.className)

        Device.idle()
        // The receiver reports the lost sender by toast and by a row ending in " is lost".
        assertEquals("Connection to old phone is lost!", ShadowToast.getTextOfLatestToast())
        assertTrue(Device.texts(receiver.window.decorView).any { it.endsWith(" is lost") })
        // The partly received video is not left in Movies.
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "big.mp4").exists())
    }
}

/*
 * Tests the single-use rule and the cancel result of CoroutinesAsyncTask through a latch-gated
 * Task, then the document scan of FileUtils. Task notes whether onPreExecute ran before
 * doInBackground, blocks until release, and stores each onPostExecute result, so the tests can act
 * while work is in flight.
 */
package cloner.infocus.phone.clone

import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    /** Works until released; keeps what onPostExecute receives, "?" marking work begun before onPreExecute. */
    private class Task : CoroutinesAsyncTask<String, Unit, String>() {
        val began = CountDownLatch(1)
        val release = CountDownLatch(1)
        val results = mutableListOf<String?>()
        @Volatile var prepared = false
        override fun onPreExecute() {
            prepared = true
        }
        override fun doInBackground(vararg params: String): String {
            val ready = prepared
            began.countDown()
            release.await()
            return params[0] + if (ready) "!" else "?"
        }
        override fun onPostExecute(result: String?) {
            results.add(result)
        }
    }

    @Test
    fun taskExecutesOnlyOnce() {
        val task = Task()
        task.execute("a")
        // Waits at most 200 ms, since onPreExecute may still be queued on the main thread.
        task.began.await(200, TimeUnit.MILLISECONDS) // the main thread, where onPreExecute runs, is not idle yet
        // A second execute while the first is still running throws.
        assertThrows(IllegalStateException::class.java) { task.execute("b") }
        task.release.countDown()
        Device.waitFor { task.results.isNotEmpty() }
        // "a!" shows onPreExecute had run before the background work read prepared.
        assertEquals(listOf("a!"), task.results)
        // Execute also throws after the task has finished.
        assertThrows(IllegalStateException::class.java) { task.execute("c") }
        // A cancel after the result is in changes nothing.
        task.cancel(true)
        Device.idle()
        assertEquals(listOf("a!"), task.results)
    }

    @Test
    fun cancelledTaskReportsNull() {
        val task = Task()
        try {
            task.execute("a")
            // Cancels while doInBackground is blocked on release; onPostExecute then receives
            // null.
            task.cancel(true)
            Device.waitFor { task.results.isNotEmpty() }
            assertEquals(listOf<String?>(null), task.results)
            assertThrows(IllegalStateException::class.java) { task.execute("b") }
        } finally {
            // Releases the latch even on failure, so the background work is not left waiting.
            task.release.countDown()
        }
    }

    @Test
    fun documentsByCaseSensitiveExtension() {
        Device.prepare()
        // A.PDF is left out because the extension check is case-sensitive, and d.jpg is not a
        // document. b.xlsx in a nested folder and c.xls at the root are found.
        for (path in listOf("Docs/a.pdf", "Up/A.PDF", "Docs/Old/b.xlsx", "c.xls", "d.jpg")) Device.file(path, 3)
        // Sorted, since the scan order is not fixed.
        assertEquals(listOf("a.pdf", "b.xlsx", "c.xls"), FileUtils().fetchDocList(Device.app).map { it.name }.sorted())
    }
}

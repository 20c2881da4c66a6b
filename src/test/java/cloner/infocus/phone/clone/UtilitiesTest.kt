package cloner.infocus.phone.clone

import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    /** Works until released; keeps what onPostExecute receives. */
    private class Task : CoroutinesAsyncTask<String, Unit, String>() {
        val release = CountDownLatch(1)
        val results = mutableListOf<String?>()
        override fun doInBackground(vararg params: String): String {
            release.await()
            return params[0] + "!"
        }
        override fun onPostExecute(result: String?) {
            results.add(result)
        }
    }

    @Test
    fun taskExecutesOnlyOnce() {
        val task = Task()
        task.execute("a")
        assertThrows(IllegalStateException::class.java) { task.execute("b") }
        task.release.countDown()
        Device.waitFor { task.results.isNotEmpty() }
        assertEquals(listOf("a!"), task.results)
        assertThrows(IllegalStateException::class.java) { task.execute("c") }
    }

    @Test
    fun cancelledTaskReportsNull() {
        val task = Task()
        try {
            task.execute("a")
            task.cancel(true)
            Device.waitFor { task.results.isNotEmpty() }
            assertEquals(listOf<String?>(null), task.results)
            assertThrows(IllegalStateException::class.java) { task.execute("b") }
        } finally {
            task.release.countDown()
        }
    }

    @Test
    fun documentsByCaseSensitiveExtension() {
        Device.prepare()
        for (path in listOf("Docs/a.pdf", "Up/A.PDF", "Docs/Old/b.xlsx", "c.xls", "d.jpg")) Device.file(path, 3)
        assertEquals(listOf("a.pdf", "b.xlsx", "c.xls"), FileUtils().fetchDocList(Device.app).map { it.name }.sorted())
    }
}

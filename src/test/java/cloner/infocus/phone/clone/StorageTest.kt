/*
 * Checks the storage analyzer screen against a faked data partition and faked RAM, and checks its
 * size formatter. dataPartition turns byte sizes into block counts for ShadowStatFs, and ram sets
 * the ActivityManager memory info the screen reads.
 */
package cloner.infocus.phone.clone

import android.app.ActivityManager
import android.os.Environment
import android.widget.ProgressBar
import android.widget.TextView
import cloner.infocus.phone.clone.activities.StorageAnalyzerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /**
     * 2^30 bytes, so the sizes below use binary units.
     */
    private val gb = 1L shl 30

    /** The data partition in 4 KB blocks, sizes in bytes. */
    private fun dataPartition(total: Long, free: Long, available: Long) = ShadowStatFs.registerStats(
        Environment.getDataDirectory(), (total / ShadowStatFs.BLOCK_SIZE).toInt(),
        (free / ShadowStatFs.BLOCK_SIZE).toInt(), (available / ShadowStatFs.BLOCK_SIZE).toInt()
    )

    private fun ram(total: Long, available: Long) =
        shadowOf(Device.app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = total; availMem = available }
        )

    @Test
    fun showsFreeShareAndSizesOfStorageAndRam() {
        // Free blocks exceed those available to apps: the screen shows the available ones.
        dataPartition(128 * gb, 40 * gb, 32 * gb)
        ram(4 * gb, 3 * gb / 2)
        val screen = Robolectric.buildActivity(StorageAnalyzerActivity::class.java).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // 32 of 128 GB gives 25 %, and 1.5 of 4 GB is 37.5, shown as 37. The share is of available
        // space, and it is truncated.
        assertEquals(
            listOf("25 %", "Total: 128 GB", "Available: 32 GB", "37 %", "Total: 4 GB", "Available: 1.5 GB"),
            listOf(R.id.memoryPercenatage, R.id.totalMemory, R.id.availableMem, R.id.ramPercenatage, R.id.totalMemoryRAM, R.id.availableMemRAm).map(::text)
        )
        assertEquals(25, screen.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(37, screen.findViewById<ProgressBar>(R.id.progressBarRam).progress)
    }

    @Test
    fun formatSizeUnits() {
        // The activity is built without setup, so formatSize runs without the screen being
        // created.
        val screen = Robolectric.buildActivity(StorageAnalyzerActivity::class.java).get()
        // 1536 / 1024 = 1.5 KB, 512 stays in bytes below 1024, and 2 << 40 gives 2 TB with no
        // decimals.
        assertEquals("1.5 KB", screen.formatSize(1536))
        assertEquals("512 B", screen.formatSize(512))
        assertEquals("2 TB", screen.formatSize(2L shl 40))
    }
}

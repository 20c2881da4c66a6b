/*
 * Shows internal storage and RAM figures on one screen: free percentages on two progress bars and
 * labels, and total and available sizes as text. Storage figures come from a StatFs read of the
 * data directory, and RAM figures from ActivityManager.MemoryInfo. Each getter makes its own fresh
 * query, and formatSize turns every byte count into a readable string. onCreate fills all views
 * once, so the numbers do not refresh while the screen stays open.
 */
package cloner.infocus.phone.clone.activities

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import cloner.infocus.phone.clone.R
import com.google.android.material.textview.MaterialTextView
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

open class StorageAnalyzerActivity : BaseActivity() {

    /**
     * Unit labels indexed by whole powers of 1024; formatSize picks the entry, so five entries
     * cover bytes up to terabytes.
     */
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage_analyzer)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val memoryPercenatage = findViewById<MaterialTextView>(R.id.memoryPercenatage)
        val progressBarRam = findViewById<ProgressBar>(R.id.progressBarRam)
        val ramPercenatage = findViewById<MaterialTextView>(R.id.ramPercenatage)
        //Set Memory Percentage
        progressBar.progress = getMemoryPercentage()
        progressBarRam.progress = getRamPercentage()
        memoryPercenatage.text = "${getMemoryPercentage()} %"
        ramPercenatage.text = "${getRamPercentage()} %"
        findViewById<MaterialTextView>(R.id.totalMemory).text = "Total: ${getTotalInternalMemorySize()}"
        findViewById<MaterialTextView>(R.id.totalMemoryRAM).text = "Total: ${getTotalRamSize()}"
        findViewById<MaterialTextView>(R.id.availableMem).text = "Available: ${getAvailableInternalMemorySize()}"
        findViewById<MaterialTextView>(R.id.availableMemRAm).text = "Available: ${getAvailableRamSize()}"
        val fl_adplaceholder = findViewById<FrameLayout>(R.id.fl_adplaceholder)
        val adContainer = findViewById<FrameLayout>(R.id.advertisementArea)
        refreshAd(fl_adplaceholder, adContainer)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED; onCreate does not call it.
     */
    open fun externalMemoryAvailable(): Boolean {
        return (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
    }

    fun getAvailableInternalMemorySize(): String? {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Available bytes are available blocks times block size, taken from the same StatFs
        // snapshot.
        return formatSize(availableBlocks * blockSize)
    }
    fun getMemoryPercentage(): Int{
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val availableBlocks = stat.availableBlocksLong
        // Block size cancels out, so this is available blocks over total blocks. For example, 8 GB
        // free of 32 GB gives 25.0, and toInt truncates rather than rounds.
        val percentage = (availableBlocks*blockSize).toDouble()/(totalBlocks*blockSize).toDouble()*100
        return percentage.toInt()
    }


    fun getRamPercentage(): Int{
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val total = memoryInfo.totalMem
        val free = memoryInfo.availMem
        // Uses availMem over totalMem, so 3 GB free of 8 GB gives 37.5 and shows 37.
        val freePercentage = (free.toDouble() / total.toDouble()) * 100
        return freePercentage.toInt()
    }

    fun getTotalInternalMemorySize(): String? {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        return formatSize(totalBlocks * blockSize)
    }

    open fun formatSize(size: Long): String? {
        // Index of the unit: number of whole powers of 1024 in size
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        // The pattern adds grouping commas and at most one decimal digit, dropping a trailing
        // zero.
        val df = DecimalFormat("#,##0.#")
        return df.format(
            size.toDouble() / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    fun getTotalRamSize(): String? {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val totalRam = memoryInfo.totalMem
        return formatSize(totalRam)
    }

    fun getAvailableRamSize(): String? {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        val freeRam = memoryInfo.availMem
        return formatSize(freeRam)
    }

    override fun onBackPressed() {
        finish()
    }

}

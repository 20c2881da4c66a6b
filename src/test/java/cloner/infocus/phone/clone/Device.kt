package cloner.infocus.phone.clone

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** What the device gives the app under test: storage, a MediaStore, permissions, location. */
object Device {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Shared storage, the four runtime permissions, location on, and an empty MediaStore. */
    fun prepare(): MediaStoreProvider {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().absolutePath)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
        location(true)
        // FileProvider keeps the roots it read in a static map; each test has its own storage.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    fun location(on: Boolean) {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setLocationEnabled(on)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /** A file of [size] bytes at [path] under external storage. */
    fun file(path: String, size: Int): File {
        val file = File(Environment.getExternalStorageDirectory(), path)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(size) { (it * 31 + path.length).toByte() })
        return file
    }

    /** Forgets the last ad, so the next may show. */
    fun adAllowed() = app.getSharedPreferences(app.packageName + "_preferences", 0).edit().remove("lastAdTime").commit()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds: the app loads its lists on background threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The texts of the shown TextViews (buttons and boxes too) under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The device's MediaStore for the "media" authority, answering from the rows a test adds. */
class MediaStoreProvider : ContentProvider() {
    private val rows = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    private var lastId = 0L

    /** [kind] is the MediaStore table: "images", "video" or "audio". */
    fun add(kind: String, file: File, bucket: String?) {
        lastId++
        rows.getOrPut(kind) { mutableListOf() }.add(
            mapOf(
                "_id" to lastId, "_data" to file.absolutePath, "_display_name" to file.name,
                "bucket_display_name" to bucket, "bucket_id" to bucket?.hashCode()
            )
        )
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        var list: List<Map<String, Any?>> = rows[uri.pathSegments[1]].orEmpty()
        if (sortOrder != null) {
            val (column, direction) = sortOrder.trim().split(" ")
            list = list.sortedWith(compareBy(nullsFirst()) { it[column] as Comparable<Any>? })
            if (direction == "DESC") list = list.reversed()
        }
        val columns = projection ?: arrayOf("_id", "_data", "_display_name", "bucket_display_name", "bucket_id")
        val cursor = MatrixCursor(columns)
        list.forEach { row -> cursor.addRow(columns.map { row[it] }) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** A loaded interstitial that fails to show: the ad service answers show() with onAdFailedToShowFullScreenContent. */
class UnshownAd : InterstitialAd() {
    private var callback: FullScreenContentCallback? = null
    override fun show(activity: Activity) {
        Handler(Looper.getMainLooper()).post { callback?.onAdFailedToShowFullScreenContent(AdError(0, "Not shown", "test")) }
    }
    override fun getFullScreenContentCallback() = callback
    override fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }
}

/*
 * Builds lists of installed apps, videos, images, audio files and documents, each wrapped in the
 * app's model types. Apps come from the package manager, media from MediaStore queries whose paths
 * must still exist on disk, and documents from a recursive walk of external storage. Only the
 * document walk uses shared state: fetchDocList resets mediaDocList before getAllDocFiles and
 * addDocsToList append to it, so only one walk should run at a time on an instance.
 */
package cloner.infocus.phone.clone.utilities

import android.content.ContentResolver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.models.Apps
import cloner.infocus.phone.clone.models.FileModel
import java.io.File

class FileUtils {

    /**
     * Holds results of the current document walk; it is null until fetchDocList first runs, so
     * addDocsToList must only be reached through it.
     */
    private var mediaDocList: ArrayList<FileModel>? = null

    /**
     * No suffix in these five arrays ends another, so a file name matches at most one entry and is
     * added once.
     */
    val EXCEL_FORMAT = arrayOf(".xls", ".xlsx")
    val WORD_FORMAT = arrayOf(".doc", ".docx")
    val POWERPOINT_FORMAT = arrayOf(".ppt", ".pptx")
    val TXT_FORMAT = arrayOf(".txt")
    val PDF_FORMAT = arrayOf(".pdf")

    /**
     * Returns one Apps entry per installed non-system package: label, package name, APK size, APK
     * path, an unselected flag and the APK's last-modified milliseconds as a string.
     */
    fun fetchAppsList(context: Context): ArrayList<Apps> {
        val appsList = ArrayList<Apps>()
        val pm: PackageManager = context.packageManager

        val installedApps = pm.getInstalledApplications(0)
        for (info in installedApps) {
            // System apps are only logged, not listed
            if ((info.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                Log.d("TAG", "doInBackground: " + info.loadLabel(pm))
                continue
            }
            val appName = info.loadLabel(pm).toString()
            val packageName = info.packageName
            // A failure for one package is printed and only that app is left out, so the rest of
            // the list still builds.
            try {
                val packageInfo = pm.getPackageInfo(
                    info.packageName,
                    0
                )
                // Size, path and date all come from publicSourceDir; length and lastModified give
                // 0 when that file cannot be read.
                val apkLength = File(packageInfo.applicationInfo.publicSourceDir).length()
                val srcPath = File(
                    packageInfo.applicationInfo.publicSourceDir
                ).absolutePath
                val date =
                    File(packageInfo.applicationInfo.publicSourceDir).lastModified().toString()

                appsList.add(Apps(appName, packageName, apkLength, srcPath, false, date))

            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return appsList
    }

    /**
     * Reads every video row newest-first by _ID, keeps paths whose file still exists, and wraps
     * each with the videos label and launcher icon; a null or empty cursor gives an empty list.
     */
    fun fetchVideoList(context: Context): ArrayList<FileModel> {

        val files = ArrayList<FileModel>()
        val uriExternal: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Null projection, selection and arguments ask for all columns of all rows.
        val projection = null
        val cursor: Cursor?
        val cr: ContentResolver = context.contentResolver
        val selection = null
        val selectionArgs = null
        val sortOrder = MediaStore.Video.Media._ID + " DESC"

        val lists = ArrayList<File>()
        cursor = cr.query(uriExternal, projection, selection, selectionArgs, sortOrder)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val filePath =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val file = File(filePath)
                // Rows whose path no longer points to a file are dropped, so the result can be
                // shorter than cursor.count.
                if (file.exists()) lists.add(file)
            }
        }
        for(file in lists) {
            files.add(
                FileModel(
                    file.name, file.absolutePath, file.length(), context.getString(
                        R.string.videos), R.mipmap.ic_launcher, file.lastModified().toString(), false
                )
            )
        }

        // The safe call skips closing when the query returned null.
        cursor?.close()
        return files
    }

    /**
     * Same steps as fetchVideoList on the images collection, labelled with the images string.
     */
    fun fetchPhotoList(context: Context): ArrayList<FileModel> {

        val files = ArrayList<FileModel>()
        val uriExternal: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = null
        val cursor: Cursor?
        val cr: ContentResolver = context.contentResolver
        val selection = null
        val selectionArgs = null
        val sortOrder = MediaStore.Video.Media._ID + " DESC"

        val lists = ArrayList<File>()
        cursor = cr.query(uriExternal, projection, selection, selectionArgs, sortOrder)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val filePath =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val file = File(filePath)
                if (file.exists()) lists.add(file)
            }
        }
        for(file in lists) {
            files.add(
                FileModel(
                    file.name, file.absolutePath, file.length(), context.getString(
                        R.string.images), R.mipmap.ic_launcher, file.lastModified().toString(), false
                )
            )
        }

        cursor?.close()
        return files
    }

    /**
     * Same steps on the audio collection, labelled with the audio string and audio drawable.
     */
    fun fetchMusicList(context: Context): ArrayList<FileModel> {

        val files = ArrayList<FileModel>()
        val uriExternal: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = null
        val cursor: Cursor?
        val cr: ContentResolver = context.contentResolver
        val selection = null
        val selectionArgs = null
        val sortOrder = MediaStore.Video.Media._ID + " DESC"

        val lists = ArrayList<File>()
        cursor = cr.query(uriExternal, projection, selection, selectionArgs, sortOrder)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val filePath =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val file = File(filePath)
                if (file.exists()) lists.add(file)
            }
        }
        for(file in lists) {
            files.add(
                FileModel(
                    file.name, file.absolutePath, file.length(), context.getString(
                        R.string.audio), R.drawable.audio, file.lastModified().toString(), false
                )
            )
        }

        cursor?.close()
        return files
    }

    /**
     * A fresh list each call replaces any earlier walk's results before the whole external storage
     * root is scanned.
     */
    fun fetchDocList(context: Context): ArrayList<FileModel> {

        mediaDocList = ArrayList()
        val root: File = Environment.getExternalStorageDirectory()
        getAllDocFiles(root, context)
        return mediaDocList!!

    }

    /**
     * Depth-first: directories recurse, other files are tested against each suffix array. An
     * exception, such as the !! when a directory cannot be listed, is printed and ends only this
     * call, so the parent continues with its next entry.
     */
    private fun getAllDocFiles(root: File, context: Context) {
        try {
            val listFiles: Array<File> = root.listFiles()!!

            for (i in listFiles.indices) {
                if (listFiles[i].isDirectory) {
                    getAllDocFiles(listFiles[i], context)
                } else {
                    // Example: report.docx fails .xls, .xlsx and .doc and is added under .docx;
                    // REPORT.DOCX is never added, as endsWith is case-sensitive.
                    for (eExt in EXCEL_FORMAT) {
                        addDocsToList(
                            listFiles[i],
                            eExt,
                            R.drawable.documents,
                            context
                        )
                    }
                    for (wExt in WORD_FORMAT) {
                        addDocsToList(
                            listFiles[i],
                            wExt,
                            R.drawable.documents,
                            context
                        )
                    }
                    for (pExt in POWERPOINT_FORMAT) {
                        addDocsToList(
                            listFiles[i],
                            pExt,
                            R.drawable.documents,
                            context
                        )
                    }
                    for (tExt in TXT_FORMAT) {
                        addDocsToList(
                            listFiles[i],
                            tExt,
                            R.drawable.documents,
                            context
                        )
                    }
                    for (pdfExt in PDF_FORMAT) {
                        addDocsToList(
                            listFiles[i],
                            pdfExt,
                            R.drawable.documents,
                            context
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends the file with the docs label when its name ends with the given suffix; a null file
     * is ignored.
     */
    private fun addDocsToList(file: File?, fileExtension: String, thumbnail: Int, context: Context) {
        if (file != null) {
            if (file.name.endsWith(fileExtension)) {
                mediaDocList!!.add(
                    FileModel(
                        file.name,
                        file.absolutePath,
                        file.length(),
                        context.getString(R.string.docs),
                        thumbnail,
                        file.lastModified().toString(),
                        false
                    )
                )
            }
        }
    }
}

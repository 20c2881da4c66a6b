/*
 * Scans the device's images, videos, audio files and installed apps on the IO dispatcher and
 * returns the results in two different ways. The fetch* methods query MediaStore or
 * PackageManager, build flat lists of FileModel or Apps, and emit each list once through a
 * LiveData. The getAll* methods walk a cursor sorted by bucket name and group adjacent rows into
 * per-bucket lists. They push each group into ControlImageList, ControlVideoList, ControlAudioList
 * or ControlApkList, then emit null only as a signal that they have finished. Every property
 * getter calls its method again, so each read builds a new LiveData and repeats the whole scan.
 */
package cloner.infocus.phone.clone

import android.content.ContentResolver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import cloner.infocus.phone.clone.models.Apps
import cloner.infocus.phone.clone.models.FileModel
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * Context supplies the content resolver, the package manager and the string resources used for the
 * type labels.
 */
class Repository(var context:Context) {

    /**
     * Only getAllApps assigns this field, just before using it; fetchApps works from a local
     * PackageManager instead.
     */
    var packageManager: PackageManager? = null
    /**
     * Observers of this LiveData receive null once grouping is done; the grouped images themselves
     * are in ControlImageList, not in the emitted value.
     */
    val images: LiveData<Any?>
        get() = getAllImages()

    val videos: LiveData<Any?>
        get() = getAllVideos()

    val audios: LiveData<Any?>
        get() = getAllAudios()

    val apps: LiveData<Any?>
        get() = getAllApps()

    /**
     * Each read starts a fresh fetchApps scan, so a caller should keep one reference instead of
     * reading the property repeatedly.
     */
    val singleTransferApps:LiveData<ArrayList<Apps>>
        get() = fetchApps()
    val singleTransferImages:LiveData<ArrayList<FileModel>>
        get() = fetchImages()
    val singleTransferVideos:LiveData<ArrayList<FileModel>>
        get() = fetchVideos()
    val singleTransferAudios:LiveData<ArrayList<FileModel>>
        get() = fetchAudios()


    //fetching all the images present on the device using the MediaStore API
    fun fetchImages():LiveData<ArrayList<FileModel>> = liveData ( Dispatchers.IO ) {

        val list:ArrayList<FileModel> = ArrayList()
        val uri:Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr:ContentResolver = context.contentResolver
        // Sorting on _ID descending puts rows with the highest MediaStore IDs first, and the
        // output list keeps that order.
        val order:String = MediaStore.Images.Media._ID + " DESC"
        // A null projection asks for every column. If the query returns null or no rows, the loop
        // is skipped and an empty list is emitted.
        val cursor:Cursor? = cr.query(uri,null,null,null,order)
        var allImageList:ArrayList<File> = ArrayList()
        if(cursor != null && cursor.count > 0){
            while (cursor.moveToNext()) {
                // The DATA column holds an absolute file path. Rows whose file is no longer on
                // disk fail the exists check below and are dropped.
                val name: String = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val singleImgFile: File = File(name)
                if (singleImgFile.exists()) {
                    allImageList.add(singleImgFile)
                }
            }
        }

        // The second pass maps each surviving File to a FileModel. Size is length() in bytes,
        // modifiedAt is epoch milliseconds as a string, and the final false is the initial
        // selection state.
        allImageList.forEach {
            val name = it.name
            val path = it.absolutePath
            val size = it.length()
            val type = context.getString(R.string.images)
            val modifiedAt = it.lastModified().toString()
            val fileModel = FileModel(name,path,size,type,R.mipmap.ic_launcher,modifiedAt,false)
            list.add(fileModel)
        }
        // The cursor stays open through the mapping pass and is closed only here, just before the
        // list is emitted.
        cursor?.close()
        
       // The block runs when the LiveData gains an active observer, and it emits exactly once.
       emit(list)
    }
    // fetching all the avlilable videos on te specific device
    fun fetchVideos():LiveData<ArrayList<FileModel>> = liveData ( Dispatchers.IO ) {

        val list:ArrayList<FileModel> = ArrayList()
        val uri:Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cr:ContentResolver = context.contentResolver
        val order:String = MediaStore.Video.Media._ID + " DESC"
        // Same query and filter as fetchImages, applied to the video collection.
        val cursor:Cursor? = cr.query(uri,null,null,null,order)
        val allVideoList:ArrayList<File> = ArrayList()
        if(cursor != null && cursor.count > 0){
            while (cursor.moveToNext()) {
                val name: String = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val singleVideoFile: File = File(name)
                if (singleVideoFile.exists()) {
                    allVideoList.add(singleVideoFile)
                }
            }
        }

        allVideoList.forEach {
            val name = it.name
            val path = it.absolutePath
            val size = it.length()
            val type = context.getString(R.string.videos)
            val modifiedAt = it.lastModified().toString()
            val fileModel = FileModel(name,path,size,type,R.mipmap.ic_launcher,modifiedAt,false)
            list.add(fileModel)
        }
        cursor?.close()

       emit(list)
    }

    // fetching all the audio files present on the device
    fun fetchAudios():LiveData<ArrayList<FileModel>> = liveData ( Dispatchers.IO ) {

        val list:ArrayList<FileModel> = ArrayList()
        val uri : Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val cr:ContentResolver = context.contentResolver
        val order: String = MediaStore.Audio.Media._ID + " DESC"
        // Same query and filter as fetchImages, applied to the audio collection.
        val cursor:Cursor? = cr.query(uri,null,null,null,order)
        val allAudioList:ArrayList<File> = ArrayList()
        if (cursor != null && cursor.count > 0){
            while (cursor.moveToNext()){
                val name :String = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                val singleAudioFile:File = File(name)
                if (singleAudioFile.exists()){
                    allAudioList.add(singleAudioFile)
                }
            }
        }

        allAudioList.forEach {
            val name = it.name
            val path = it.absolutePath
            val size = it.length()
            val type = context.getString(R.string.audio)
            val modifiedAt = it.lastModified().toString()
            // Audio entries get a drawable icon, whereas images and videos use the launcher
            // mipmap.
            val fileModel = FileModel(name,path,size,type,R.drawable.audio,modifiedAt,false)
            list.add(fileModel)
        }
        cursor?.close()

        emit(list)
    }
    
    // fetching all the user-installed apps on the device
    fun fetchApps():LiveData<ArrayList<Apps>> = liveData ( Dispatchers.IO ) {
        val packageManager: PackageManager = context.packageManager
        // Passing flags 0 returns basic ApplicationInfo only. The loop then splits these apps by
        // the FLAG_SYSTEM bit.
        val packages:MutableList<ApplicationInfo> = packageManager.getInstalledApplications(0)

        val list = ArrayList<Apps>()

        for (appInfo in packages){
            // Apps with FLAG_SYSTEM set are only logged and never added, so the emitted list holds
            // user apps alone.
            if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0){
                //its system apk
                val appName:CharSequence = appInfo.loadLabel(packageManager)
                Log.d("TAG", "doInBackground: $appName")
            }else{
                // its a user app
                val appName = appInfo.loadLabel(packageManager).toString()
                val packageName = appInfo.packageName
                try {
                    // getPackageInfo throws if the package disappears between the two calls. The
                    // catch skips that app and keeps scanning.
                    val packageInfo:PackageInfo = packageManager.getPackageInfo(appInfo.packageName,0)
                    // publicSourceDir is the APK path, so appSize is the APK file's length in
                    // bytes, not the app's data size.
                    val appSize = File(packageInfo.applicationInfo.publicSourceDir).length()
                    val path = File(packageInfo.applicationInfo.publicSourceDir).absolutePath
                    val modifiedAt = File(packageInfo.applicationInfo.publicSourceDir).lastModified().toString()
                    val tempApp = Apps(appName,packageName,appSize,path,false,modifiedAt)
                    list.add(tempApp)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        emit(list)
    }


    // Retriving all the images and making the arraylist only for the images also the buckets of all the images on the device
    fun getAllImages(): LiveData<Any?> =liveData ( Dispatchers.IO ){

        // The projection order fixes the column indices read below: 0 is the file path and 1 is
        // the bucket name.
        val dataBucket = arrayOf(MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media._ID)

        val searchUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // Ascending order on bucket name makes rows of one bucket adjacent. The grouping below
        // depends on this, because it only compares each row with the one before it.
        val cursor = context.contentResolver.query(searchUri,dataBucket,null,null,MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC")

        // firstFile turns true at the first row that has a bucket name, and that row seeds
        // previousBucketName.
        var firstFile:Boolean = false
        var previousBucketName:String? = null
        var fileListByBucket = ArrayList<Paths>()
        var extrasList = ArrayList<Paths>()

        if(cursor != null){
            while (cursor.moveToNext()){
                val name = cursor.getString(0)
                val file = File(name)

                // Files of length zero, which includes paths that no longer exist, are skipped
                // entirely.
                if (file.length() != 0L) {
                    if (cursor.getString(1) != null) {
                        val presentBucketName: String = cursor.getString(1)
                        var isSubFolderFile = false
                        if (!firstFile) {
                            previousBucketName = cursor.getString(1)
                            firstFile = true
                        }
                        // The comparison ignores case. For example, with buckets "Camera",
                        // "Camera", "Screenshots", the first two rows share one list. When
                        // "Screenshots" arrives, the Camera group is pushed and a new list is
                        // started.
                        if (previousBucketName.equals(presentBucketName, ignoreCase = true)) {
                            isSubFolderFile = true
                            fileListByBucket.add(Paths(cursor.getString(0),false,R.drawable.images))
                        }
                        if (!isSubFolderFile) {
                            if (!fileListByBucket.isEmpty()) {
                                ControlImageList.setimageFilesList(ImageFiles(previousBucketName,fileListByBucket))
                            }
                            // A new ArrayList is assigned instead of clearing the one just handed
                            // to ImageFiles, so the pushed group keeps its entries.
                            fileListByBucket = ArrayList()
                            previousBucketName = cursor.getString(1)
                            fileListByBucket.add(Paths(cursor.getString(0),false,R.drawable.images))
                        }
                    } else {
                        // Rows with a null bucket name bypass the grouping and are gathered into a
                        // separate "Extras" group.
                        extrasList.add(Paths(cursor.getString(0),false,R.drawable.images))
                    }
                }

            }
            cursor.close()
            // The bucket that is still open when the loop ends is never pushed inside the loop, so
            // it is flushed here.
            if (!fileListByBucket.isEmpty()) {
                ControlImageList.setimageFilesList(ImageFiles(previousBucketName,fileListByBucket))
            }
            if (!extrasList.isEmpty()) {
                // Extras is pushed after all named buckets, and only when it is non-empty.
                ControlImageList.setimageFilesList(ImageFiles("Extras",extrasList))
            }
        }

       // Emits null as a completion signal; the results live in ControlImageList.
       emit(null)

    }

    /**
     * This is the same FLAG_SYSTEM test that fetchApps makes, but applied to a PackageInfo.
     */
    private fun isSystemPackage(pkgInfo: PackageInfo): Boolean {
        return (pkgInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    //ADDING ALL THE INSTALLED APPLICATIONS TO THE ARRAYLIST
    fun getAllApps(): LiveData<Any?> =liveData ( Dispatchers.IO ){

        packageManager = context.packageManager
        // The returned list is typed as holding nullable entries, so each entry is force-unwrapped
        // before the system check.
        val packs: MutableList<PackageInfo?> = packageManager!!.getInstalledPackages(PackageManager.GET_PERMISSIONS)
        for (p in packs) {
            if (!isSystemPackage(p!!)) {
                // Each non-system package is added with its sourceDir path, label, icon and an
                // unselected flag. Calling this twice adds every app to ControlApkList again.
                ControlApkList.addApkObject(ApkFiles((p.applicationInfo.sourceDir)!!, p.applicationInfo.loadLabel(context.packageManager).toString(),
                    (p.applicationInfo.loadIcon(context.packageManager))!!,false));
            }
        }

        // Emits null as a completion signal; the apps are in ControlApkList.
        emit(null)


    }

    // adding all the videos present on the device to the contorl video list arraylist
    fun getAllVideos(): LiveData<Any?> =liveData ( Dispatchers.IO ){

        // Projection order again fixes index 0 as the path and index 1 as the bucket name.
        val dataBucket = arrayOf(MediaStore.Video.Media.DATA,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media._ID)

        val searchUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        // Uses the same bucket grouping as getAllImages, with the videos icon, pushing groups into
        // ControlVideoList.
        val cursor = context.contentResolver.query(searchUri,dataBucket,null,null,MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC")

        var firstFile:Boolean = false
        var previousBucketName:String? = null
        var fileListByBucket = ArrayList<Paths>()
        var extrasList = ArrayList<Paths>()

        if(cursor != null){
            while (cursor.moveToNext()){
                val name = cursor.getString(0)
                val file = File(name)
                if (file.length() != 0L) {
                    if (cursor.getString(1) != null) {
                        val presentBucketName: String = cursor.getString(1)
                        var isSubFolderFile = false
                        if (!firstFile) {
                            previousBucketName = cursor.getString(1)
                            firstFile = true
                        }
                        // Case-insensitive match against the previous bucket keeps the row in the
                        // current group; any other name closes that group at the next step.
                        if (previousBucketName.equals(presentBucketName, ignoreCase = true)) {
                            isSubFolderFile = true
                            fileListByBucket.add(Paths(cursor.getString(0),false,R.drawable.videos))
                        }
                        if (!isSubFolderFile) {
                            if (!fileListByBucket.isEmpty()) {
                                ControlVideoList.setVideosFilesListitem(VideosFiles(previousBucketName,fileListByBucket))
                            }
                            fileListByBucket = ArrayList()
                            previousBucketName = cursor.getString(1)
                            fileListByBucket.add(Paths(cursor.getString(0),false,R.drawable.videos))
                        }
                    } else {
                        extrasList.add(Paths(cursor.getString(0),false,R.drawable.videos))
                    }
                }
            }
            cursor.close()
            if (!fileListByBucket.isEmpty()) {
                // Flushes the last video bucket, then the Extras group, in that order.
                ControlVideoList.setVideosFilesListitem(VideosFiles(previousBucketName,fileListByBucket))
            }
            if (!extrasList.isEmpty()) {
                ControlVideoList.setVideosFilesListitem(VideosFiles("Extras",extrasList))
            }
        }

        emit(null)

    }

    //ADDING ALL THE AUDIO FILES TO THE ARRAYLIST
    fun getAllAudios(): LiveData<Any?> =liveData ( Dispatchers.IO ){

        val groupColumn: String
        // From Q onward audio rows are grouped by folder bucket. On earlier releases, grouping
        // uses DISPLAY_NAME, the file's own name, so a group usually holds a single file and only
        // files with the same name, ignoring case, share one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            groupColumn = MediaStore.Audio.AudioColumns.BUCKET_DISPLAY_NAME
        } else {
            groupColumn = MediaStore.Audio.AudioColumns.DISPLAY_NAME
        }

        val dataBucket = arrayOf(MediaStore.Audio.Media.DATA,groupColumn,MediaStore.Audio.Media._ID)

        val searchUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        // The sort column follows groupColumn, so adjacent rows share a group key on either
        // branch.
        val cursor = context.contentResolver.query(searchUri,dataBucket,null,null, "$groupColumn ASC")

        var firstFile:Boolean = false
        var previousBucketName:String? = null
        var fileListByBucket = ArrayList<Paths>()
        var extrasList = ArrayList<Paths>()

        if(cursor != null){
            while (cursor.moveToNext()){
                val name = cursor.getString(0)
                val file = File(name)
                // Same zero-length filter and grouping as the image and video scans, pushing
                // groups into ControlAudioList.
                if (file.length() != 0L) {
                    if (cursor.getString(1) != null) {
                        val presentBucketName: String = cursor.getString(1)
                        var isSubFolderFile = false
                        if (!firstFile) {
                            previousBucketName = cursor.getString(1)
                            firstFile = true
                        }
                        if (previousBucketName.equals(presentBucketName, ignoreCase = true)) {
                            isSubFolderFile = true
                            fileListByBucket.add(Paths(cursor.getString(0),false,R.drawable.audio))
                        }
                        if (!isSubFolderFile) {
                            if (!fileListByBucket.isEmpty()) {
                                ControlAudioList.setAudioFilesList(AudioFiles(previousBucketName,fileListByBucket))
                            }
                            fileListByBucket = ArrayList()
                            previousBucketName = cursor.getString(1)
                            fileListByBucket.add(Paths(cursor.getString(0),false,R.drawable.audio))
                        }
                    } else {
                        extrasList.add(Paths(cursor.getString(0),false,R.drawable.audio))
                    }
                }
            }
            cursor.close()
            if (!fileListByBucket.isEmpty()) {
                // The last open group is flushed first, then Extras for rows whose group column
                // was null.
                ControlAudioList.setAudioFilesList(AudioFiles(previousBucketName,fileListByBucket))
            }
            if (!extrasList.isEmpty()) {
                ControlAudioList.setAudioFilesList(AudioFiles("Extras",extrasList))
            }
        }

        // Emits null as a completion signal; the audio groups are in ControlAudioList.
        emit(null)
    }

}

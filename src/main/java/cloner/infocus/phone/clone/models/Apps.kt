/*
 * Data record for one app's name, package, APK size and path, with a selection flag.
 */
package cloner.infocus.phone.clone.models

data class Apps(
        var name: String,
        var packageName: String,
        var apkSize: Long,
        var appPath: String,
        var isSelectedFile: Boolean,
        val lastModified: String
)

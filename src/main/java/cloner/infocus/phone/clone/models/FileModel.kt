/*
 * Data record for one file; only isSelectedFile is var, so only it can change.
 */
package cloner.infocus.phone.clone.models

data class FileModel(
        val name: String,
        val path: String,
        val size: Long,
        val type: String,
        val thumbnail: Int,
        val lastModified: String,
        var isSelectedFile: Boolean
)

/*
 * Data record with a name, an Int size and assertFileStringUri.
 */
package cloner.infocus.phone.clone.models

data class FoldersModel(
        var name: String,
        var size: Int,
        val assertFileStringUri: String
)

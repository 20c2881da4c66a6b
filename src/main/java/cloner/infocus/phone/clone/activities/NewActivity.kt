/*
 * When the "get" button is tapped, this loads picture folders through MediaFacer, then shows the
 * first image of one folder along with a toast that describes it. getFolders puts a synthetic
 * "all" entry before the device folders, reads the pictures of the entry at index 2 into
 * allPhotos, and loads the first picture's URI into the "img" view with a Glide center crop.
 */
package cloner.infocus.phone.clone.activities

import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cloner.infocus.phone.clone.R

import com.CodeBoy.MediaFacer.MediaFacer
import com.CodeBoy.MediaFacer.mediaHolders.pictureContent
import com.CodeBoy.MediaFacer.mediaHolders.pictureFolderContent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class NewActivity : AppCompatActivity() {
    /**
     * Stays null until getFolders runs.
     */
    var allPhotos: ArrayList<pictureContent?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new)
        val button = findViewById<Button>(R.id.get)
        button.setOnClickListener { getFolders() }
    }

    private fun getFolders() {
        val folders =
            ArrayList<pictureFolderContent>()
        // The synthetic entry at index 0 moves the device folders up by one, so folders[2] is the
        // second folder MediaFacer reports.
        folders.add(pictureFolderContent("all", "*All*"))
        folders.addAll(MediaFacer.withPictureContex(this).pictureFolders)
        val folderPaths = ArrayList<String>()
        for (i in folders.indices) {
            folderPaths.add(folders[i].getFolderName())
        }
        // Requires at least two device folders; with fewer, folders[2] throws.
        allPhotos = MediaFacer.withPictureContex(this)
            .getAllPictureContentByBucket_id(
                folders[2]
                    .getBucket_id()
            )
        // Requires the chosen folder to hold at least one picture; on an empty list, index 0
        // throws.
        Glide.with(this)
            .load(Uri.parse(allPhotos!![0]!!.getAssertFileStringUri()))
            .apply(RequestOptions().centerCrop())
            .into(findViewById<ImageView>(R.id.img))
        // The toast text joins the folder name, the picture count, and the first picture's name
        // and URI with no separators.
        Toast.makeText(
            this,
            " " + folders[2].getFolderName() + allPhotos!!.size + "${allPhotos?.get(
                0
            )?.getPicturName()}${allPhotos?.get(
                0
            )?.getAssertFileStringUri()}",
            Toast.LENGTH_SHORT
        ).show()
    }
}

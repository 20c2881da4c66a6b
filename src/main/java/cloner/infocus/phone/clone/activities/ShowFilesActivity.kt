/*
 * Lists the files of one media folder: the "type" extra picks the shared image, video or audio
 * list, and the "position" extra picks a folder in it whose listofpaths feeds an
 * ImagesfileAdapter. The same adapter class serves all three types and also receives the type and
 * position. An ad is loaded into the placeholder frames on create, and the back icon closes the
 * screen.
 */
package cloner.infocus.phone.clone.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.ControlAudioList
import cloner.infocus.phone.clone.ControlImageList
import cloner.infocus.phone.clone.ControlVideoList
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.adapters.ImagesfileAdapter
import com.CodeBoy.MediaFacer.mediaHolders.pictureContent
import com.google.android.material.textview.MaterialTextView

class ShowFilesActivity : BaseActivity() {
    var type: String? = null
    var pos: Int? = null
    var allfiles: ArrayList<pictureContent>? = null
    private var dialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_files)
        // Defaults to 0 when the extra is missing, so the first folder of the chosen list is
        // shown.
        pos = intent.getIntExtra("position", 0)
        type = intent.getStringExtra("type")
        val fl_adplaceholder =
            findViewById<FrameLayout>(R.id.fl_adplaceholder)
        val advertisementArea =
            findViewById<FrameLayout>(R.id.advertisementArea)
        refreshAd(
            fl_adplaceholder,
            advertisementArea
        )
        // A missing type, or one other than these three strings, sets no adapter and keeps the
        // layout's title, so the list stays empty.
        if (type == "images") {
            findViewById<MaterialTextView>(R.id.titletv).setText("Images")
            // Each branch passes the same pos to the adapter that it used to pick the folder.
            findViewById<RecyclerView>(R.id.recycler).setAdapter(
                ImagesfileAdapter(
                    applicationContext,
                    ControlImageList.getImageslist()[pos!!].listofpaths,
                    type, pos!!
                )
            )
        } else if (type == "videos") {
            findViewById<MaterialTextView>(R.id.titletv).setText("Videos")
            findViewById<RecyclerView>(R.id.recycler).setAdapter(
                ImagesfileAdapter(
                    applicationContext,
                    ControlVideoList.getVideoslist()[pos!!].listofpaths,
                    type, pos!!
                )
            )
        } else if (type == "audios") {
            findViewById<MaterialTextView>(R.id.titletv).setText("Audios")
            findViewById<RecyclerView>(R.id.recycler).setAdapter(
                ImagesfileAdapter(
                    applicationContext,
                    ControlAudioList.getAudioslist()[pos!!].listofpaths,
                    type, pos!!
                )
            )
        }
        findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener {
            finish()
        })
    }

}

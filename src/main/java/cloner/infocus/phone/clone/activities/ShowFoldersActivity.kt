/*
 * Shows every folder or app of one kind and keeps a select-all checkbox in step with the shared
 * selection lists. onCreate reads the "type" extra, picks the image, video, audio or app list,
 * builds the matching adapter over it and hands that adapter the count checkbox; the image and
 * video adapters also get this activity. A press on the select-all box checks or unchecks all
 * entries in the shared list and redraws. checkCountEqual sets the checkbox from the total and
 * selected counts, and on resume it also redraws the adapter.
 */
package cloner.infocus.phone.clone.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.ControlApkList
import cloner.infocus.phone.clone.ControlApkList.get_total_apks
import cloner.infocus.phone.clone.ControlApkList.get_total_apks_selected
import cloner.infocus.phone.clone.ControlAudioList
import cloner.infocus.phone.clone.ControlAudioList.get_total_Audios
import cloner.infocus.phone.clone.ControlAudioList.get_total_Audios_selected
import cloner.infocus.phone.clone.ControlImageList
import cloner.infocus.phone.clone.ControlImageList.get_total_Images
import cloner.infocus.phone.clone.ControlImageList.get_total_Images_selected
import cloner.infocus.phone.clone.ControlVideoList
import cloner.infocus.phone.clone.ControlVideoList.get_total_Videos
import cloner.infocus.phone.clone.ControlVideoList.get_total_videos_selected
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.adapters.AppsAdapter
import cloner.infocus.phone.clone.adapters.AudiosFolderAdapter
import cloner.infocus.phone.clone.adapters.ImagesFolderAdapter
import cloner.infocus.phone.clone.adapters.VideosFolderAdapter
import com.CodeBoy.MediaFacer.mediaHolders.pictureContent
import com.google.android.material.textview.MaterialTextView

class ShowFoldersActivity : BaseActivity() {
  var type: String? = null
  var allPhotosFolders: ArrayList<pictureContent>? = null
  /**
   * Only the adapter that matches type is created, and the others stay null; later code
   * dereferences only the adapter whose type matches.
   */
  var imagesFolderAdapter: ImagesFolderAdapter? = null
  var videosFolderAdapter: VideosFolderAdapter? = null
  var audiosFolderAdapter: AudiosFolderAdapter? = null
  var appsAdapter: AppsAdapter? = null
  /**
   * Set in onCreate before the first onResume, which dereferences it with !!.
   */
  var ch: CheckBox? = null
  private var dialog: AlertDialog? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_show_folders)

    val fl_adplaceholder =
      findViewById<FrameLayout>(R.id.fl_adplaceholder)
    val advertisementArea =
      findViewById<FrameLayout>(R.id.advertisementArea)
    refreshAd(
      fl_adplaceholder,
      advertisementArea
    )
    type = intent.getStringExtra("type")
    ch = findViewById<CheckBox>(R.id.selectedtextcount)
    if (type == "images") {
      findViewById<MaterialTextView>(R.id.titletv).setText("Images")
      imagesFolderAdapter = ImagesFolderAdapter(
        applicationContext,
        ControlImageList.getImageslist(),
        ch!!,
        this
      )
      findViewById<RecyclerView>(R.id.recycler).setAdapter(imagesFolderAdapter)
    } else if (type == "videos") {
      findViewById<MaterialTextView>(R.id.titletv).setText("Videos")
      videosFolderAdapter = VideosFolderAdapter(
        applicationContext,
        ControlVideoList.getVideoslist(),
        ch!!,
        this
      )
      findViewById<RecyclerView>(R.id.recycler).setAdapter(videosFolderAdapter)
    } else if (type == "audios") {
      findViewById<MaterialTextView>(R.id.titletv).setText("Audios")
      audiosFolderAdapter = AudiosFolderAdapter(
        applicationContext,
        ControlAudioList.getAudioslist(),
        ch!!
      )
      findViewById<RecyclerView>(R.id.recycler).setAdapter(audiosFolderAdapter)
    } else if (type == "apps") {
      findViewById<MaterialTextView>(R.id.titletv).setText("Applications")
      appsAdapter = AppsAdapter(
        applicationContext,
        ControlApkList.getAllapklist(),
        ch!!
      )
      findViewById<RecyclerView>(R.id.recycler).setAdapter(appsAdapter)
    }

    // The listener is attached after the adapter exists, because its branches use that adapter
    // with !!.
    findViewById<CheckBox>(R.id.selectAllData).setOnCheckedChangeListener(
      { buttonView, isChecked ->
        if (buttonView.isPressed) {
          // Each branch first writes the new state into the shared list, then calls
          // notifyDataSetChanged so every row rebinds and shows it.
          if (type == "videos") {
            if (isChecked) {
              ControlVideoList.setAllFilesChecked()
              videosFolderAdapter!!.notifyDataSetChanged()
            } else {
              ControlVideoList.setAllFilesUnchecked()
              videosFolderAdapter!!.notifyDataSetChanged()
            }
          } else if (type == "images") {
            if (isChecked) {
              ControlImageList.setAllFilesChecked()
              imagesFolderAdapter!!.notifyDataSetChanged()
            } else {
              ControlImageList.setAllFilesUnchecked()
              imagesFolderAdapter!!.notifyDataSetChanged()
            }
          } else if (type == "audios") {
            if (isChecked) {
              ControlAudioList.setAllFilesChecked()
              audiosFolderAdapter!!.notifyDataSetChanged()
            } else {
              ControlAudioList.setAllFilesUnchecked()
              audiosFolderAdapter!!.notifyDataSetChanged()
            }
          } else if (type == "apps") {
            if (isChecked) {
              ControlApkList.setAllFilesChecked()
              appsAdapter!!.notifyDataSetChanged()
            } else {
              ControlApkList.setAllFilesUnchecked()
              appsAdapter!!.notifyDataSetChanged()
            }
          }
        }
      })


    findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener {
      finish()
    })
  }

  override fun onResume() {
    super.onResume()
    // type.toString() turns a null type into "null", which matches no branch, so nothing happens.
    // Otherwise the checkbox is resynced and the adapter redrawn, since the shared lists may have
    // changed while this screen was not in front.
    checkCountEqual(this, type.toString(), ch!!, "isResume")
  }

  /**
   * Any state other than "isResume" updates only the checkbox and leaves the adapter as it is.
   */
  fun updateActivity(context: Context, type: String, ch: CheckBox, state: String) {
        checkCountEqual(context, type, ch, state)
  }

  /**
   * Checks ch only when every entry is selected and at least one entry exists. For example, 5 of 5
   * selected checks it, 4 of 5 clears it, and 0 of 0 also clears it because of the non-zero test.
   * With state "isResume" it also redraws the matching adapter, so that adapter must have been
   * built in onCreate for the same type.
   */
  fun checkCountEqual(context: Context, type: String, ch: CheckBox, state: String) {
    if (type == "videos") {
      if (get_total_Videos() == get_total_videos_selected() && get_total_Videos() != 0) {
        ch.setChecked(true)
      } else {
        ch.setChecked(false)
      }

        if (state == "isResume") {
            videosFolderAdapter!!.notifyDataSetChanged()
        }
    } else if (type == "images") {
      if (get_total_Images() == get_total_Images_selected() && get_total_Images() != 0) {
        ch.setChecked(true)
      } else {
        ch.setChecked(false)
      }

        if (state == "isResume") {
            imagesFolderAdapter!!.notifyDataSetChanged()
        }
    } else if (type == "audios") {
      if (get_total_Audios() == get_total_Audios_selected() && get_total_Audios() != 0) {
        ch.setChecked(true)
      } else {
        ch.setChecked(false)
      }
        if (state == "isResume") {
            audiosFolderAdapter!!.notifyDataSetChanged()
        }

    } else if (type == "apps") {
      // Apps follow the same rule, using the apk counts from ControlApkList.
      if (get_total_apks() == get_total_apks_selected() && get_total_apks() != 0) {
        ch.setChecked(true)
      } else {
        ch.setChecked(false)
      }
      if (state == "isResume") {
          appsAdapter!!.notifyDataSetChanged()
      }

    }
  }
}

/*
 * Lets the user choose which images, videos, audio files and apps to send from this phone, then
 * packs that choice into the shared selected-file list and opens the sending screen. Item counts
 * come from observers on the four LiveData sources of ViewModelClass. The items themselves live in
 * the static Control*List holders, which the category checkboxes here and the folder screens
 * opened from here both change. The total field tracks how many category boxes are ticked: pressed
 * boxes move it by one, and onResume rebuilds it from the lists through checkCountEqual, so
 * choices made in ShowFoldersActivity show up on return. Transfer builds the send list on a
 * background thread, and onDestroy empties the four category lists.
 */
package cloner.infocus.phone.clone.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cloner.infocus.phone.clone.ControlApkList
import cloner.infocus.phone.clone.ControlAudioList
import cloner.infocus.phone.clone.ControlImageList
import cloner.infocus.phone.clone.ControlSelectedFileList
import cloner.infocus.phone.clone.ControlVideoList
import cloner.infocus.phone.clone.Images
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.ViewModelClass
import cloner.infocus.phone.clone.models.SenderModel
import cloner.infocus.phone.clone.utilities.AdsSharPrefUtils
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

import java.io.File

class OldPhone : BaseActivity()
{
    /**
     * Counts the ticked category boxes. updateActivity treats 4 as "all selected".
     */
    var total = 0
    var selected = 0
    /**
     * Holds the last value updateActivity wrote to the select-all box; it is true only while total
     * is exactly 4.
     */
    var main_selection_ischeck = false
    var imagesList: ArrayList<Images>? = null
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_phone2)
        loadInterstial()
        val frame = findViewById<FrameLayout>(R.id.fl_adplaceholder)
        val advertisementArea = findViewById<FrameLayout>(R.id.advertisementArea)
        refreshAd(frame, advertisementArea)
        val vmc =
            ViewModelProviders.of(this).get(
                ViewModelClass::class.java
            )
        // The loading dialog is closed only by the image observer, so video, audio and app counts
        // may still arrive after it has gone.
        showDialog("loading")
        // Each observer ignores the emitted value and reads the count from the matching static
        // holder at the moment the data changes.
        vmc.allImages.observe(this, Observer<Any?> {
            findViewById<MaterialTextView>(R.id.images_items).setText(ControlImageList.get_total_Images().toString() + " items")
            hideDialog()
        })
        vmc.allVideos.observe(this, Observer<Any?> {
            findViewById<MaterialTextView>(R.id.video_items).setText(ControlVideoList.get_total_Videos().toString() + " items")
        })
        vmc.allAudios.observe(this, Observer<Any?> {
            findViewById<MaterialTextView>(R.id.audio_items).setText(ControlAudioList.get_total_Audios().toString() + " items")
        })
        vmc.allApps.observe(this, Observer<Any?> {
            findViewById<MaterialTextView>(R.id.apps_items).setText(ControlApkList.get_total_apks().toString() + " items")
        })
        // Each category row opens ShowFoldersActivity with a "type" extra naming the category,
        // through startNewActivtyAds so an interstitial may be shown first.
        findViewById<LinearLayout>(R.id.images).setOnClickListener(View.OnClickListener {
            val showFolders = Intent(this@OldPhone, ShowFoldersActivity::class.java)
            showFolders.putExtra("type", "images")
            startNewActivtyAds(showFolders)
        })

        findViewById<LinearLayout>(R.id.videos).setOnClickListener {
            val showFolders = Intent(this@OldPhone, ShowFoldersActivity::class.java)
            showFolders.putExtra("type", "videos")
            startNewActivtyAds(showFolders)
        }
        findViewById<LinearLayout>(R.id.audios).setOnClickListener {
             val showFolders = Intent(this@OldPhone, ShowFoldersActivity::class.java)
                showFolders.putExtra("type", "audios")
                startNewActivtyAds(showFolders)
        }
        findViewById<LinearLayout>(R.id.apps).setOnClickListener {
            val showFolders = Intent(this@OldPhone, ShowFoldersActivity::class.java)
            showFolders.putExtra("type", "apps")
            startNewActivtyAds(showFolders)
        }
        // The isPressed check makes this react only to real taps, not to the isChecked assignments
        // in updateActivity and checkCountEqual, which would otherwise select or clear every list
        // on each resume.
        findViewById<CheckBox>(R.id.selectAllData).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    ControlApkList.setAllFilesChecked()
                    ControlAudioList.setAllFilesChecked()
                    ControlImageList.setAllFilesChecked()
                    ControlVideoList.setAllFilesChecked()
                } else {
                    ControlApkList.setAllFilesUnchecked()
                    ControlAudioList.setAllFilesUnchecked()
                    ControlImageList.setAllFilesUnchecked()
                    ControlVideoList.setAllFilesUnchecked()
                }
                // The category boxes are not pressed during these assignments, so their listeners
                // skip their lists and total is set here instead.
                total = if (isChecked) 4 else 0
                findViewById<MaterialCheckBox>(R.id.checkBox_apps).isChecked = isChecked
                findViewById<MaterialCheckBox>(R.id.checkBox_images).isChecked = isChecked
                findViewById<MaterialCheckBox>(R.id.checkBox_videos).isChecked = isChecked
                findViewById<MaterialCheckBox>(R.id.checkBox_audios).isChecked = isChecked
            }
        }

        // A tap on a category box selects or clears every file in that list and moves total by
        // one; with images and audios ticked (total 2), ticking videos and then apps brings total
        // to 4, and updateActivity ticks select-all without running its list changes, since that
        // assignment is not a press.
        findViewById<MaterialCheckBox>(R.id.checkBox_videos).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    ControlVideoList.setAllFilesChecked()
                    total++
                } else {
                    ControlVideoList.setAllFilesUnchecked()
                    total--
                }
                updateActivity()
            }
        }
        findViewById<MaterialCheckBox>(R.id.checkBox_images).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    ControlImageList.setAllFilesChecked()
                    total++
                } else {
                    ControlImageList.setAllFilesUnchecked()

                    total--
                }
                updateActivity()
            }
        }
        findViewById<MaterialCheckBox>(R.id.checkBox_audios).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    total++
                    ControlAudioList.setAllFilesChecked()
                } else {
                    ControlAudioList.setAllFilesUnchecked()

                    total--
                }
                updateActivity()
            }
        }
        findViewById<MaterialCheckBox>(R.id.checkBox_apps).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {

                if (isChecked) {
                    ControlApkList.setAllFilesChecked()
                    total++
                } else {
                    ControlApkList.setAllFilesUnchecked()

                    total--
                }
                updateActivity()
            }
        }
        findViewById<MaterialButton>(R.id.transfer).setOnClickListener {
            getSelectedData()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener { finish() })
    }

    /**
     * updateActivity runs first on the old total, then checkCountEqual rebuilds the boxes, total
     * and select-all from the lists, so the select-all state left on screen comes from
     * checkCountEqual.
     */
    override fun onResume() {
        super.onResume()
        updateActivity()
        checkCountEqual()
    }

    // The "select all" box is checked only when all four categories are selected
    private fun updateActivity() {
        if (total == 4) {
            main_selection_ischeck = true
        } else {
            main_selection_ischeck = false
        }
        findViewById<CheckBox>(R.id.selectAllData).isChecked = main_selection_ischeck
    }

    /**
     * A category box is ticked only when its list has items and every one of them is selected: 10
     * videos with 10 selected ticks it, while 10 with 9 selected, or 0 with 0, leaves it clear.
     */
    fun checkCountEqual() {
        if (ControlVideoList.get_total_Videos() == ControlVideoList.get_total_videos_selected() && ControlVideoList.get_total_Videos() != 0) {
            findViewById<MaterialCheckBox>(R.id.checkBox_videos).isChecked = true
        } else {
            findViewById<MaterialCheckBox>(R.id.checkBox_videos).isChecked = false
        }
        if (ControlAudioList.get_total_Audios() == ControlAudioList.get_total_Audios_selected() && ControlAudioList.get_total_Audios() != 0) {
            findViewById<MaterialCheckBox>(R.id.checkBox_audios).isChecked = true
        } else {
            findViewById<MaterialCheckBox>(R.id.checkBox_audios).isChecked = false
        }
        if (ControlImageList.get_total_Images() == ControlImageList.get_total_Images_selected() && ControlImageList.get_total_Images() != 0) {
            findViewById<MaterialCheckBox>(R.id.checkBox_images).isChecked = true
        } else {
            findViewById<MaterialCheckBox>(R.id.checkBox_images).isChecked = false
        }
        if (ControlApkList.get_total_apks() == ControlApkList.get_total_apks_selected() && ControlApkList.get_total_apks() != 0) {
            findViewById<MaterialCheckBox>(R.id.checkBox_apps).isChecked = true
        } else {
            findViewById<MaterialCheckBox>(R.id.checkBox_apps).isChecked = false
        }
        // total is recounted from the boxes just set, so the next tap's increment or decrement
        // starts from the real number of ticked categories.
        total = listOf(R.id.checkBox_videos, R.id.checkBox_audios, R.id.checkBox_images, R.id.checkBox_apps)
            .count { findViewById<MaterialCheckBox>(it).isChecked }
        // Select-all follows a looser test than the category boxes: it is ticked when every
        // category has at least one selected item, so 1 of 10 in each category ticks it while all
        // four category boxes stay clear.
        if (ControlAudioList.get_total_Audios_selected() != 0 && ControlImageList.get_total_Images_selected() != 0 && ControlVideoList.get_total_videos_selected() != 0 && ControlApkList.get_total_apks_selected() != 0) {
            findViewById<CheckBox>(R.id.selectAllData).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.selectAllData).isChecked = false
        }
    }

    /**
     * Empties the shared send list on the UI thread, then on a new thread walks the image, audio,
     * video and app data in that order, wrapping each entry in a SenderModel with a type label and
     * a thumbnail drawable before adding it to ControlSelectedFileList.
     */
    private fun getSelectedData() {
        ControlSelectedFileList.getSelected_files().clear()
        object : Thread() {
            override fun run() {
                super.run()
                if (!ControlImageList.get_Image_data().isEmpty()) {
                    for (paths in ControlImageList.get_Image_data()) {
                        val senderModel = SenderModel()
                        senderModel.setPath(paths.path)
                        // The display name is the last path segment, so "/storage/DCIM/a.jpg"
                        // becomes "a.jpg".
                        senderModel.setName(File(paths.path).name)
                        senderModel.setType("Photo")
                        senderModel.setThumbnail(R.drawable.images)
                        ControlSelectedFileList.addnewfile(senderModel)
                    }
                }
                if (!ControlAudioList.get_audio_data().isEmpty()) {
                    for (paths in ControlAudioList.get_audio_data()) {
                        val senderModel = SenderModel()
                        senderModel.setPath(paths.path)
                        senderModel.setName(File(paths.path).name)
                        senderModel.setType("Music")
                        senderModel.setThumbnail(R.drawable.audio)
                        ControlSelectedFileList.addnewfile(senderModel)
                    }
                }
                if (!ControlVideoList.get_video_data().isEmpty()) {
                    for (paths in ControlVideoList.get_video_data()) {
                        val senderModel = SenderModel()
                        senderModel.setPath(paths.path)
                        senderModel.setName(File(paths.path).name)
                        senderModel.setType("Video")
                        senderModel.setThumbnail(R.drawable.videos)
                        ControlSelectedFileList.addnewfile(senderModel)
                    }
                }
                if (!ControlApkList.get_apk_data().isEmpty()) {
                    // App entries take their path and name from apkPath and apkname rather than
                    // deriving the name from the file path.
                    for (files in ControlApkList.get_apk_data()) {
                        val senderModel = SenderModel()
                        senderModel.setPath(files.apkPath)
                        senderModel.setType("Application")
                        senderModel.setThumbnail(R.drawable.applications)
                        senderModel.setName(files.apkname)
                        ControlSelectedFileList.addnewfile(senderModel)
                    }
                }
                // An empty list after all four passes means nothing was chosen, so only a prompt
                // is shown and the sending screen is not opened.
                if (ControlSelectedFileList.getSelected_files().isEmpty()) {
                    runOnUiThread {
                        Toast.makeText(
                            applicationContext,
                            "Please Select Files",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Starting an activity and showing a toast have to happen on the main thread,
                    // so the result is handed back through runOnUiThread.
                    runOnUiThread {
                        val home = Intent(this@OldPhone, SendDataActivity::class.java)
                        home.putExtra("isFromClone", "yes")
                        startActivity(home)
                        Toast.makeText(
                            applicationContext,
                            "Total Selected Files: " + ControlSelectedFileList.getSelected_files().size,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }.start()
    }

    /**
     * Opens the intent immediately when "hideAds" is saved, isShowAd is false, or no interstitial
     * is loaded. When an ad is shown, the intent opens only after the ad is dismissed or fails to show.
     */
    fun startNewActivtyAds(intent: Intent) {
        if (!SharedPreferenceUtils.getBooleanData(
                this@OldPhone,
                "hideAds"
            )
        ) {
            if (AdsSharPrefUtils.isShowAd(this)) {
                if (getInterstitial() != null) {
                    getInterstitial()!!.show(this)
                    // The callback is attached right after show() is called, and it is the only
                    // place that opens the intent while the ad is up.
                    getInterstitial()?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            startActivity(intent)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            Log.d("TAG", "onAdFailedToShowFullScreenContent: ")
                            startActivity(intent)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Once the ad is on screen the stored interstitial is set to null, so
                            // a later call does not show the same ad object again.
                            setInterstitial(null)
                        }
                    }
                } else {
                    startActivity(intent)
                }
            } else {
                startActivity(intent)
            }
        } else {
            startActivity(intent)
        }
    }

    /**
     * The category holders are static, so their lists stay alive after this activity ends; they
     * are emptied here so the next screen does not start with this one's items.
     */
    override fun onDestroy() {
        super.onDestroy()
        ControlImageList.getImageslist().clear()
        ControlVideoList.getVideoslist().clear()
        ControlAudioList.getAudioslist().clear()
        ControlApkList.getAllapklist().clear()
    }
}

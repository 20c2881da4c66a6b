/*
 * Binds one row per image folder in a RecyclerView: the folder name, its item count, a thumbnail
 * from the first path, and a checkbox whose state comes from the matching entry in
 * ControlImageList. Ticking the box by hand marks or unmarks the whole folder through
 * setPathchecklist, then calls updateActivity on a ShowFoldersActivity. Tapping the row opens
 * ShowFilesActivity with the bound position and the type "images". An interstitial ad is shown
 * first when ads are not hidden, AdsSharPrefUtils allows one and a loaded ad is held in
 * interstitial. Each bind starts a new ad load, so interstitial is filled asynchronously and
 * cleared once an ad is shown or fails to load.
 */
package cloner.infocus.phone.clone.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.ControlImageList
import cloner.infocus.phone.clone.ImageFiles
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.ShowFilesActivity
import cloner.infocus.phone.clone.activities.ShowFoldersActivity
import cloner.infocus.phone.clone.utilities.AdsSharPrefUtils
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

import smsbackup.smsrestore.myapplication.SharedPrefUtils

/**
 * folders supplies the text and thumbnail, while the checkbox state is read from ControlImageList
 * by adapter position, so both lists must hold the same folders in the same order. ch is passed on
 * to updateActivity, and activity is the host the ad is shown on.
 */
class ImagesFolderAdapter(
    val context: Context,
    val folders: List<ImageFiles> = ArrayList(),
    val ch: CheckBox,
    val activity: Activity
) : RecyclerView.Adapter<ImagesFolderAdapter.MyHolder>() {

    /**
     * Set by the load callback in loadInterstial and cleared on load failure or once the ad shows;
     * while it is null a row tap opens the file list directly.
     */
    var interstitial: InterstitialAd? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.folders_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Skipped when the hideAds flag is set. A missing stored ad unit id is replaced by "no", so
     * load always gets a non-null string. Any exception thrown while starting the request is
     * printed and leaves interstitial as it was.
     */
    fun loadInterstial() {
        try {
            if (!SharedPreferenceUtils.getBooleanData(context, "hideAds")) {
                var adUnitId = SharedPrefUtils.getStringData(context, "inters")
                if (adUnitId == null) {
                    adUnitId = "no"
                }
                var adRequest: AdRequest = AdRequest.Builder().build()
                InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitial = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        interstitial = interstitialAd
                    }
                })
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        loadInterstial()
        // The box is ticked only when get_total_count() equals the size of listofpaths: 12 and 12
        // ticks it, while 11 and 12 clears it.
        if (ControlImageList.getImageslist()[holder.adapterPosition].get_total_count() == ControlImageList.getImageslist()[holder.adapterPosition].listofpaths.size) {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox)
                .setChecked(true)
        } else {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox)
                .setChecked(false)
        }
        holder.itemView.findViewById<MaterialTextView>(R.id.name)
            .setText(folders[position].image_file_name)
        holder.itemView.findViewById<MaterialTextView>(R.id.items)
            .setText(folders[position].listofpaths.size.toString() + " items")

        // The first path's img is the thumbnail, so each folder in folders needs at least one
        // path.
        Glide.with(context)
            .load(folders[position].listofpaths[0].img)
            .into(holder.itemView.findViewById<ImageView>(R.id.img))
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    setPathchecklist(holder.adapterPosition, isChecked)
                    ShowFoldersActivity().updateActivity(context, "images", ch, "isNotResume")
                }
            }
        holder.itemView.findViewById<LinearLayout>(R.id.card)
            .setOnClickListener { view ->
                if (SharedPreferenceUtils.getBooleanData(context, "hideAds")) {
                    var intent = Intent(context, ShowFilesActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // position is the value captured at bind time, not adapterPosition, and
                    // ShowFilesActivity receives it together with the type "images".
                    intent.putExtra("position", position)
                    intent.putExtra("type", "images")
                    context.startActivity(intent)
                } else {
                    // All three routes open the same screen with the same extras; only the route
                    // with a loaded ad delays the start until the ad closes.
                    if (AdsSharPrefUtils.isShowAd(context)) {
                        if (interstitial != null) {
                            interstitial!!.show(activity)
                            if (interstitial != null)
                                // The callback is attached after show() is called.
                                // ShowFilesActivity opens once the ad is dismissed or fails to
                                // show.
                                interstitial!!.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            var intent = Intent(context, ShowFilesActivity::class.java)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            intent.putExtra("position", position)
                                            intent.putExtra("type", "images")
                                            context.startActivity(intent)
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            Log.d(
                                                "TAG",
                                                "onAdFailedToShowFullScreenContent: "
                                            )
                                            // A show failure is handled as a dismissal, so the tap
                                            // still opens the file list.
                                            onAdDismissedFullScreenContent()
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                            // Clearing the ad here means one loaded ad is shown at
                                            // most once; a later bind loads the next one.
                                            interstitial = null

                                        }
                                    }
                        } else {
                            var intent = Intent(context, ShowFilesActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("position", position)
                            intent.putExtra("type", "images")
                            context.startActivity(intent)
                        }
                    } else {
                        var intent = Intent(context, ShowFilesActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("position", position)
                        intent.putExtra("type", "images")
                        context.startActivity(intent)
                    }
                }
            }
    }

    /**
     * position indexes ControlImageList, not folders. check_value is set to match the box, then
     * setcheckedAll or setuncheckedall is called on that entry.
     */
    fun setPathchecklist(position: Int, ischecked: Boolean) {
        if (ischecked) {
            ControlImageList.getImageslist()[position].check_value = ischecked
            ControlImageList.getImageslist()[position].setcheckedAll()
        } else {
            ControlImageList.getImageslist()[position].check_value = ischecked
            ControlImageList.getImageslist()[position].setuncheckedall()
        }
    }

}

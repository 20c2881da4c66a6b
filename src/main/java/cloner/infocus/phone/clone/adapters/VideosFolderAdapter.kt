/*
 * Binds one row per video folder, showing a checkbox, title, item count and thumbnail, and can put
 * an interstitial ad in front of opening a folder. Selection state lives in the shared
 * ControlVideoList.videoslist, indexed by the same positions as folders. A row reads that list to
 * set its checkbox and writes it back through setPathchecklist when the user taps the box. Each
 * bind starts an ad load, and a card tap ends by starting ShowFilesActivity with the row position
 * and the type "videos".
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

import cloner.infocus.phone.clone.ControlVideoList
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.VideosFiles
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
 * ch is the screen-wide checkbox passed on to ShowFoldersActivity.updateActivity after each row
 * toggle, and activity is the host the interstitial is shown over.
 */
class VideosFolderAdapter(private val context: Context, val folders: List<VideosFiles?> = ArrayList(), var ch: CheckBox, val activity: Activity) : RecyclerView.Adapter<VideosFolderAdapter.MyHolder>() {
    /**
     * Null until a load succeeds, and set back to null when a load fails or once an ad has been
     * shown.
     */
    var interstitial: InterstitialAd? = null

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.folders_item, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    /**
     * Loads nothing when the hideAds flag is set. Otherwise the result arrives later in the
     * callback, so interstitial keeps its old value until then, and any exception thrown while
     * starting the request is printed and swallowed.
     */
    fun loadInterstial() {
        try {
            if (!SharedPreferenceUtils.getBooleanData(context, "hideAds")) {
                var adUnitId = SharedPrefUtils.getStringData(context, "inters")
                // With no stored unit id, the request still goes out using the literal "no" as the
                // id.
                if (adUnitId == null) {
                    adUnitId = "no"
                }

                var adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    context,
                    adUnitId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            interstitial = null
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            interstitial = interstitialAd
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Runs for every row as it comes on screen, so each bind refreshes the row's views and
     * listeners and also starts another ad load.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        loadInterstial()
        // A folder counts as fully selected when get_total_count() equals the size of its
        // listofpaths: 5 and 5 checks the box, while 3 and 5 clears it. A null entry makes both
        // sides null, which compare equal, so the box is checked.
        if (ControlVideoList.videoslist[holder.adapterPosition]?.get_total_count() ==
            ControlVideoList.videoslist[holder.adapterPosition]?.listofpaths?.size
        ) {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = true
        } else {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = false
        }
        holder.itemView.findViewById<MaterialTextView>(R.id.name)?.text =
            folders[position]?.video_file_name
        var count = folders[position]?.listofpaths?.size
        holder.itemView.findViewById<MaterialTextView>(R.id.items)?.text =
            "$count items"
        // The thumbnail is the img of the folder's first path, and a null list passes null to
        // Glide.
        Glide.with(context)
            .load(folders[position]?.listofpaths?.get(0)?.img)
            .into(holder.itemView.findViewById<ImageView>(R.id.img))


        // The isPressed check limits the listener to user taps, so setting isChecked during a
        // later bind of this recycled view does not rewrite the shared selection.
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                setPathchecklist(holder.adapterPosition, isChecked)
                // After the shared list changes, updateActivity is called with "videos", the
                // shared checkbox ch and "isNotResume".
                ShowFoldersActivity().updateActivity(context,"videos",ch,"isNotResume")
            }
        }
        holder.itemView.findViewById<LinearLayout>(R.id.card).setOnClickListener {


            val intent = Intent(context, ShowFilesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("position", position)
            intent.putExtra("type", "videos")
            context.startActivity(intent)

        }

        // Opens the files screen at once unless ads are enabled, AdsSharPrefUtils.isShowAd allows
        // one and an ad has loaded. In that case the ad is shown first and the screen opens from
        // its callback.
        holder.itemView.findViewById<LinearLayout>(R.id.card).setOnClickListener {
            if (!SharedPreferenceUtils.getBooleanData(
                    context,
                    "hideAds"
                )
            ) {
                if (AdsSharPrefUtils.isShowAd(context)) {

                    if (interstitial != null) {
                        interstitial!!.show(activity)
                        interstitial?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    val intent = Intent(context, ShowFilesActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.putExtra("position", position)
                                    intent.putExtra("type", "videos")
                                    context.startActivity(intent)
                                }

                                // Logs, then opens the files screen as a dismissed ad does.
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    Log.d("TAG", "onAdFailedToShowFullScreenContent: ")
                                    onAdDismissedFullScreenContent()

                                }

                                // Clearing the reference as soon as the ad appears makes the next
                                // tap open the files screen directly, unless a later bind has
                                // loaded a fresh ad.
                                override fun onAdShowedFullScreenContent() {
                                    interstitial = null
                                }
                            }


                    } else {

                        val intent = Intent(context, ShowFilesActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("position", position)
                        intent.putExtra("type", "videos")
                        context.startActivity(intent)
                    }
                } else {
                    val intent = Intent(context, ShowFilesActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("position", position)
                    intent.putExtra("type", "videos")
                    context.startActivity(intent)
                }
            } else {
                val intent = Intent(context, ShowFilesActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("position", position)
                intent.putExtra("type", "videos")
                context.startActivity(intent)
            }
        }

    }


    /**
     * Writes the row's new state into the shared list by setting check_value and calling
     * setcheckedAll or setuncheckedall on the entry. A null entry at that position is skipped by
     * the safe calls.
     */
    fun setPathchecklist(position: Int, ischecked: Boolean) {
        if (ischecked) {
            ControlVideoList.videoslist[position]?.check_value = ischecked
            ControlVideoList.videoslist[position]?.setcheckedAll()

        } else {
            ControlVideoList.videoslist[position]?.check_value = ischecked
            ControlVideoList.videoslist[position]?.setuncheckedall()

        }
    }


}

/*
 * Lists the files of one media folder as checkable cards and keeps two things in step with user
 * taps: each Paths entry's check flag, and a per-folder selection counter in the global
 * ControlImageList, ControlVideoList or ControlAudioList. The type string picks the thumbnail
 * source, which global list is updated and how a tapped card is opened. pos picks this folder's
 * entry in that global list. Tapping a card passes the file to an outside app through one of the
 * three intent builders.
 */
package cloner.infocus.phone.clone.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.AudioFiles
import cloner.infocus.phone.clone.ControlAudioList
import cloner.infocus.phone.clone.ControlImageList
import cloner.infocus.phone.clone.ControlVideoList
import cloner.infocus.phone.clone.ImageFiles
import cloner.infocus.phone.clone.Paths
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.VideosFiles

import com.bumptech.glide.Glide
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

import java.io.File

/**
 * type is compared against "images", "videos" and "audios". Any other value still shows path
 * thumbnails, but it updates no counter and opens nothing on tap. pos must be a valid index into
 * the global list that matches type, or a checkbox tap throws.
 */
class ImagesfileAdapter(private val context: Context, val folders: MutableList<Paths> = mutableListOf(),val type:String?, val pos:Int)
    :RecyclerView.Adapter<ImagesfileAdapter.MyHolder>() {


    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.file_item, parent, false))
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        // Requires isCheck_value to be non-null. This runs while the listener from the holder's
        // previous binding is still attached, which is why the listener below filters on
        // isPressed.
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = folders[holder.adapterPosition].isCheck_value!!
        holder.itemView.findViewById<MaterialTextView>(R.id.name).text = File(folders[position].path).name
        // Audio files get a fixed icon. For the other types Glide is given the file path and
        // decodes a thumbnail from it.
        if(type=="audios"){
            Glide.with(context).load(R.drawable.audio).into(holder.itemView.findViewById<ImageView>(R.id.img))
        }else{
            Glide.with(context).load(folders[position].path).into(holder.itemView.findViewById<ImageView>(R.id.img))
        }


        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->


            // Only user taps count; programmatic changes while binding are ignored
            if (buttonView.isPressed) {
                // Writing the choice back into the model lets a recycled row show the right state
                // when it is bound again.
                folders[holder.adapterPosition].isCheck_value = isChecked


                // Example: with type "videos" and pos 2, ticking a row calls increament_Count on
                // ControlVideoList.videoslist[2], and unticking calls decrement_Count, so the
                // folder's count moves by one per tap.
                if(type=="videos"){
                    if(isChecked) {
                        ControlVideoList.videoslist[pos].increament_Count()
                    }else{
                        ControlVideoList.videoslist[pos].decrement_Count()
                    }
                }
                else if(type=="images"){
                    if(isChecked) {
                        ControlImageList.imageslist[pos].increament_Count()
                    }
                    else{
                        ControlImageList.imageslist[pos].decrement_Count()
                    }
                }
                else if(type=="audios"){
                    if(isChecked) {
                        ControlAudioList.audioslist[pos].increament_Count()
                    }
                    else{
                        ControlAudioList.audioslist[pos].decrement_Count()
                    }

                }

            }
        }




        // Only the three known types open anything. The stored path is wrapped in a File and
        // passed to the matching builder.
        holder.itemView.findViewById<LinearLayout>(R.id.card).setOnClickListener {
            if(type=="images"){
                open(File(folders[position].path))
            }
            else if(type=="videos"){
                playVideo(File(folders[position].path))
            }
            else if(type=="audios"){
                playAudio(File(folders[position].path))
            }


        }


    }

    fun playAudio(file:File?){

        val mimeType = "audio/*"
        val intent = Intent()
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val FILE_AUTHORITY = context.packageName + ".provider"
            FileProvider.getUriForFile(
                context,
                FILE_AUTHORITY,
                file!!
            )
        } else {
            Uri.fromFile(file)
        }
        intent
            .setAction(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    fun playVideo(file:File?){

        val mimeType = "video/*"
        val intent = Intent()
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val FILE_AUTHORITY = context.packageName + ".provider"
            FileProvider.getUriForFile(
                context,
                FILE_AUTHORITY,
                file!!
            )
        } else {
            Uri.fromFile(file)
        }
        intent
            .setAction(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }


    fun open(file:File?) {
        val mimeType = "image/*"
        val intent = Intent()
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val FILE_AUTHORITY = context.packageName + ".provider"
            FileProvider.getUriForFile(
                context,
                FILE_AUTHORITY,
                file!!
            )
        } else {
            Uri.fromFile(file)
        }
        intent
            .setAction(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

}

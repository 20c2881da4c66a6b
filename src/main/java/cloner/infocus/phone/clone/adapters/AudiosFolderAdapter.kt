/*
 * Binds each audio folder to a row showing its name, item count, first thumbnail and a tick box,
 * and opens that folder's files when the row is tapped. The tick box state is read from and
 * written to the shared ControlAudioList entries, not the folders list, so both must hold the same
 * folders in the same order. A user tick marks or unmarks every file in that folder through
 * setPathchecklist, then asks ShowFoldersActivity to refresh the audio totals and the outer box
 * ch.
 */
package cloner.infocus.phone.clone.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.AudioFiles
import cloner.infocus.phone.clone.ControlAudioList
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.ShowFilesActivity
import cloner.infocus.phone.clone.activities.ShowFoldersActivity

import com.bumptech.glide.Glide
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

class AudiosFolderAdapter(private val context: Context, val folders: List<AudioFiles> = ArrayList(), val ch: CheckBox): RecyclerView.Adapter<AudiosFolderAdapter.MyHolder>() {

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.folders_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // The box is ticked only when the entry's get_total_count() equals the number of its
        // paths. It is set before the listener below, which ignores the change because the box is
        // not pressed.
        if (ControlAudioList.getAudioslist()[holder.adapterPosition].get_total_count()==ControlAudioList.getAudioslist()[holder.adapterPosition].listofpaths.size) {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = true
        }
        else{
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = false

        }

        holder.itemView.findViewById<MaterialTextView>(R.id.name).text = folders[position].audio_file_name
        holder.itemView.findViewById<MaterialTextView>(R.id.items).text = folders[position].listofpaths.size.toString() + " items"

        // Uses the first path's image as the folder thumbnail, so each folder needs at least one
        // entry in listofpaths.
        Glide.with(context)
            .load(folders[position].listofpaths[0].img)
            .into(holder.itemView.findViewById<ImageView>(R.id.img))

        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    setPathchecklist(holder.adapterPosition, isChecked)
                    ShowFoldersActivity().updateActivity(context, "audios",ch,"isNotResume")
                }
            }

        holder.itemView.findViewById<LinearLayout>(R.id.card).setOnClickListener {
            val intent = Intent(context, ShowFilesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("position", position)
            intent.putExtra("type", "audios")
            context.startActivity(intent)
        }
    }

    /**
     * Sets check_value on the folder, then ticks or unticks all of its files. Both branches write
     * the same flag value.
     */
    fun setPathchecklist(position: Int, ischecked: Boolean){
        if(ischecked) {
            ControlAudioList.getAudioslist()[position].check_value = ischecked
            ControlAudioList.getAudioslist()[position].setcheckedAll()
        }
        else{
            ControlAudioList.getAudioslist()[position].check_value = ischecked
            ControlAudioList.getAudioslist()[position].setuncheckedall()
        }
    }
}

/*
 * Lists APK entries as rows with a name, a size text, an icon and a checkbox. Each box shows the
 * entry's own isIschecked flag. A tap by the user writes the new state into ControlApkList's
 * global list at the same position. It then calls updateActivity with the given checkbox ch and
 * the tags "apps" and "isNotResume".
 */
package cloner.infocus.phone.clone.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.ApkFiles
import cloner.infocus.phone.clone.ControlApkList
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.ShowFoldersActivity
import com.bumptech.glide.Glide
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

/**
 * folders must be in the same order as ControlApkList.getAllapklist(), because taps are written
 * back by position.
 */
class AppsAdapter(
    private val context: Context,
    val folders: List<ApkFiles> = ArrayList(),
    val ch: CheckBox
) :
    RecyclerView.Adapter<AppsAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.folders_item, parent, false)
        return MyHolder(v)
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if (ControlApkList.get_total_apks() == ControlApkList.get_total_apks_selected()) {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = true
        } else {
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = false
        }
        // The row's own isIschecked flag, set here after the all-selected check above, is what the
        // box finally shows.
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = folders[position].isIschecked
        holder.itemView.findViewById<MaterialTextView>(R.id.name).text = folders[position].apkname
        holder.itemView.findViewById<MaterialTextView>(R.id.items).text = folders[position].sizeOfEachFolder
        Glide.with(context).load(folders[position].apkdrawable).into(holder.itemView.findViewById(R.id.img))
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    // Writes into the global list rather than folders, so the change is seen
                    // through whatever shares ControlApkList.
                    ControlApkList.getAllapklist()[position].isIschecked = isChecked
                    ShowFoldersActivity().updateActivity(
                        context,
                        "apps",
                        ch,
                        "isNotResume"
                    )
                }
            }
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

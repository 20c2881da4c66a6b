/*
 * Shows the Images entries as folder cards, each with its name and a picture that Glide loads from
 * img. Every card, whatever its position, starts ShowFoldersActivity with no extras, so which card
 * was tapped is not passed on.
 */
package cloner.infocus.phone.clone.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.Images
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.ShowFoldersActivity

import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView

/**
 * fileModels is a var. Assigning a new list shows up on screen only after the adapter is notified
 * of the change.
 */
class OldPhoneAdapter(private val context: Context, var fileModels: MutableList<Images> = mutableListOf()) :
    RecyclerView.Adapter<OldPhoneAdapter.MyHolder>() {
    var count:Int?=null


    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.folders_item, parent, false))
    }

    override fun getItemCount(): Int {
        return fileModels.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {


        holder.itemView.findViewById<MaterialTextView>(R.id.name).setText(fileModels[position].name)
        Glide.with(context).load(fileModels[position].img).into(holder.itemView.findViewById<ImageView>(R.id.img))


        holder.itemView.findViewById<LinearLayout>(R.id.card).setOnClickListener {
            val intent = Intent(context, ShowFoldersActivity::class.java)
            // NEW_TASK is needed because the adapter holds only a Context, which may not be an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }


}

/*
 * Shows image and video files as rows with a thumbnail, a name, a readable size and a checkbox,
 * and keeps the send list of SendFragment in step with the ticks. Ticking a box adds a SenderModel
 * typed "Photo" or "Video" to senderModelList. Unticking calls removeItemAfterUnCheck with the
 * file's path, and both actions end with sendButtonVisible. selectAll and clearSelected do the
 * same for the whole list in doInBackground behind a loading dialog, then rebind every row in
 * onPostExecute. Each FileModel's isSelectedFile is the shared record of what is ticked; it is
 * read on bind and written by every one of these paths.
 */
package cloner.infocus.phone.clone.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.BaseActivity
import cloner.infocus.phone.clone.fragments.SendFragment
import cloner.infocus.phone.clone.models.FileModel
import cloner.infocus.phone.clone.models.SenderModel
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask

import com.bumptech.glide.Glide
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView

import java.text.DecimalFormat

import kotlin.math.pow

/**
 * context is cast to BaseActivity by both bulk operations, and transferTabFragment.senderModelList
 * must be non-null whenever a file is added.
 */
class ImagesVideoAdapter(
    private val context: Context,
    private val transfersList: ArrayList<FileModel>,
    private val transferTabFragment: SendFragment
) : RecyclerView.Adapter<ImagesVideoAdapter.MyHolder>() {
    /**
     * A scratch value rewritten on each bind; it holds only the size text of the row bound last.
     */
    private var totalSize: String? = null
    private val units =
        arrayOf("B", "KB", "MB", "GB", "TB")
    /**
     * Becomes true after selectAll finishes and false after clearSelected; onBindViewHolder reads
     * it.
     */
    private var isSelectAll = false

    /**
     * context must be a BaseActivity for the loading dialog. This adds a SenderModel for every
     * file in transfersList that is not selected yet.
     */
    fun selectAll() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                (context as BaseActivity).showDialog(context.getString(R.string.loading))
            }

            override fun doInBackground(vararg params: Any?): Any? {
                for (fileModel in transfersList) {
                    // Files already selected are skipped, so none gets a second SenderModel.
                    if (fileModel.isSelectedFile) continue
                    // The type is compared with the localized images string. Any other type is
                    // added as a video, with path and type only.
                    if (fileModel.type == context.getString(R.string.images)) {
                        val senderModel = SenderModel()
                        senderModel.path = fileModel.path
                        senderModel.name = fileModel.name
                        senderModel.type = "Photo"
                        transferTabFragment.senderModelList!!.add(senderModel)
                    } else {
                        val senderModel = SenderModel()
                        senderModel.path = fileModel.path
                        senderModel.type = "Video"
                        transferTabFragment.senderModelList!!.add(senderModel)
                    }
                    fileModel.isSelectedFile = true
                }
                return null
            }

            override fun onPostExecute(result: Any?) {
                // Every file is now selected, so rows bound after this show checked until the
                // user unticks them.
                isSelectAll = true
                notifyDataSetChanged()
                transferTabFragment.sendButtonVisible()
                (context as BaseActivity).hideDialog()
            }
        }.execute(null, null, null)
    }

    fun clearSelected() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                (context as BaseActivity).showDialog(context.getString(R.string.loading))
            }

            /**
             * Every file, ticked or not, is passed to removeItemAfterUnCheck by its path and
             * marked unselected.
             */
            override fun doInBackground(vararg params: Any?): Any? {
                for (fileModel in transfersList) {
                    if (fileModel.type == context.getString(R.string.images)) {
                        transferTabFragment.removeItemAfterUnCheck(fileModel.path)
                        fileModel.isSelectedFile = false
                    } else {
                        transferTabFragment.removeItemAfterUnCheck(fileModel.path)
                        fileModel.isSelectedFile = false
                    }
                }
                return null
            }

            override fun onPostExecute(result: Any?) {
                isSelectAll = false
                notifyDataSetChanged()
                transferTabFragment.sendButtonVisible()
                (context as BaseActivity).hideDialog()
            }
        }.execute(null, null, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_layut, parent, false)
        return MyHolder(view)
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun getItemCount(): Int {
        return transfersList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        try {
            // Marks the holder not recyclable, so RecyclerView keeps it out of the recycled pool
            // instead of handing it to another position.
            holder.setIsRecyclable(false)
            val fileModel = transfersList[position]
            Glide.with(context)
                .asBitmap()
                .load(fileModel.path)
                .into(holder.itemView.findViewById<ImageView>(R.id.imagePreview))
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                .setChecked(fileModel.isSelectedFile)
            // Old listeners come off before the new one is attached below, so a box never carries
            // two handlers.
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                .setOnClickListener(null)
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                .setOnCheckedChangeListener(null)
            // Human-readable size: pick the 1024-based unit from the magnitude
            val fileSizeInBytes = fileModel.size.toDouble()
            // Example: 1,572,864 bytes gives a base-1024 log of about 2.06, so digitGroups is 2
            // and the text is 1,572,864 / 1024² = "1.5 MB". The result indexes units, so it must
            // stay within 0 to 4; an empty file stays in bytes and shows "0 B".
            val digitGroups = if (fileSizeInBytes > 0)
                (Math.log10(fileSizeInBytes) / Math.log10(1024.0)).toInt() else 0
            // The pattern groups thousands and keeps at most one decimal. For example, 2,048,000
            // bytes with digitGroups 2 gives 1.953, which rounds to "2 MB".
            totalSize = DecimalFormat("#,##0.#").format(
                fileSizeInBytes / 1024.0.pow(digitGroups.toDouble())
            ) + " " + units[digitGroups]
            holder.itemView.findViewById<MaterialTextView>(R.id.size)
                .setText(totalSize)
            holder.itemView.findViewById<MaterialTextView>(R.id.size).setSelected(true)
            holder.itemView.findViewById<MaterialTextView>(R.id.name)
                .setText(fileModel.name)
            // The handler runs for any change to the box, whether the user or the code makes it.
            // The setChecked(isChecked) inside does not fire it again, since the box already holds
            // that value.
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        fileModel.isSelectedFile = isChecked
                        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                            .setChecked(isChecked)

                        if (fileModel.type == context.getString(R.string.images)) {
                            val senderModel = SenderModel()
                            senderModel.path = fileModel.path
                            senderModel.name = fileModel.name
                            senderModel.type = "Photo"
                            // Rows ticked one by one also get a drawable thumbnail, images or
                            // videos.
                            senderModel.thumbnail = R.drawable.images
                            transferTabFragment.senderModelList!!.add(senderModel)
                        } else  {
                            val senderModel = SenderModel()
                            senderModel.path = fileModel.path
                            senderModel.type = "Video"
                            senderModel.thumbnail = R.drawable.videos
                            transferTabFragment.senderModelList!!.add(senderModel)
                        }
                        // Called after every add or remove, so the send button follows the list.
                        transferTabFragment.sendButtonVisible()
                    } else {
                        fileModel.isSelectedFile = isChecked
                        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                            .setChecked(isChecked)

                        if (fileModel.type == context.getString(R.string.images)) {
                            // Removal is by path, the same key that is set when the file is added.
                            transferTabFragment.removeItemAfterUnCheck(fileModel.path)

                        } else  {
                            transferTabFragment.removeItemAfterUnCheck(fileModel.path)
                        }
                        transferTabFragment.sendButtonVisible()
                    }
                }
            // This runs after the listener is attached. The box follows the file's own
            // isSelectedFile, so a file unticked after select-all stays unticked.
            if (isSelectAll) {
                holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1)
                    .setChecked(fileModel.isSelectedFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

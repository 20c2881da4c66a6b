/*
 * Shows files as rows with a thumbnail, a readable size, a name and a tick box, and keeps the
 * SendFragment's send list in step with the ticks. Ticking a row builds a SenderModel typed File
 * for documents or Music otherwise and appends it to senderModelList. Unticking removes the entry
 * by path, and either way the send button visibility is refreshed. selectAll and clearSelected do
 * the same in bulk off the main thread, then set isSelectAll and rebind every row so the boxes
 * follow each FileModel's isSelectedFile flag.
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

class DocumentAudioAdapter(
    private val context: Context,
    private val transfersList: ArrayList<FileModel>,
    private val transferTabFragment: SendFragment
) : RecyclerView.Adapter<DocumentAudioAdapter.MyHolder>() {
    /**
     * Set by selectAll and cleared by clearSelected. It makes onBindViewHolder re-apply the stored
     * flag after the listener is attached.
     */
    private var isSelectAll = false
    /**
     * Holds the size text of the row being bound and is overwritten on each bind.
     */
    private var totalSize: String? = null
    /**
     * Indexed by the power of 1024 computed in onBindViewHolder.
     */
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_layut, parent, false))
    }

    override fun getItemCount(): Int {
        return transfersList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        try {
            // Holders are not recycled, so a row's views and listeners stay tied to the row they
            // were bound for.
            holder.setIsRecyclable(false)
            try {
                val model: FileModel = transfersList[position]
                Glide.with(context)
                    .load(model.thumbnail)
                    .into(holder.itemView.findViewById<ImageView>(R.id.imagePreview))
                holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setChecked(model.isSelectedFile)
                // Drops any listeners left from an earlier bind of this holder before the new one
                // is attached below.
                holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnClickListener(null)
                holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnCheckedChangeListener(null)

                // Pick the unit by powers of 1024; empty files stay in bytes
                val value = model.size.toDouble()
                // For example, 1536 bytes gives a log base 1024 of about 1.06, so i is 1 and the
                // text becomes 1.5 KB. 500 bytes gives i of 0 and the text 500 B.
                val i = if (value > 0) (Math.log10(value) / Math.log10(1024.0)).toInt() else 0
                // Keeps at most one decimal digit and drops a trailing .0, so 2048 bytes shows as
                // 2 KB.
                val df = DecimalFormat("#,##0.#")

                totalSize = (df.format(value / Math.pow(1024.0, i.toDouble()))
                        + " "
                        + units[i])

                holder.itemView.findViewById<MaterialTextView>(R.id.size).setText(totalSize)
                holder.itemView.findViewById<MaterialTextView>(R.id.size).setSelected(true)
                holder.itemView.findViewById<MaterialTextView>(R.id.name).setText(model.name)

                holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnCheckedChangeListener { buttonView, isChecked ->
                    model.isSelectedFile = isChecked
                    holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setChecked(isChecked)
                    if (isChecked) {
                        // A file counts as a document when its type equals the docs string
                        // resource. Everything else is sent as Music.
                        if (model.type.equals(context.getString(R.string.docs))) {
                            val senderModel = SenderModel()
                            senderModel.path = model.path
                            senderModel.type = "File"
                            senderModel.name = model.name
                            senderModel.thumbnail = R.drawable.documents
                            // senderModelList must be non-null by the time a box is ticked, or the
                            // assertion throws.
                            transferTabFragment.senderModelList!!.add(senderModel)
                        } else {
                            val senderModel = SenderModel()
                            senderModel.path = model.path
                            senderModel.type = "Music"
                            senderModel.name = model.name
                            senderModel.thumbnail = R.drawable.audio
                            transferTabFragment.senderModelList!!.add(senderModel)
                        }
                    } else {
                        if (model.type.equals(context.getString(R.string.docs))) {
                            // Removal goes by path alone, so both branches do the same thing.
                            transferTabFragment.removeItemAfterUnCheck(model.path)
                        } else {
                            transferTabFragment.removeItemAfterUnCheck(model.path)
                        }
                    }
                    // Runs after every tick or untick so the send button can follow the list's new
                    // contents.
                    transferTabFragment.sendButtonVisible()
                }
                // This runs after the listener is attached. The box follows the file's own
                // isSelectedFile, so a file unticked after select-all stays unticked.
                if (isSelectAll) {
                    holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setChecked(model.isSelectedFile)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a loading dialog, adds every file not yet ticked to the send list off the main thread,
     * then redraws.
     * The context must be a BaseActivity.
     */
    fun selectAll() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                (context as BaseActivity).showDialog(context.getString(R.string.loading))
            }

            override fun doInBackground(vararg params: Any?): Any? {
                for (model in transfersList) {
                    // Files that are already ticked are skipped so their SenderModel is not added
                    // a second time.
                    if (model.isSelectedFile) continue
                    if (model.type.equals(context.getString(R.string.docs))) {
                        val senderModel = SenderModel()
                        senderModel.path = model.path
                        senderModel.name = model.name
                        senderModel.type = "File"
                        transferTabFragment.senderModelList!!.add(senderModel)
                    } else {
                        val senderModel = SenderModel()
                        senderModel.path = model.path
                        senderModel.type = "Music"
                        transferTabFragment.senderModelList!!.add(senderModel)
                    }
                    // Marks the model so the rebind in onPostExecute shows its box ticked.
                    model.isSelectedFile = true
                }
                return null
            }

            override fun onPostExecute(result: Any?) {
                isSelectAll = true
                // Rebinding lets each box pick up isSelectedFile, and rows bound later keep
                // following it.
                notifyDataSetChanged()
                transferTabFragment.sendButtonVisible()
                (context as BaseActivity).hideDialog()
            }
        }.execute(null, null, null)
    }

    fun clearSelected() {
        // Mirrors selectAll: the same loading dialog wraps a background pass that unticks every
        // file, and then the rows are rebound.
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                (context as BaseActivity).showDialog(context.getString(R.string.loading))
            }

            override fun doInBackground(vararg params: Any?): Any? {
                for (model in transfersList) {
                    if (model.type.equals(context.getString(R.string.docs))) {
                        // Every file's path is removed whether or not it was ticked, and both
                        // branches do the same thing.
                        transferTabFragment.removeItemAfterUnCheck(model.path)
                        model.isSelectedFile = false
                    } else {
                        transferTabFragment.removeItemAfterUnCheck(model.path)
                        model.isSelectedFile = false
                    }
                }
                return null
            }

            override fun onPostExecute(result: Any?) {
                // Turns off the setChecked call that onBindViewHolder makes after the listener,
                // for all later binds.
                isSelectAll = false
                notifyDataSetChanged()
                transferTabFragment.sendButtonVisible()
                (context as BaseActivity).hideDialog()
            }
        }.execute(null, null, null)
    }
}

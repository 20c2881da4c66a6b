/*
 * Binds each installed app as a row with its icon, name, APK size and a checkbox that puts it in
 * or takes it out of the send fragment's senderModelList. Ticking a box adds a SenderModel with
 * the app path, and unticking removes it by path. selectAll and clearSelected change every app's
 * isSelectedFile flag and the shared list off the main thread. They then set isSelectAll, rebind
 * all rows and refresh the send button, with a loading dialog shown around the work. Each row's
 * checked state comes from the app's isSelectedFile flag, so the flags are what keep the boxes and
 * the list in step.
 */
package cloner.infocus.phone.clone.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import bot.box.appusage.utils.UsageUtils
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.BaseActivity
import cloner.infocus.phone.clone.fragments.SendFragment
import cloner.infocus.phone.clone.models.Apps
import cloner.infocus.phone.clone.models.SenderModel
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class ApplicationAdapter(
    private val context: Context,
    private val transfersList: ArrayList<Apps>,
    private val transferTabFragment: SendFragment
) : RecyclerView.Adapter<ApplicationAdapter.MyHolder>() {
    /**
     * Overwritten on every bind, so it only ever holds the size text of the row bound last.
     */
    private var totalSize: String? = null
    /**
     * Set by the onPostExecute step of selectAll and clearSelected, and read during binding.
     */
    private var isSelectAll = false
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_layut, parent, false)
        return MyHolder(v)
    }

    override fun getItemCount(): Int {
        return transfersList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        try {
            // Holders marked this way are not put back in the recycle pool, so each bind fills a
            // row that is not carrying another app's state.
            holder.setIsRecyclable(false)
            val apps = transfersList[position]
            Glide.with(context)
                .load(UsageUtils.parsePackageIcon(apps.packageName, R.mipmap.ic_launcher))
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.itemView.findViewById<ImageView>(R.id.imagePreview))
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).isChecked =
                apps.isSelectedFile
            // Listeners are cleared before the box is set, and the new one is attached afterwards.
            // This keeps the binding step from firing a handler as though the user had ticked or
            // unticked the box.
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnClickListener(null)
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnCheckedChangeListener(
                null
            )
            // This is the same scaling as formatSize. An unreadable APK has apkSize 0, which stays
            // in bytes as "0 B". For example, 5,242,880 bytes gives index 2 and shows "5 MB".
            run {
                val size = apps.apkSize
                val digitGroups = if (size > 0)
                    (log10(size.toDouble()) / log10(1024.0))
                        .toInt() else 0
                val df = DecimalFormat("#,##0.#")
                totalSize = (df.format(
                    size.toDouble() / 1024.0.pow(digitGroups.toDouble())
                ) + " " + units[digitGroups])
                holder.itemView.findViewById<MaterialTextView>(R.id.size).text = totalSize
            }

            holder.itemView.findViewById<MaterialTextView>(R.id.size).isSelected = true
            holder.itemView.findViewById<MaterialTextView>(R.id.name).text = apps.name
            // Each tick builds a new SenderModel with the path, the "Application" type and a
            // thumbnail. Setting isChecked to the value it already has does not call this listener
            // again.
            holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnCheckedChangeListener { buttonView, isChecked ->
                val senderModel =
                    SenderModel()
                senderModel.path = apps.appPath
                senderModel.type = "Application"
                senderModel.thumbnail =
                    R.drawable.applications
                if (isChecked) {
                    apps.isSelectedFile = isChecked
                    holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).isChecked =
                        isChecked

                    // senderModelList must already exist in the fragment, or the !! throws, and
                    // the catch below only covers the bind itself.
                    transferTabFragment.senderModelList!!.add(senderModel)

                    transferTabFragment.sendButtonVisible()
                } else {
                    apps.isSelectedFile = isChecked
                    holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).isChecked =
                        isChecked

                    // Removal goes through the fragment by appPath, so every entry with that path
                    // is the fragment's to find.
                    transferTabFragment.removeItemAfterUnCheck(apps.appPath)
                    transferTabFragment.sendButtonVisible()
                }
            }

            // Under select-all the box follows the app's own isSelectedFile, so a row the user
            // unticked stays unticked and the listener attached above is not run.
            if (isSelectAll) {
                holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).isChecked =
                    apps.isSelectedFile
            }
        } catch (e: Exception) {
            // Any failure while binding is only printed, which can leave the row partly filled.
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: MyHolder) {
        // Detaches the checkbox listener so a holder leaving the screen cannot change selection
        // for an app it no longer shows.
        holder.itemView.findViewById<MaterialCheckBox>(R.id.checkBox1).setOnCheckedChangeListener(
            null
        )
        super.onViewRecycled(holder)
    }

    fun selectAll() {
        // The context must be a BaseActivity, since the dialog calls cast it without a check.
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                (context as BaseActivity).showDialog("Loading..")
            }

            override fun onPostExecute(o: Any?) {
                // Runs after the loop, so the rebind triggered here shows every box ticked from
                // the updated flags.
                isSelectAll = true
                notifyDataSetChanged()
                transferTabFragment.sendButtonVisible()
                (context as BaseActivity).hideDialog()
            }

            override fun doInBackground(vararg params: Any?): Any? {
                for (apps in transfersList) {
                    // Apps already ticked are skipped so their paths are not added to the list a
                    // second time.
                    if (apps.isSelectedFile) continue
                    val senderModel =
                        SenderModel()
                    senderModel.path = apps.appPath
                    senderModel.type = "Application"
                    transferTabFragment.senderModelList!!.add(senderModel)
                    apps.isSelectedFile = true
                }
                return null
            }
        }.execute(null, null, null)
    }

    fun clearSelected() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                (context as BaseActivity).showDialog("Loading..")
            }

            override fun onPostExecute(o: Any?) {
                isSelectAll = false
                notifyDataSetChanged()
                transferTabFragment.sendButtonVisible()
                (context as BaseActivity).hideDialog()
            }

            override fun doInBackground(vararg params: Any?): Any? {
                for (apps in transfersList) {
                    // Every app's path goes to removeItemAfterUnCheck, including apps that were
                    // never selected.
                    transferTabFragment.removeItemAfterUnCheck(apps.appPath)
                    apps.isSelectedFile = false
                }
                return null
            }
        }.execute(null, null, null)
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

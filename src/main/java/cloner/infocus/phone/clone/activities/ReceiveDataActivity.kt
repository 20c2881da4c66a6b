/*
 * Receives files on the new phone over Nearby Connections. onCreate advertises, and
 * connectionLifecycleCallback accepts the old phone and passes its payloads to payloadCallback. A
 * bytes header goes to addRow, which adds a row and maps the file's payload id to it, while the
 * file payload waits in filePayloads. Transfer updates move the row's progress, and SUCCESS hands
 * the file to saveFile, which ends the screen once savedCounter reaches the header's count.
 */
package cloner.infocus.phone.clone.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.R

import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import com.skyfishjy.library.RippleBackground

import java.io.File
import java.nio.charset.StandardCharsets

/**
 * The new phone's side of the transfer: advertises itself, accepts the old phone and saves each
 * file it sends. Every file comes as a "payloadId:fileName:type:count" bytes header followed by
 * the file payload with that id.
 */
class ReceiveDataActivity : BaseActivity() {

    /**
     * Rows in the order their headers arrived; a row's index is also its adapter position.
     */
    private val receiverList = ArrayList<Row>()
    /**
     * Maps the payload id from each header to its row index; a transfer update whose id has no
     * entry is dropped, so a header must arrive before its file's updates.
     */
    private val recyclerIdPosition = HashMap<Long, Int>()
    /**
     * File payloads waiting for their SUCCESS update, keyed by payload id; each entry is removed
     * as it is saved.
     */
    private val filePayloads = HashMap<Long, Payload>()
    private val deviceName = HashMap<String, String>()
    /**
     * Starts at -1, so savedCounter, which starts at 0, cannot match it before any header arrives;
     * each header overwrites it with its count field.
     */
    private var totalCount = -1
    private var savedCounter = 0
    private var receiverAdapter: ReceiverDataAdapter? = null

    private lateinit var waitingLayout: View
    private lateinit var waitingGif: RippleBackground
    private lateinit var waitingText: MaterialTextView
    private lateinit var connectionStatus: MaterialTextView
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_data)
        waitingLayout = findViewById(R.id.waitingLayout)
        waitingGif = findViewById(R.id.waitingGif)
        waitingText = findViewById(R.id.waitingText)
        connectionStatus = findViewById(R.id.connectionStatus)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        receiverAdapter = ReceiverDataAdapter()
        recyclerView.adapter = receiverAdapter

        waitingText.text = "Waiting for the old phone..."
        waitingGif.startRippleAnimation()
        // Advertises under the device model, with the package name as service id; a failure only
        // shows a toast, and the waiting screen stays.
        Nearby.getConnectionsClient(this)
            .startAdvertising(
                Build.MODEL, packageName, connectionLifecycleCallback,
                AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
            )
            .addOnFailureListener { e: Exception? ->
                showToast("Error advertising this phone to the old phone")
            }
    }

    private val connectionLifecycleCallback: ConnectionLifecycleCallback =
        object : ConnectionLifecycleCallback() {
            // Accepts every initiating endpoint at once, with no prompt; its name is stored first
            // so the later callbacks can show it.
            override fun onConnectionInitiated(endpoint_id: String, connectionInfo: ConnectionInfo) {
                deviceName[endpoint_id] = connectionInfo.endpointName
                waitingText.text = getString(R.string.establish_connection)
                connectionStatus.text = "Connecting to " + connectionInfo.endpointName
                Nearby.getConnectionsClient(this@ReceiveDataActivity)
                    .acceptConnection(endpoint_id, payloadCallback)
            }

            override fun onConnectionResult(
                endpoint_id: String,
                connectionResolution: ConnectionResolution
            ) {
                // Only STATUS_OK swaps the waiting layout for the list; a rejection or any other
                // status keeps the waiting layout shown.
                when (connectionResolution.status.statusCode) {
                    ConnectionsStatusCodes.STATUS_OK -> {
                        connectionStatus.text = "Connected to " + deviceName[endpoint_id]
                        waitingGif.stopRippleAnimation()
                        waitingLayout.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                    ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                        connectionStatus.text =
                            "Connection to " + deviceName[endpoint_id] + " is rejected"
                        waitingText.text = "Waiting for the old phone..."
                    }
                    else -> {
                        connectionStatus.text =
                            "Some error occured. Connecting to " + deviceName[endpoint_id]
                        waitingText.text = "Waiting for the old phone..."
                    }
                }
            }

            override fun onDisconnected(endpoint_id: String) {
                // Equal counters mean every announced file is saved, so that disconnect is the
                // normal end and stays silent; before any header arrives, 0 differs from -1 and
                // the loss is reported.
                if (savedCounter != totalCount) {
                    connectionStatus.text = "Connection to " + deviceName[endpoint_id] + " is lost"
                    showToast("Connection to old phone is lost!")
                }
            }
        }

    private val payloadCallback: PayloadCallback =
        object : PayloadCallback() {
            override fun onPayloadReceived(endPointId: String, payload: Payload) {
                // Bytes payloads are headers; a file payload is only kept here, since its data
                // arrives through transfer updates.
                if (payload.type == Payload.Type.BYTES) {
                    addRow(String(payload.asBytes()!!, StandardCharsets.UTF_8))
                } else if (payload.type == Payload.Type.FILE) {
                    filePayloads[payload.id] = payload
                }
            }

            override fun onPayloadTransferUpdate(endPointId: String, update: PayloadTransferUpdate) {
                // Updates with no row, including those for the header bytes payloads themselves,
                // end here.
                val pos = recyclerIdPosition[update.payloadId] ?: return
                // The totalBytes check avoids dividing by zero; 512 of 2048 bytes gives 25.
                if (update.status == PayloadTransferUpdate.Status.IN_PROGRESS && update.totalBytes > 0) {
                    receiverList[pos].progress =
                        ((update.bytesTransferred.toFloat() / update.totalBytes.toFloat()) * 100).toInt()
                    receiverAdapter!!.notifyItemChanged(pos)
                } else if (update.status == PayloadTransferUpdate.Status.SUCCESS) {
                    // An empty file may come as a bare SUCCESS, with no payload received before it
                    saveFile(pos, filePayloads.remove(update.payloadId)?.asFile()?.asJavaFile())
                }
            }
        }

    // Header "payloadId:fileName:type:count"; the file name may itself hold ':'
    private fun addRow(header: String) {
        // Example: "12:a:b.jpg:Photo:3" gives first 2, last 16 and typeStart 10, so the id is 12,
        // the name "a:b.jpg", the type "Photo" and the count 3.
        val first = header.indexOf(':')
        val last = header.lastIndexOf(':')
        val typeStart = header.lastIndexOf(':', last - 1)
        // With fewer than three ':' characters, first is -1 or typeStart is not past first, so the
        // header is dropped and no row is added.
        if (first < 0 || typeStart <= first) return
        val type = header.substring(typeStart + 1, last)
        // Any type other than these four gets the documents icon; saveFile uses the same type to
        // pick a folder.
        val thumbnail = when (type) {
            "Photo" -> R.drawable.images
            "Video" -> R.drawable.videos
            "Music" -> R.drawable.audio
            "Application" -> R.drawable.applications
            else -> R.drawable.documents
        }
        val model = Row(header.substring(first + 1, typeStart), type, thumbnail)
        // The count field must be a decimal number, or toInt throws before the row is added; the
        // latest header's count replaces any earlier one.
        totalCount = header.substring(last + 1).toInt()
        receiverList.add(model)
        // The id field must parse as a Long; the index is read after the add, so it is the size
        // minus one.
        recyclerIdPosition[header.substring(0, first).toLong()] = receiverList.size - 1
        receiverAdapter!!.notifyItemInserted(receiverList.size - 1)
    }

    private fun saveFile(pos: Int, received: File?) {
        val model = receiverList[pos]
        // Photo, Video and Music go to Pictures, Movies and Music; Application and every other
        // type go to Downloads.
        val folder = Environment.getExternalStoragePublicDirectory(
            when (model.type) {
                "Photo" -> Environment.DIRECTORY_PICTURES
                "Video" -> Environment.DIRECTORY_MOVIES
                "Music" -> Environment.DIRECTORY_MUSIC
                else -> Environment.DIRECTORY_DOWNLOADS
            }
        )
        folder.mkdirs()
        // The path comes only from the header's type and name, so two files with the same name and
        // type end up at one path.
        val target = File(folder, model.name)
        // An empty file is written when no file arrived; writeBytes replaces any existing target.
        if (received == null) {
            target.writeBytes(ByteArray(0))
        } else if (!received.renameTo(target)) {
            received.copyTo(target, true)
            received.delete()
        }
        model.completed = true
        model.progress = 100
        receiverAdapter!!.notifyItemChanged(pos)
        savedCounter += 1
        // Only equality ends the screen: with a count of 3, the third save shows the toast, opens
        // MainActivity behind the ad rule and finishes.
        if (savedCounter == totalCount) {
            showToast("Data Received Successfully!")
            startNewActivtySplashAds(MainActivity())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopNearby()
    }

    override fun onBackPressed() {
        // The dialog can't be cancelled; Yes stops Nearby and opens MainActivity directly, without
        // the ad rule, while No leaves the transfer running.
        val alertDialogBuilder = MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialogTheme)
            .setCancelable(false)
            .setMessage("Do you want to exit?")
            .setPositiveButton(getString(R.string.yes)) { _: DialogInterface?, _: Int ->
                stopNearby()
                startActivity(Intent(applicationContext, MainActivity::class.java))
                finish()
            }
            .setNegativeButton(getString(R.string.no)) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
        alertDialogBuilder.create().show()
    }

    private fun stopNearby() {
        Nearby.getConnectionsClient(this).stopAdvertising()
        Nearby.getConnectionsClient(this).stopAllEndpoints()
    }

    /**
     * The header fixes name and type; the transfer callbacks and saveFile change progress and
     * completed, and the row shows the new values on rebind.
     */
    private class Row(val name: String, val type: String, val thumbnail: Int) {
        var progress = 0
        var completed = false
    }

    inner class ReceiverDataAdapter : RecyclerView.Adapter<ReceiverDataAdapter.MyHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            return MyHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.send_receive_adapter_layout, parent, false)
            )
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: MyHolder, position: Int) {
            val model = receiverList[position]
            val progressBar = holder.itemView.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.isIndeterminate = false
            progressBar.max = 100
            progressBar.progress = model.progress
            holder.itemView.findViewById<MaterialTextView>(R.id.row_title).text = model.name
            holder.itemView.findViewById<ImageView>(R.id.imagePreview)
                .setImageResource(model.thumbnail)
            // A row is completed once its file is saved, not when the bytes reach 100 %
            if (model.completed) {
                holder.itemView.findViewById<MaterialTextView>(R.id.progressPercentage)
                    .text = "Completed!"
                holder.itemView.findViewById<ImageView>(R.id.imageCheck).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<MaterialTextView>(R.id.progressPercentage)
                    .text = model.progress.toString() + " %"
                holder.itemView.findViewById<ImageView>(R.id.imageCheck).visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return receiverList.size
        }

        inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}

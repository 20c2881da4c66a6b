package cloner.infocus.phone.clone.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.ControlSelectedFileList
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.models.SenderModel
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView

import kotlinx.android.synthetic.main.activity_send_data.*

import java.io.File
import java.nio.charset.StandardCharsets

class SendDataActivity : BaseActivity() {


    private var index = 0
    var senderList: ArrayList<SenderModel>? = null
    private var deviceId: String? = null
    private var completeCounter: Int = 0
    private val recyclerIdPosition = SimpleArrayMap<Long, Int>()
    private val deviceName = SimpleArrayMap<String, String>()
    private var uri: Uri? = null
    private var senderAdapter: SenderDataAdapter? = null
    private var payload: Payload? = null

    /**
     * Called when the Activity is being created.
     *
     * @param savedInstanceState The saved state of the Activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_data)
        if (intent.getStringExtra("isFromClone").equals("no")) {
            senderList = intent.getSerializableExtra("sendList") as ArrayList<SenderModel>
        } else {
            senderList = ControlSelectedFileList.getSelected_files()
        }
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        senderAdapter = SenderDataAdapter()
        recyclerView.adapter = senderAdapter

        waitingGif.startRippleAnimation()
        sendAnimationView.startRippleAnimation()
    }

    private fun initNearby() {

        val endpointDiscoveryCallback: EndpointDiscoveryCallback = object : EndpointDiscoveryCallback() {
            override fun onEndpointFound(
                endpoint_id: String,
                discoveredEndpointInfo: DiscoveredEndpointInfo
            ) {
                deviceName.put(endpoint_id, discoveredEndpointInfo.endpointName)
                when (index) {
                    0 -> {
                        val layout_to_check = findViewById<RelativeLayout>(R.id.layout1)
                        addDeviceView(layout_to_check, endpoint_id, discoveredEndpointInfo)
                        index++
                    }
                    1 -> {
                        val layout_to_check = findViewById<RelativeLayout>(R.id.layout3)
                        addDeviceView(layout_to_check, endpoint_id, discoveredEndpointInfo)
                        index++
                    }
                    2 -> {
                        val layout_to_check = findViewById<RelativeLayout>(R.id.layout2)
                        addDeviceView(layout_to_check, endpoint_id, discoveredEndpointInfo)
                        index++
                    }
                    3 -> {
                        val layout_to_check = findViewById<RelativeLayout>(R.id.layout4)
                        addDeviceView(layout_to_check, endpoint_id, discoveredEndpointInfo)
                        index++
                    }
                }
            }

            override fun onEndpointLost(endpoint_id: String) {
                showToast("Connection to new phone is lost!")
            }
        }
        Nearby.getConnectionsClient(this).stopDiscovery()
        Nearby.getConnectionsClient(this)
            .startDiscovery(
                packageName, endpointDiscoveryCallback,
                DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
            )
    }

    private fun addDeviceView(
        relativeLayout: RelativeLayout,
        endpointId: String,
        discoveredEndpointInfo: DiscoveredEndpointInfo
    ) {
        val view = layoutInflater.inflate(R.layout.search_device_layout, null, false)
        view.setOnClickListener {
            if (!SharedPreferenceUtils.getBooleanData(this, "hideAds")) {
                if (interstitial != null) {
                    interstitial!!.show(this)
                    interstitial?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                makeConnection(discoveredEndpointInfo, endpointId)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d("TAG", "onAdFailedToShowFullScreenContent: ")
                                makeConnection(discoveredEndpointInfo, endpointId)
                            }

                            override fun onAdShowedFullScreenContent() {
                                interstitial = null
                            }
                        }
                } else {
                    makeConnection(discoveredEndpointInfo, endpointId)
                }
            } else {
                makeConnection(discoveredEndpointInfo, endpointId)
            }
        }
        view.findViewById<MaterialTextView>(R.id.deviceName)
            .setText(discoveredEndpointInfo.endpointName)
        relativeLayout.addView(view)
    }

    internal fun makeConnection(
        discoveredEndpointInfo: DiscoveredEndpointInfo,
        endpointId: String
    ) {
        waitingLayout.visibility = View.VISIBLE
        mainLayout.visibility = View.GONE
        sendAnimationView.visibility = View.GONE
        waitingText.text = getString(R.string.establish_connection)

        Nearby.getConnectionsClient(this)
            .requestConnection(
                discoveredEndpointInfo.endpointName,
                endpointId,
                connectionLifecycleCallback
            )
            .addOnSuccessListener { v: Void? ->
                Nearby.getConnectionsClient(this).stopDiscovery()
                searchDeviceName.text =
                    "Asking " + discoveredEndpointInfo.endpointName + " to accept connection"
            }
            .addOnSuccessListener { v: Void? ->
                waitingLayout.visibility = View.VISIBLE
                mainLayout.visibility = View.GONE
                sendAnimationView.visibility = View.GONE
                waitingText.text = getString(R.string.waiting_for_response)
            }

            .addOnFailureListener { e: Exception? ->
                waitingLayout.visibility = View.GONE
                mainLayout.visibility = View.VISIBLE
                sendAnimationView.visibility = View.VISIBLE
                showToast("Error generating new connection to new phone")
            }
    }

    private val connectionLifecycleCallback: ConnectionLifecycleCallback =
        object : ConnectionLifecycleCallback() {
            @SuppressLint("MissingPermission")
            override fun onConnectionInitiated(endpoint_id: String, connectionInfo: ConnectionInfo) {
                Nearby.getConnectionsClient(this@SendDataActivity).acceptConnection(
                    endpoint_id, payloadCallback
                )
            }

            override fun onConnectionResult(
                endpoint_id: String,
                connectionResolution: ConnectionResolution
            ) {

                when (connectionResolution.status.statusCode) {
                    ConnectionsStatusCodes.STATUS_OK -> {
                        searchDeviceName.text =
                            "Connected to device with name " + deviceName[endpoint_id]

                        deviceId = endpoint_id
                        searchDeviceName.visibility = View.VISIBLE
                        recyclerView.visibility = View.VISIBLE
                        mainLayout.visibility = View.GONE
                        waitingLayout.visibility = View.GONE
                        sendAnimationView.visibility = View.GONE
                        deviceId?.let { doCloneTransfer(it) }
                    }
                    ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                        searchDeviceName.text = "Connection to device $endpoint_id is rejected"
                        setViewAfterError()
                    }
                    ConnectionsStatusCodes.STATUS_ERROR -> {
                        setViewAfterError()
                        searchDeviceName.text = "Some error occured. Connecting to $endpoint_id"
                    }
                }
            }

            override fun onDisconnected(endpoint_id: String) {

                Nearby.getConnectionsClient(this@SendDataActivity)
                    .requestConnection(
                        deviceName[endpoint_id]!!, endpoint_id,
                        this
                    ).addOnSuccessListener {
                        showToast("Connection request place towards new phone")
                    }.addOnFailureListener {
                        showToast("Error on generating new connection request to new phone")
                    }
            }
        }


    // For each file, a "payloadId:fileName:type:count" header is sent before the file payload itself.
    // A worker thread sends them, so the pause after each header leaves the main thread free; each
    // row's position is posted to the main thread, where the updates arrive, before its file is sent.
    private fun doCloneTransfer(endPointIds: String) = Thread {
        var i = 0
        for (userData in senderList!!) {
            uri = Uri.fromFile(File(userData.path))
            val pfd = contentResolver.openFileDescriptor(uri!!, "r")
            payload = Payload.fromFile(pfd!!)
            val header = payload!!.id.toString() + ":" + uri!!.lastPathSegment.toString() + ":" + userData.type.toString() + ":" + senderList!!.size
            Nearby.getConnectionsClient(this).sendPayload(endPointIds, Payload.fromBytes(header.toByteArray(StandardCharsets.UTF_8)))
            Thread.sleep(100)
            val id = payload!!.id
            val position = i
            runOnUiThread { recyclerIdPosition.put(id, position) }
            Nearby.getConnectionsClient(this).sendPayload(endPointIds, payload!!)
            i++
        }
    }.start()

    private val payloadCallback: PayloadCallback? =
        object : PayloadCallback() {
            override fun onPayloadReceived(
                endPointId: String,
                payload: Payload
            ) {
                Log.d("PhoneClone", "onPayloadReceived: ")

            }

            override fun onPayloadTransferUpdate(
                endPointId: String,
                update: PayloadTransferUpdate
            ) {
                if (update.status == PayloadTransferUpdate.Status.SUCCESS) {
                    Log.d("PhoneClone", "onPayloadTransferUpdate: success")
                    // The last bytes may be reported by SUCCESS alone; each file completes here once.
                    if (recyclerIdPosition[update.payloadId] != null) {
                        val position = recyclerIdPosition[update.payloadId]!!
                        senderList!![position].progress1 = 100
                        senderAdapter!!.notifyItemChanged(position)
                        completeCounter += 1
                        if (completeCounter == senderList!!.size) {
                            startNewActivtySplashAds(MainActivity())
                            showToast("Data Send Successfully!")
                        }
                    }
                }
                if (update.status == PayloadTransferUpdate.Status.IN_PROGRESS) {
                    if (recyclerIdPosition[update.payloadId] != null) {
                        val position = recyclerIdPosition[update.payloadId]!!
                        val percent =
                            (update.bytesTransferred
                                .toFloat() / update.totalBytes
                                .toFloat()) * 100
                        senderList!![position]
                            .progress1 = percent.toInt()
                        senderAdapter!!.notifyItemChanged(position)
                    }
                }
            }
        }

    private fun setViewAfterError() {
        mainLayout.visibility = View.VISIBLE
        sendAnimationView.visibility = View.VISIBLE
        waitingLayout.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        stopNearbySearch()
    }

    override fun onBackPressed() {
        val alertDialogBuilder = MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialogTheme)
            .setCancelable(false)
            .setMessage("Do you want to exit?")
            .setPositiveButton(getString(R.string.yes)) { _: DialogInterface?, _: Int ->
                stopNearbySearch()
                startActivity(Intent(applicationContext, MainActivity::class.java))
                finish()
            }
            .setNegativeButton(getString(R.string.no)) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Discovery, stopped in onPause, starts again until a device is found.
        if (index == 0) initNearby()
    }

    override fun onPause() {
        super.onPause()
        Nearby.getConnectionsClient(this).stopDiscovery()
    }

    private fun stopNearbySearch() {
        try {
            Nearby.getConnectionsClient(this).disconnectFromEndpoint(deviceId!!)
            Nearby.getConnectionsClient(this).stopDiscovery()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class SenderDataAdapter : RecyclerView.Adapter<SenderDataAdapter.MyHolder>() {
        /**
         * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
         * an item.
         *

         * The new ViewHolder will be used to display items of the adapter using
         *
         * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
         * different items in the data set, it is a good idea to cache references to sub views of
         * the View to avoid unnecessary {@link View#findViewById(int)} calls.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         * an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         * @see .getItemViewType
         * @see .onBindViewHolder
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyHolder {
            val layout =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.send_receive_adapter_layout,
                        parent, false
                    )
            return MyHolder(layout)
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method should
         * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
         * position.
         *

         * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this
         * method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the `position` parameter while acquiring the related data item inside
         * this method and should not keep a copy of it. If you need the position of an item later
         * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
         * have the updated adapter position.
         *

         * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
         * handle effcient partial bind.
         *
         * @param holder   The ViewHolder which should be updated to represent the contents of the
         * item at the given position in the data set.
         * @param position The position of the item within the adapter's data set.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(
            holder: MyHolder,
            position: Int
        ) {
            holder.itemView.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = false
            holder.itemView.findViewById<ProgressBar>(R.id.progressBar).max = 100
            val senderModel = senderList!![position]
            holder.itemView.findViewById<MaterialTextView>(R.id.row_title)
                .text = Uri.parse(senderModel.path).lastPathSegment
            holder.itemView.findViewById<ProgressBar>(R.id.progressBar)
                .progress = senderModel.progress1
            if (senderModel.progress1 == 100) {
                holder.itemView.findViewById<MaterialTextView>(R.id.progressPercentage)
                    .text = "Completed!"
                holder.itemView.findViewById<ImageView>(R.id.imageCheck)
                    .visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<MaterialTextView>(R.id.progressPercentage)
                    .text = senderModel.progress1.toString() + " %"
                holder.itemView.findViewById<ImageView>(R.id.imageCheck).visibility = View.GONE
            }
            Glide.with(applicationContext).load(senderModel.thumbnail)
                .into(holder.itemView.findViewById(R.id.imagePreview))
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        override fun getItemCount(): Int {
            return senderList!!.size
        }

        inner class MyHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)

    }
}

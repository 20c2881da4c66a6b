/*
 * Acts as the home screen: two cards open the storage analyzer and phone clone activities, and the
 * send and receive buttons lead to the send destination or ReceiveDataActivity once permissions
 * and location allow. On Android 6.0 (API 23) and above, both buttons first ask PermissionsUtils
 * whether every permission is granted and, if not, request them instead of going on. Below that
 * only location is checked, and a disabled location opens locationEnableDialog. Back presses close
 * the hosting activity, and the view also calls loadInterstial and refreshAd with its two ad
 * frames.
 */
package cloner.infocus.phone.clone.fragments

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.PhoneClone
import cloner.infocus.phone.clone.activities.ReceiveDataActivity
import cloner.infocus.phone.clone.activities.StorageAnalyzerActivity
import cloner.infocus.phone.clone.utilities.PermissionsUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class MainFragment : BaseFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from creation, so a back press while this fragment is active finishes the
        // activity instead of going through the default back handling.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }





    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        rootView!!.findViewById<MaterialCardView>(R.id.storageAnalyzerBtn)
            .setOnClickListener { startNewActivtyAds(StorageAnalyzerActivity()) }
        rootView!!.findViewById<MaterialCardView>(R.id.phoneCloneBtn)
            .setOnClickListener { startNewActivtyAdsMain(PhoneClone()) }
        rootView!!.findViewById<MaterialButton>(R.id.sendBtn).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionsUtils =
                    PermissionsUtils().getInstance(requireActivity())
                // When any permission is missing, the tap only triggers the request; the user has
                // to tap again after granting to continue.
                if (permissionsUtils!!.isAllPermissionAvailable()) {
                    Log.d("PhoneClone", "onCreate: accepted all")
                    if (isLocationEnabled()) {
                        openFragmentAds(R.id.sendFragment)
                    } else {
                        locationEnableDialog()
                    }
                } else {
                    permissionsUtils.setActivity(requireActivity())
                    permissionsUtils.requestPermissionsIfDenied()
                }
            } else {
                if (isLocationEnabled()) {
                    openFragmentAds(R.id.sendFragment)
                } else {
                    locationEnableDialog()
                }
            }
        }
        // Runs the same checks as the send button, but on success starts ReceiveDataActivity
        // instead of navigating to the send destination.
        rootView!!.findViewById<MaterialButton>(R.id.receiveBtn).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionsUtils =
                    PermissionsUtils().getInstance(requireActivity())
                if (permissionsUtils!!.isAllPermissionAvailable()) {
                    Log.d("PhoneClone", "onCreate: accepted all")
                    if (isLocationEnabled()) {
                        startNewActivtyAds(ReceiveDataActivity())
                    } else {
                        locationEnableDialog()
                    }
                } else {
                    permissionsUtils.setActivity(requireActivity())
                    permissionsUtils.requestPermissionsIfDenied()
                }
            } else {
                if (isLocationEnabled()) {
                    startNewActivtyAds(ReceiveDataActivity())
                } else {
                    locationEnableDialog()
                }
            }
        }
        // The ad calls run on every onCreateView, so a rebuilt view on returning to this screen
        // repeats them.
        loadInterstial()
        val frameLayout = rootView!!.findViewById<FrameLayout>(R.id.fl_adplaceholder)
        val adsLayout = rootView!!.findViewById<FrameLayout>(R.id.advertisementArea)
        refreshAd(frameLayout, adsLayout)
        return rootView
    }
}

/*
 * Start screen that sets this device's role: "new phone" opens ReceiveDataActivity and "old phone"
 * opens OldPhone, both through startNewActivtySplashAds, which is given a new instance of the
 * target activity. The receiving path first requires location to be on and, on Android 6.0 and
 * later, every permission PermissionsUtils checks.
 */
package cloner.infocus.phone.clone.activities

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView

import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.utilities.PermissionsUtils

import com.google.android.material.button.MaterialButton

class PhoneClone : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_clone2)
        loadInterstial()
        val frame = findViewById<FrameLayout>(R.id.fl_adplaceholder)
        val advertisementArea = findViewById<FrameLayout>(R.id.advertisementArea)
        refreshAd(frame, advertisementArea)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<MaterialButton>(R.id.newPhone).setOnClickListener {
            // Runtime permissions exist only from API 23; below that they are granted at install,
            // so only the location check is left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionManager =
                    PermissionsUtils().getInstance(this@PhoneClone)
                if (permissionManager!!.isAllPermissionAvailable()) {
                    Log.d("PhoneClone", "onCreate: accepted all")
                    // Location must be on before receiving; if it is off, the dialog is shown and
                    // the receive screen is not opened.
                    if (isLocationEnabled) {
                        startNewActivtySplashAds(ReceiveDataActivity())
                    } else {
                        locationEnableDialog()
                    }
                } else {
                    // When permissions are missing, this tap only asks for the denied ones and
                    // does not go on to ReceiveDataActivity.
                    permissionManager.setActivity(this@PhoneClone)
                    permissionManager.requestPermissionsIfDenied()
                }
            } else {
                if (isLocationEnabled) {
                    startNewActivtySplashAds(ReceiveDataActivity())
                } else {
                    locationEnableDialog()
                }
            }
        }
        findViewById<MaterialButton>(R.id.oldPhone).setOnClickListener { startNewActivtySplashAds(OldPhone()) }
    }
}

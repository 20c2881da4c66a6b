package cloner.infocus.phone.clone.utilities

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cloner.infocus.phone.clone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Checks and requests the storage and location permissions for the current activity.
 */
class PermissionsUtils() {

    private var permissions: PermissionsUtils? = null
    private var requiredPermissions: ArrayList<String>? = null
    private var ungrantedPermissions: ArrayList<String> =
        ArrayList()
    private var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    /**
     * Caches per PermissionsUtils object. Once set, the argument is ignored and the first activity
     * is kept until setActivity changes it.
     */
    @Synchronized
    fun getInstance(activity: Activity): PermissionsUtils? {
        if (permissions == null) {
            permissions =
                PermissionsUtils(activity)
        }
        return permissions
    }

    /**
     * Init all require permissions
     */
    private fun initPermissions() {
        // Rebuilt on each isAllPermissionAvailable call. It stays null until then, and
        // requestPermissionsIfDenied needs it set, so call isAllPermissionAvailable first.
        requiredPermissions =
            ArrayList()
        requiredPermissions!!.add(PERMISSION_READ_EXT_STORAGE)
        requiredPermissions!!.add(PERMISSION_WRITE_EXT_STORAGE)
        requiredPermissions!!.add(PERMISSION_COARSE_LOCATION)
        requiredPermissions!!.add(PERMISSION_FINE_LOCATION)
    }

    /**
     * This method is called to check whether the required permissions are granted or not
     * and if such permissions are denied then the related dialog is shown to the user to grant
     * these permissions
     */
    fun requestPermissionsIfDenied() {
        // Refreshed before each request, so the rationale check and the request use the current
        // grant state.
        ungrantedPermissions = getUnGrantedPermissionsList()
        // If any ungranted permission needs a rationale, the dialog comes first. OK requests all
        // ungranted permissions; Cancel requests none.
        if (canShowPermissionRationaleDialog()) {
            showMessageOKCancel(activity!!.resources.getString(R.string.permission_message),
            DialogInterface.OnClickListener { dialog, which -> askPermissions() })
        } else {
            askPermissions()
        }
    }

    /**
     * This is a setter method that sets the current activity to the local activity reference
     *
     * @param activity - Current running activity
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Checks whether a rationale should be shown for any of the ungranted permissions
     *
     * @return true if a rationale should be shown for any of them, false otherwise
     */
    private fun canShowPermissionRationaleDialog(): Boolean {
        var permissionRationaleRequired = false
        for (permission in ungrantedPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)) {
                permissionRationaleRequired = true
            }
        }
        return permissionRationaleRequired
    }

    /**
     * This method is called to request the ungranted permissions from the User
     */
    private fun askPermissions() {
        // With an empty list no system request is made, so no result callback arrives.
        if (ungrantedPermissions.size > 0) {
            if (activity != null)
                ActivityCompat.requestPermissions(
                    activity!!,
                    ungrantedPermissions.toTypedArray<String>(),
                    PERMISSION_REQUEST_CODE
                )
        }
    }

    /**
     * This method is called to show the dialog to the user regarding the request of various
     * permission
     *
     * @param message    - Message for the dialog to show
     * @param okListener - Listener of the OK button of the dialog
     */
    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        MaterialAlertDialogBuilder(
            activity!!,
            R.style.MaterialAlertDialogTheme
        )
            .setMessage(message)
            .setPositiveButton(
                R.string.ok,
                okListener
            )
            .setNegativeButton(
                R.string.cancel
            ) { dialog, _ ->
                Log.d("test", "ok")
                dialog.dismiss()
            }.create()
            .show()
    }

    fun isAllPermissionAvailable(): Boolean {
        initPermissions()
        for (permission in requiredPermissions!!) {
            // A null activity counts as not granted.
            activity?.let {
                if (ContextCompat.checkSelfPermission(
                        it,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }?: return false
        }
        return true
    }

    private fun getUnGrantedPermissionsList(): ArrayList<String> {
        val list =
            ArrayList<String>()
        for (permission in requiredPermissions!!) {
            // With a null activity every required permission counts as ungranted.
            if (activity == null || ContextCompat.checkSelfPermission(
                    activity!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                list.add(permission)
            }
        }
        return list
    }

    companion object {
        const val PERMISSION_REQUEST_CODE = 1
        const val PERMISSION_READ_EXT_STORAGE =
            "android.permission.READ_EXTERNAL_STORAGE"
        const val PERMISSION_WRITE_EXT_STORAGE =
            "android.permission.WRITE_EXTERNAL_STORAGE"
        const val PERMISSION_COARSE_LOCATION =
            "android.permission.ACCESS_COARSE_LOCATION"
        const val PERMISSION_FINE_LOCATION =
            "android.permission.ACCESS_FINE_LOCATION"
    }
}

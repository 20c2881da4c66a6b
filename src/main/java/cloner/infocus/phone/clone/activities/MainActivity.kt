/*
 * Hosts the app's navigation graph and makes sure storage and location access are held. onCreate
 * stores an "isFirst" preference, runs the permission check, then takes the NavController from
 * nav_host_fragment and builds an AppBarConfiguration. On API 30+ the flow has two steps: the
 * all-files-access settings screen returns to onActivityResult, which then asks for the two
 * location permissions, and their answer reaches onRequestPermissionsResult. Below API 30, all
 * four runtime permissions are requested at once. If any required access is denied, a toast is
 * shown and the activity closes.
 */
package cloner.infocus.phone.clone.activities

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp

import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils

class MainActivity : BaseActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private var navController: NavController? = null
    /**
     * Request code 0 is also passed to startActivityForResult in requestPermission; the two
     * answers arrive in different callbacks, so the shared value does not clash.
     */
    private val MY_PERMISSIONS_REQUEST = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Written on every creation, before any permission answer is known.
        SharedPreferenceUtils.saveData(this, "isFirst", true)
        permissionCheck()
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // mainFragment is the only top-level destination and there is no drawer layout; the
        // fallback returns false, so onSupportNavigateUp passes the call on to super.
        appBarConfiguration = AppBarConfiguration.Builder(R.id.mainFragment)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
    }

    private fun permissionCheck() {
        if (!checkPermission()) {
            requestPermission()
        }
    }

    private fun checkPermission(): Boolean {
        // On API 30+ only all-files access is checked, so this branch returns true even when
        // location has not been granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            val result: Int = ContextCompat.checkSelfPermission(
                this,
                READ_EXTERNAL_STORAGE
            )
            val result1: Int = ContextCompat.checkSelfPermission(
                this,
                WRITE_EXTERNAL_STORAGE
            )
            val result2: Int = ContextCompat.checkSelfPermission(
                this,
                ACCESS_COARSE_LOCATION
            )
            val result3: Int = ContextCompat.checkSelfPermission(
                this,
                ACCESS_FINE_LOCATION
            )

            // True only when all four are granted; for example, if storage is granted but fine
            // location is denied, the result is false and requestPermission asks for all four
            // again.
            result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If starting the per-app settings screen throws, the catch opens the general
            // all-files-access screen, which has no package data.
            try {
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The "package:<name>" URI points the settings screen at this app's own entry.
                intent.data = Uri.parse(String.format("package:%s", applicationContext.packageName))
                startActivityForResult(intent, 0)
            } catch (e: Exception) {
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivityForResult(intent, 0)
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE,
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION
                ), MY_PERMISSIONS_REQUEST
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored; the outcome is read from isExternalStorageManager. Below API 30
        // this method does nothing else.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // storage access granted, now ask for location
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            ACCESS_COARSE_LOCATION,
                            ACCESS_FINE_LOCATION
                        ),
                        MY_PERMISSIONS_REQUEST
                    )
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT)
                        .show()
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity.
                    finishAffinity()
                }

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, which is what an interrupted request returns, is ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+ this callback follows the two-item request from onActivityResult, so
                // indices 0 and 1 hold the coarse and fine location results.
                val read: Boolean = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val write: Boolean =
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (!read || !write) {
                    Toast.makeText(this, "Allow permission!", Toast.LENGTH_SHORT).show()
                    finishAffinity()
                }
            } else {
                // The indices follow the array order used in requestPermission: read storage,
                // write storage, coarse location, fine location.
                val read: Boolean = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val write: Boolean =
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                val coarse: Boolean =
                    grantResults[2] == PackageManager.PERMISSION_GRANTED
                val fine: Boolean =
                    grantResults[3] == PackageManager.PERMISSION_GRANTED
                if (!read || !write || !coarse || !fine) {
                    Toast.makeText(this, "Allow permission!", Toast.LENGTH_SHORT).show()
                    // This branch closes only this activity, unlike finishAffinity in the API 30+
                    // branch.
                    finish()
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // At mainFragment, navigateUp returns false, because it is top-level and the fallback
        // returns false, so super handles the call.
        return navController!!.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }
}

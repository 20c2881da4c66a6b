/*
 * Covers app launch. It checks the splash's timing and the isFirst flag, and that MainActivity
 * asks for storage and then location and closes itself on any refusal. It also checks the home
 * screen: a location dialog when location is off, each card's target screen, navigation to the
 * send fragment, and Back handling. filesAccess sets the app op that the all-files check reads.
 * Each test sets it before MainActivity is built, because MainActivity checks it on creation.
 */
package cloner.infocus.phone.clone

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import cloner.infocus.phone.clone.activities.MainActivity
import cloner.infocus.phone.clone.activities.PhoneClone
import cloner.infocus.phone.clone.activities.ReceiveDataActivity
import cloner.infocus.phone.clone.activities.SplashActivity
import cloner.infocus.phone.clone.activities.StorageAnalyzerActivity
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() {
        // Grants the four permissions, turns location on and sets up an empty MediaStore.
        // All-files access is left to each test.
        Device.prepare()
    }

    /** The user's answer on the all-files-access screen: the app op Environment.isExternalStorageManager() reads. */
    private fun filesAccess(allowed: Boolean) =
        shadowOf(Device.app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Device.app.applicationInfo.uid, Device.app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )

    /** Runs the splash: nothing opens before 1 s, then it opens a screen and finishes. */
    private fun splash(): Intent {
        // Converts an absolute uptime into a wait from now, so both checks can be timed from fixed
        // points.
        fun idleTo(time: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time - SystemClock.uptimeMillis()))
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shown = SystemClock.uptimeMillis()
        // The delay is posted while setup runs, at some time between start and shown. So nothing
        // may have opened 999 ms after start.
        idleTo(start + 999)
        assertNull(shadowOf(splash).nextStartedActivity)
        // After 1000 ms past shown, the full delay has passed whenever setup posted it.
        idleTo(shown + 1000)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashOpensMainOnFirstAndLaterRuns() {
        filesAccess(true)
        val first = splash()
        assertEquals(MainActivity::class.java.name, first.component!!.className)
        // The flag stays false until MainActivity runs and sets it, yet the splash still opens
        // MainActivity on both runs.
        assertFalse(SharedPreferenceUtils.getBooleanData(Device.app, "isFirst"))
        Robolectric.buildActivity(MainActivity::class.java, first).setup()
        assertTrue(SharedPreferenceUtils.getBooleanData(Device.app, "isFirst"))
        assertEquals(MainActivity::class.java.name, splash().component!!.className)
    }

    @Test
    fun permissionRefusalsCloseTheApp() {
        // Returns from the all-files-access screen with the user's answer.
        fun mainBack(allowed: Boolean): MainActivity {
            // With access refused, MainActivity starts the all-files-access settings screen for a
            // result.
            filesAccess(false)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val settings = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
            // The settings intent names this app's own package.
            assertEquals("package:" + main.packageName, settings.dataString)
            // The access check reads the app op, not the result code, so the op is set to the
            // answer before the result is delivered.
            filesAccess(allowed)
            shadowOf(main).receiveResult(settings, if (allowed) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            return main
        }
        val refused = mainBack(false)
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast())
        assertTrue(refused.isFinishing)
        // Access given: location is asked; either location permission denied closes the app.
        for (answer in listOf(intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED), intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))) {
            val main = mainBack(true)
            val request = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
            assertFalse(main.isFinishing)
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer)
            assertEquals("Allow permission!", ShadowToast.getTextOfLatestToast())
            assertTrue(main.isFinishing)
        }
        val granted = mainBack(true)
        val request = shadowOf(granted).lastRequestedPermission
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertFalse(granted.isFinishing)
        // Three toasts in all: one storage refusal and two location refusals. The granted run adds
        // none.
        assertEquals(3, ShadowToast.shownToastCount())

        // A device without the app's own all-files-access screen: the general one opens.
        shadowOf(Device.app).checkActivities(true)
        shadowOf(Device.app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AllFilesAccess" } })
        filesAccess(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(main).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun homeCardsAndButtons() {
        filesAccess(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Access was already granted, so no settings screen is requested.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        fun click(id: Int) = main.findViewById<View>(id).performClick()
        fun opened() = shadowOf(main).nextStartedActivity?.component?.className
        // With location off, Send and Receive must each show one dialog and start nothing.
        Device.location(false)
        for (button in listOf(R.id.sendBtn, R.id.receiveBtn)) {
            val shown = ShadowDialog.getShownDialogs().size
            click(button)
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(
                "Location is turned off. Please turn on location to continue.",
                dialog.findViewById<TextView>(android.R.id.message).text.toString()
            )
            dialog.dismiss()
            assertNull(opened())
        }
        Device.location(true)
        click(R.id.storageAnalyzerBtn)
        assertEquals(StorageAnalyzerActivity::class.java.name, opened())
        click(R.id.phoneCloneBtn)
        assertEquals(PhoneClone::class.java.name, opened())
        click(R.id.receiveBtn)
        assertEquals(ReceiveDataActivity::class.java.name, opened())
        click(R.id.sendBtn)
        // Lets the navigation to the send fragment finish before its destination is read.
        Device.idle()
        val nav = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        assertEquals(R.id.sendFragment, nav.currentDestination!!.id)
        // Back from Send returns home; Back on home finishes.
        main.onBackPressed()
        Device.idle()
        assertEquals(R.id.mainFragment, nav.currentDestination!!.id)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

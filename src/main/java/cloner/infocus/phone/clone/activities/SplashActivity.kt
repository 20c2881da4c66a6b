/*
 * Shows a fullscreen splash and starts an interstitial load. After a one-second wait on a
 * main-thread handler, it opens MainActivity by either a plain path or an ad path, chosen by the
 * stored "isFirst" flag.
 */
package cloner.infocus.phone.clone.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.utilities.SharedPreferenceUtils

class SplashActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        loadInterstial()
    }

    override fun onResume() {
        super.onResume()
        // The 1000 ms delay keeps the splash on screen before it navigates; onPause cancels it.
        handler.postDelayed({
            // When "isFirst" reads false the plain path is taken. startNewActivtySplash finishes
            // this activity itself, so only the other branch calls finish here.
            if (!SharedPreferenceUtils.getBooleanData(
                    this@SplashActivity,
                    "isFirst"
                )
            ) {
                startNewActivtySplash(MainActivity())
            } else {
                startNewActivtySplashAds(MainActivity())
                finish()
            }
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Only the class of the passed instance is used to build the intent.
     */
    private fun startNewActivtySplash(activity: Activity) {
        val myIntent = Intent(applicationContext, activity.javaClass)
        startActivity(myIntent)
        finish()
    }
}

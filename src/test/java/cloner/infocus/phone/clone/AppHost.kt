/*
 * Runs the app under Robolectric as a program rather than a check. It starts SplashActivity,
 * advances the main looper's clock so the splash's delayed launch fires, and builds MainActivity
 * from the intent the splash started. It then prints the visible view tree as plain text. show
 * walks that tree depth first.
 */
package cloner.infocus.phone.clone

import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import cloner.infocus.phone.clone.activities.MainActivity
import cloner.infocus.phone.clone.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command's runner (not a test): Robolectric hosts the app, SplashActivity opens
 * MainActivity after its delay, and the screen reached is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        // A device has a shared storage volume.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().absolutePath)
        // setup() runs create, start and resume, so any delayed work the splash posts is already
        // queued on the main looper.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the paused clock by one second runs every task due by then, including the
        // splash's launch of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(splash).nextStartedActivity
        // Building MainActivity from that intent keeps whatever extras the splash put in it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Runs what MainActivity posted during setup, so the printed screen is settled.
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: " + main.javaClass.simpleName)
        show(main.window.decorView)
    }

    /**
     * Branch order matters: CompoundButton extends Button, which extends TextView, so each
     * subclass must be tested first. Blank texts print nothing.
     */
    private fun show(view: View) {
        if (!view.isShown) return
        when (view) {
            is CompoundButton -> println("[box] " + view.text)
            is Button -> println("[button] " + view.text)
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
        // Prints clickable non-text views that carry a content description, such as an icon
        // button. TextViews are left out because their text was already printed.
        if (view.isClickable && view !is TextView && view.contentDescription != null) {
            println("[control] " + view.contentDescription)
        }
    }
}

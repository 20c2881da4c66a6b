/*
 * Drives the phone-choice screen under Robolectric and checks which activity each button starts,
 * and what stops the new-phone button from starting one. The single test runs its steps in order
 * on one screen. Both buttons first open their activities. With location off, the new-phone button
 * starts nothing and shows one dialog with the location message. With fine location denied, it
 * starts nothing and requests only that permission.
 */
package cloner.infocus.phone.clone

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.view.View
import android.widget.TextView
import cloner.infocus.phone.clone.activities.OldPhone
import cloner.infocus.phone.clone.activities.PhoneClone
import cloner.infocus.phone.clone.activities.ReceiveDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PhoneCloneTest {
    @Test
    fun newPhoneChecksThenReceivesOldPhoneSelects() {
        Device.prepare()
        val screen = Robolectric.buildActivity(PhoneClone::class.java).setup().get()
        fun click(id: Int) = screen.findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent it returns, so each call reads a new start, and
        // null means the click started nothing.
        fun opened() = shadowOf(screen).nextStartedActivity?.component?.className
        click(R.id.newPhone)
        assertEquals(ReceiveDataActivity::class.java.name, opened())
        click(R.id.oldPhone)
        assertEquals(OldPhone::class.java.name, opened())

        Device.location(false)
        click(R.id.newPhone)
        assertNull(opened())
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(
            "Location is turned off. Please turn on location to continue.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        )

        // A missing permission is asked for (only it), before location is looked at.
        shadowOf(Device.app).denyPermissions(ACCESS_FINE_LOCATION)
        click(R.id.newPhone)
        assertNull(opened())
        // The count is still 1, the earlier location dialog, so no second location dialog was
        // shown while the permission was missing.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(listOf(ACCESS_FINE_LOCATION), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
    }
}

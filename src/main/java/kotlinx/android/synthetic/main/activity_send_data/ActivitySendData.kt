// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin would
// generate for res/layout/activity_send_data.xml; that plugin does not run in this Maven build.
package kotlinx.android.synthetic.main.activity_send_data

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.R
import com.google.android.material.textview.MaterialTextView
import com.skyfishjy.library.RippleBackground

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.waitingGif: RippleBackground get() = findViewById(R.id.waitingGif)
val Activity.sendAnimationView: RippleBackground get() = findViewById(R.id.sendAnimationView)
val Activity.waitingLayout: LinearLayout get() = findViewById(R.id.waitingLayout)
val Activity.mainLayout: RelativeLayout get() = findViewById(R.id.mainLayout)
val Activity.waitingText: MaterialTextView get() = findViewById(R.id.waitingText)
val Activity.searchDeviceName: MaterialTextView get() = findViewById(R.id.searchDeviceName)

// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin would
// generate for res/layout/fragment_send.xml; that plugin does not run in this Maven build.
package kotlinx.android.synthetic.main.fragment_send.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import cloner.infocus.phone.clone.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView

val View.viewpager: ViewPager get() = findViewById(R.id.viewpager)
val View.tabs: TabLayout get() = findViewById(R.id.tabs)
val View.back: ImageView get() = findViewById(R.id.back)
val View.sendBtn: MaterialButton get() = findViewById(R.id.sendBtn)
val View.sendLayout: LinearLayout get() = findViewById(R.id.sendLayout)
val View.selectItem: MaterialTextView get() = findViewById(R.id.selectItem)

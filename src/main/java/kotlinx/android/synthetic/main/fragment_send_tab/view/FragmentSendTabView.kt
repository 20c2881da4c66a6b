// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin would
// generate for res/layout/fragment_send_tab.xml; that plugin does not run in this Maven build.
package kotlinx.android.synthetic.main.fragment_send_tab.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.R
import com.google.android.material.checkbox.MaterialCheckBox

val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.selectAll: MaterialCheckBox get() = findViewById(R.id.selectAll)
val View.empty_text: LinearLayout get() = findViewById(R.id.empty_text)

/*
 * Shows the installed apps for the send tab as a three-column grid, with a loading dialog until
 * the list arrives and an empty-state view when it has no entries. The list comes from
 * ViewModelClass.apps, observed in onCreateView. Each emission rebuilds the ApplicationAdapter
 * tied to the parent SendFragment, sorts the list by name and switches between the grid and the
 * empty view. The select-all checkbox forwards to the adapter's selectAll or clearSelected.
 */
package cloner.infocus.phone.clone.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.ViewModelClass
import cloner.infocus.phone.clone.adapters.ApplicationAdapter
import cloner.infocus.phone.clone.models.Apps
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils

class ApplicationsFragment(transferTabFragment: SendFragment? = null) : BaseFragment() {
    // Re-created by the system without an argument, the tab reports to its parent SendFragment.
    private val transferTabFragment by lazy { transferTabFragment ?: requireParentFragment() as SendFragment }

    private var appsList: ArrayList<Apps>? = null
    private var adapter: ApplicationAdapter? = null


    /**
     * Builds another fragment that shares this one's transferTabFragment, which forces the lazy
     * lookup here, and stores position in its arguments.
     */
    fun newInstance(position: Int): ApplicationsFragment {
        val fragment = ApplicationsFragment(transferTabFragment)
        val args = Bundle()
        args.putInt("position", position)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_send_tab, container, false)

        appsList = arrayListOf()
        showDialog("loading")
        // ViewModelProviders.of(this) scopes the model to this fragment, so the model outlives
        // configuration changes of the fragment.
        val model: ViewModelClass = ViewModelProviders.of(this).get(ViewModelClass::class.java)
        // The observer follows this view's lifecycle, so it goes when the view is destroyed.
        // isAdded guards requireActivity all the same.
        model.apps.observe(viewLifecycleOwner) {
            if (isAdded) {
                // Each new list replaces appsList and gets a fresh adapter and layout manager
                // rather than an update to the old ones.
                appsList = it
                adapter = ApplicationAdapter(
                    requireActivity(),
                    appsList!!, transferTabFragment
                )

                rootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                    GridLayoutManager(requireActivity(), 3)
                rootView!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                    DefaultItemAnimator()
                rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                appsList!!.sortWith(Comparator { o1, o2 -> o1.name.compareTo(o2.name) })
                checkEmptyView()
                hideDialog()

            }
        }
        // Fires on every change of the box, not only on taps, and does nothing while adapter is
        // still null before the first list arrives.
        rootView!!.findViewById<CheckBox>(R.id.selectAll).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                adapter?.selectAll()

            } else {
                adapter?.clearSelected()
            }
        }



        return rootView
    }

    /**
     * Fetches the apps off the main thread with FileUtils.fetchAppsList, then builds the grid the
     * same way the observer does. The isAdded check in onPostExecute skips the view work if the
     * fragment was detached in the meantime.
     */
    private fun loadAllApps() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                showDialog(getString(R.string.loading))
            }

            override fun onPostExecute(o: Any?) {
                if (isAdded) {
                    adapter = ApplicationAdapter(requireActivity(), appsList!!, transferTabFragment)

                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                        GridLayoutManager(requireActivity(), 3)
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                        DefaultItemAnimator()
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    appsList!!.sortWith(Comparator { o1, o2 -> o1.name.compareTo(o2.name) })
                    checkEmptyView()
                    hideDialog()
                }
            }

            override fun doInBackground(vararg params: Any?): Any? {
                appsList = FileUtils().fetchAppsList(requireActivity())
                return null
            }
        }.execute(null, null, null)
    }

    /**
     * Needs appsList and rootView to be set. An empty list hides the grid and shows empty_text,
     * and any other list does the reverse.
     */
    private fun checkEmptyView() {
        if (appsList!!.isEmpty()) {
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.empty_text).visibility = View.VISIBLE
        } else {
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.empty_text).visibility = View.GONE
        }
    }


}

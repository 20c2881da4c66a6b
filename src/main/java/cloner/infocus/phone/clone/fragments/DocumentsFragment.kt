/*
 * Lists the device's documents in a three-column grid for the send screen, with a select-all
 * checkbox that drives the adapter's selection. onCreateView resets docList, starts a background
 * load and wires the checkbox. The load fills docList from FileUtils, then onPostExecute builds a
 * DocumentAudioAdapter around that list and the owning SendFragment, sorts the list by name and
 * switches between grid and empty view. The adapter and docList are shared between the load
 * callback and the checkbox listener, and the adapter stays null until the load completes.
 */
package cloner.infocus.phone.clone.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.adapters.DocumentAudioAdapter
import cloner.infocus.phone.clone.models.FileModel
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils

class DocumentsFragment(transferTabFragment: SendFragment? = null) :
    BaseFragment() {
    // Re-created by the system without an argument, the tab reports to its parent SendFragment.
    private val transferTabFragment by lazy { transferTabFragment ?: requireParentFragment() as SendFragment }


    private var docList: ArrayList<FileModel>? = null
    private var adapter: DocumentAudioAdapter? = null

    /**
     * Builds a sibling tab that reports to the same SendFragment and carries the position in its
     * arguments. Reading transferTabFragment here resolves the lazy value, so an instance made
     * without an argument needs a parent fragment by then.
     */
    fun newInstance(position: Int): DocumentsFragment {
        val fragment = DocumentsFragment(transferTabFragment)
        val args = Bundle()
        args.putInt("position", position)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_send_tab, container, false)
        // docList is non-null from here on, which the !! reads in onPostExecute and checkEmptyView
        // rely on; the load replaces this list with a new one rather than filling it.
        docList = ArrayList()
        fetchAllDocs()
        // The adapter is assigned only in onPostExecute, so a tap before the load finishes selects
        // nothing.
        rootView!!.findViewById<CheckBox>(R.id.selectAll)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    adapter?.selectAll()
                } else {
                    adapter?.clearSelected()
                }
            }
        return rootView
    }

    private fun fetchAllDocs() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                showDialog(getString(R.string.loading))
            }

            override fun onPostExecute(result: Any?) {
                // If the fragment was detached while loading, no adapter or grid is built.
                if (isAdded) {
                    adapter = DocumentAudioAdapter(
                        requireActivity(),
                        docList!!,
                        transferTabFragment
                    )
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                        GridLayoutManager(requireActivity(), 3)
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                        DefaultItemAnimator()
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    // Sorts in place by the natural order of name, on the same list the adapter
                    // was just given.
                    docList!!.sortWith { lhs: FileModel, rhs: FileModel ->
                        lhs.name.compareTo(
                            rhs.name
                        )
                    }
                    checkEmptyView()
                    hideDialog()
                }
            }

            override fun doInBackground(vararg params: Any?): Any? {
                // The list comes back through docList rather than the return value;
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when this runs.
                docList = FileUtils().fetchDocList(requireActivity())
                return null
            }
        }.execute(null, null, null)
    }

    /**
     * With zero documents the grid is hidden and empty_text shown; with one or more it is the
     * reverse.
     */
    private fun checkEmptyView() {
        if (docList!!.isEmpty()) {
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.empty_text).visibility = View.VISIBLE
        } else {
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.empty_text).visibility = View.GONE
        }
    }
}

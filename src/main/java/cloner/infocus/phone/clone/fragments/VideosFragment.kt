/*
 * Shows the device's videos as one of the send tabs, in a three-column grid. A loading dialog
 * stays up until the videos LiveData from ViewModelClass delivers a list. Each delivered list
 * replaces videoList, gets a new ImagesVideoAdapter built with the parent SendFragment, and then
 * switches between the grid and an empty message. The select-all checkbox passes its state to
 * whichever adapter is current.
 */
package cloner.infocus.phone.clone.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.ViewModelClass
import cloner.infocus.phone.clone.adapters.ImagesVideoAdapter
import cloner.infocus.phone.clone.models.FileModel
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils

import kotlinx.android.synthetic.main.fragment_send_tab.view.*

class VideosFragment(transferTabFragment: SendFragment? = null) : BaseFragment() {
    // Re-created by the system without an argument, the tab reports to its parent SendFragment.
    private val transferTabFragment by lazy { transferTabFragment ?: requireParentFragment() as SendFragment }

    private var adapter: ImagesVideoAdapter? = null
    private var videoList: ArrayList<FileModel>? = null

    // Builds a sibling tab that shares this tab's SendFragment and stores the page position under
    // "position" in its arguments.
    fun newInstance(position: Int): VideosFragment {
        val fragment = VideosFragment(transferTabFragment)
        val args = Bundle()
        args.putInt("position", position)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_send_tab, container, false)
        videoList = ArrayList()
        // The dialog stays up until the first list arrives in the observer below.
        showDialog("loading")
        // The observer follows this view's lifecycle, so it goes when the view is destroyed;
        // isAdded skips any call while detached.
        ViewModelProviders.of(this).get(ViewModelClass::class.java).videos.observe(viewLifecycleOwner) { fileModels ->
            if (isAdded) {
                videoList = fileModels
                // Every delivery replaces both videoList and the adapter, so checkEmptyView below
                // tests the newest list.
                adapter = ImagesVideoAdapter(requireActivity(), videoList!!, transferTabFragment)
                // Three columns per row.
                rootView!!.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)
                rootView!!.recyclerView.itemAnimator = DefaultItemAnimator()
                rootView!!.recyclerView.adapter = adapter
                checkEmptyView()
                hideDialog()
            }
        }
        // The adapter is null until the first list arrives, so toggling select-all before then
        // does nothing.
        rootView!!.selectAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                adapter?.selectAll()
            } else {
                adapter?.clearSelected()
            }
        }
        return rootView
    }

    @SuppressLint("StaticFieldLeak")
    private fun fetchVideoFiles() {
        // This loads the list through FileUtils instead of the ViewModel. It shows the loading
        // dialog first, fills videoList in doInBackground, and then builds the grid in
        // onPostExecute.
        @SuppressLint("StaticFieldLeak") val coroutinesAsyncTask: CoroutinesAsyncTask<Any?, Any?, Any?> = object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                showDialog(getString(R.string.loading))
            }

            override fun doInBackground(vararg params: Any?): Any? {
                videoList = FileUtils().fetchVideoList(requireActivity())
                return null
            }

            override fun onPostExecute(o: Any?) {
                // The fragment may be detached before loading ends. requireActivity would throw in
                // that case, so the grid is only built while the fragment is added.
                if (isAdded) {
                    adapter = ImagesVideoAdapter(requireActivity(), videoList!!, transferTabFragment)
                    rootView!!.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)
                    rootView!!.recyclerView.itemAnimator = DefaultItemAnimator()
                    rootView!!.recyclerView.adapter = adapter
                    checkEmptyView()
                    hideDialog()
                }
            }
        }
        coroutinesAsyncTask.execute(null, null, null)
    }

    private fun checkEmptyView() {
        // videoList must be non-null here. onCreateView sets it before any delivery or load can
        // call this.
        if (videoList!!.isEmpty()) {
            rootView!!.recyclerView.visibility = View.GONE
            rootView!!.empty_text.visibility = View.VISIBLE
        } else {
            rootView!!.recyclerView.visibility = View.VISIBLE
            rootView!!.empty_text.visibility = View.GONE
        }
    }

}

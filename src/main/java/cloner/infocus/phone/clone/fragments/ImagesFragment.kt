/*
 * Shows the device's images in a three-column grid for the send screen, fed by the images LiveData
 * of a fragment-scoped ViewModelClass rather than by a load started in onCreateView. Each emission
 * replaces photosList, builds a new ImagesVideoAdapter around it and the owning SendFragment,
 * switches between grid and empty view and hides the loading dialog shown earlier. The select-all
 * checkbox reads the adapter field at tap time, so it acts on the adapter from the latest
 * emission.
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
import cloner.infocus.phone.clone.adapters.ImagesVideoAdapter
import cloner.infocus.phone.clone.models.FileModel
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils

class ImagesFragment(transferTabFragment: SendFragment? = null) :
    BaseFragment() {
    // Re-created by the system without an argument, the tab reports to its parent SendFragment.
    private val transferTabFragment by lazy { transferTabFragment ?: requireParentFragment() as SendFragment }


    private var photosList: ArrayList<FileModel>? = null
    private var adapter: ImagesVideoAdapter? = null
    /**
     * Builds a sibling tab reporting to the same SendFragment, with the position in its arguments;
     * reading transferTabFragment resolves the lazy value, which for an instance made without an
     * argument requires a parent fragment.
     */
    fun newInstance(position: Int): ImagesFragment {
        val fragment = ImagesFragment(transferTabFragment)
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
        photosList = ArrayList()
        // The dialog stays up until the first images emission reaches hideDialog below.
        showDialog("loading")
        // The ViewModel is scoped to this fragment, and the observer below to this view, so it
        // is removed when the view is gone.
        val viewModel = ViewModelProviders.of(this).get(ViewModelClass::class.java)
        viewModel.images.observe(viewLifecycleOwner) {
            // Updates that arrive while the fragment is detached are skipped here.
            if (isAdded) {
                // photosList must follow each emission because checkEmptyView reads it, not the
                // adapter.
                photosList = it
                // The emitted list must be non-null; the !! throws NullPointerException otherwise.
                adapter = ImagesVideoAdapter(requireActivity(), it!!, transferTabFragment)
                // Every emission installs a fresh layout manager, animator and adapter, so a
                // second emission replaces the grid's contents wholesale instead of updating the
                // previous adapter.
                rootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                    GridLayoutManager(requireActivity(), 3)
                rootView!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                    DefaultItemAnimator()
                rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                checkEmptyView()
                hideDialog()
            }
        }
        // The adapter exists only after the first images emission, so a tap before it selects
        // nothing.
        rootView!!.findViewById<CheckBox>(R.id.selectAll).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                adapter?.selectAll()
            } else {
                adapter?.clearSelected()
            }
        }
        return rootView
    }

    private fun fetchPhotosList() {
        object : CoroutinesAsyncTask<Any?, Any?, Any?>() {
            override fun onPreExecute() {
                showDialog(getString(R.string.loading))
            }

            override fun onPostExecute(result: Any?) {
                if (isAdded) {
                    adapter =
                        ImagesVideoAdapter(requireActivity(), photosList!!, transferTabFragment)
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                        GridLayoutManager(requireActivity(), 3)
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
                        DefaultItemAnimator()
                    rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    checkEmptyView()
                    hideDialog()
                }
            }

            override fun doInBackground(vararg params: Any?): Any? {
                photosList = FileUtils().fetchPhotoList(requireActivity())
                return null
            }
        }.execute(null, null, null)
    }

    /**
     * An emission of an empty list hides the grid and shows empty_text; a list of, say, 12 images
     * shows the grid and hides the text.
     */
    private fun checkEmptyView() {
        if (photosList!!.isEmpty()) {
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.empty_text).visibility = View.VISIBLE
        } else {
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.empty_text).visibility = View.GONE
        }
    }
}

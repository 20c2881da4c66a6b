/*
 * Shows the audio tab of the send screen. It inflates the shared send-tab layout, shows a loading
 * dialog, and waits for the view model's audio list. When the list arrives, it fills a
 * three-column grid through an adapter tied to the parent SendFragment. It then switches between
 * the grid and an empty-state text. A select-all checkbox passes selection changes to whichever
 * adapter is current.
 */
package cloner.infocus.phone.clone.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.ViewModelClass
import cloner.infocus.phone.clone.adapters.DocumentAudioAdapter
import cloner.infocus.phone.clone.models.FileModel
import cloner.infocus.phone.clone.utilities.CoroutinesAsyncTask
import cloner.infocus.phone.clone.utilities.FileUtils
import kotlinx.android.synthetic.main.fragment_send_tab.view.*

class AudioFragment(transferTabFragment: SendFragment? = null) : BaseFragment() {
    // Re-created by the system without an argument, the tab reports to its parent SendFragment.
    private val transferTabFragment by lazy { transferTabFragment ?: requireParentFragment() as SendFragment }
    // Stays null until the first list arrives, so select-all taps before then do nothing because
    // of the safe calls.
    private var adapter: DocumentAudioAdapter? = null
    // Starts as an empty list in onCreateView and is then replaced by the observed list;
    // checkEmptyView asserts it is non-null.
    private var musicList: ArrayList<FileModel>? = null



    // Reading transferTabFragment here forces the lazy value, so on an instance built without an
    // argument this needs the fragment to be attached to a parent. The new tab gets that same
    // SendFragment plus a "position" argument.
    fun newInstance(position: Int): AudioFragment {
        val fragment = AudioFragment(transferTabFragment)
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
        setRootView(inflater.inflate(R.layout.fragment_send_tab,container,false))

        musicList = ArrayList()

        // Only the observer hides this dialog, so it stays up until the view model first delivers
        // a list.
        showDialog("loading")
        // Scoped to this fragment, so the view model outlives configuration changes of this tab
        // but is not shared with sibling tabs.
        val viewModelClass =
            ViewModelProviders.of(this).get(ViewModelClass::class.java)
        // The observer is tied to this view's lifecycle, so it goes when the view is destroyed.
        // The isAdded check guards requireActivity all the same.
        viewModelClass.audios
            .observe(viewLifecycleOwner, Observer() { audios: ArrayList<FileModel> ->
                // update UI

                if (isAdded) {
                    // The adapter below receives this same list instance.
                    musicList = audios

                    // Every emission builds a fresh adapter and layout manager rather than
                    // updating the existing ones.
                    adapter = DocumentAudioAdapter(
                        requireActivity(),
                        musicList!!,
                        transferTabFragment
                    )
                    getRootView()!!.recyclerView.layoutManager =
                        GridLayoutManager(requireActivity(), 3)
                    getRootView()!!.recyclerView.itemAnimator = DefaultItemAnimator()
                    getRootView()!!.recyclerView.adapter = adapter
                    checkEmptyView()
                    hideDialog()
                }
            })

        // Checking selects every item; unchecking clears the selection.
        getRootView()!!.selectAll.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                adapter?.selectAll()
            }else{
                adapter?.clearSelected()
            }
        }
        return getRootView()
    }

    private fun fetchMusicFiles() {
        @SuppressLint("StaticFieldLeak") val coroutinesAsyncTask: CoroutinesAsyncTask<Any?, Any?, Any?> =
            object : CoroutinesAsyncTask<Any?, Any?, Any?>() {

                override fun onPreExecute() {
                    showDialog(getString(R.string.loading))
                }

                override fun onPostExecute(result: Any?) {
                    if (isAdded) {
                        adapter = DocumentAudioAdapter(
                            requireActivity(),
                            musicList!!,
                            transferTabFragment
                        )
                        getRootView()!!.recyclerView.layoutManager =
                            GridLayoutManager(requireActivity(), 3)
                        getRootView()!!.recyclerView.itemAnimator = DefaultItemAnimator()
                        getRootView()!!.recyclerView.adapter = adapter
                        checkEmptyView()
                        hideDialog()
                    }
                }

                override fun doInBackground(vararg params: Any?): Any? {
                    musicList = FileUtils().fetchMusicList(requireActivity())
                    return null
                }
            }
        coroutinesAsyncTask.execute(null, null, null)
    }

    private fun checkEmptyView() {
        // An empty list hides the grid and shows empty_text; any list with at least one item does
        // the reverse.
        if (musicList!!.isEmpty()) {
            getRootView()!!.recyclerView.visibility = View.GONE
            getRootView()!!.empty_text.visibility = View.VISIBLE
        } else {
            getRootView()!!.recyclerView.visibility = View.VISIBLE
            getRootView()!!.empty_text.visibility = View.GONE
        }
    }

}

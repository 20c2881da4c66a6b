/*
 * Hosts the send screen, a ViewPager with five tabs for apps, images, audio, videos and documents.
 * Each tab is created with this fragment as its parent. The shared selection lives in
 * senderModelList. The public methods sendButtonVisible and removeItemAfterUnCheck act on that
 * list for any caller holding this fragment. The size of the list decides whether the send bar
 * shows. Pressing send passes the list to SendDataActivity when location is on; otherwise it asks
 * for location to be enabled.
 */
package cloner.infocus.phone.clone.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager

import cloner.infocus.phone.clone.R
import cloner.infocus.phone.clone.activities.SendDataActivity
import cloner.infocus.phone.clone.adapters.SendTabViewPagerAdapter

import kotlinx.android.synthetic.main.fragment_send.view.*

import java.io.Serializable

class SendFragment : BaseFragment() {

    /**
     * Builds the five send tabs and shows the send bar only while at least one item is selected.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_send, container, false)
        // Each new view starts with an empty selection, so nothing chosen earlier survives a
        // re-created view.
        senderModelList = ArrayList()
        // ViewPager keeps this many pages on each side of the current one, so all five tabs stay
        // alive and keep their selections while swiping.
        rootView!!.viewpager.offscreenPageLimit = 5
        rootView!!.viewpager.adapter = SendTabViewPagerAdapter(childFragmentManager, this)
        initViewPager(rootView!!.viewpager)
        // The true argument makes the TabLayout take its titles from the adapter and refresh them
        // whenever the adapter changes.
        rootView!!.tabs.setupWithViewPager(rootView!!.viewpager, true)
        rootView!!.back.setOnClickListener { rootView!!.findNavController().popBackStack() }
        // Any exception while launching is only printed, and the user stays on this screen.
        rootView!!.sendBtn.setOnClickListener {
            try {
                startActivityToSend()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return rootView
    }

    private fun startActivityToSend() {
        try {
            if (isLocationEnabled) {
                val i = Intent(requireContext(), SendDataActivity::class.java)
                // The whole selection goes as one Serializable extra, so every entry in it must be
                // serializable for the intent to carry it.
                i.putExtra("sendList", senderModelList as Serializable?)
                i.putExtra("isFromClone", "no")
                startActivity(i)
                // Finishing the host activity means pressing back from SendDataActivity does not
                // return to this screen.
                requireActivity().finish()
            } else {
                locationEnableDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViewPager(viewpager: ViewPager?) {
        val adapter = SendTabViewPagerAdapter(childFragmentManager, this)
        // The order of these calls is the order in which the tabs appear. Each tab gets this
        // fragment so it can reach the shared selection.
        adapter.addFragment(ApplicationsFragment(this), getString(R.string.apps))
        adapter.addFragment(ImagesFragment(this), getString(R.string.images))
        adapter.addFragment(AudioFragment(this), getString(R.string.audio))
        adapter.addFragment(VideosFragment(this), getString(R.string.videos))
        adapter.addFragment(DocumentsFragment(this), getString(R.string.docs))

        viewpager!!.adapter = adapter
    }

    /**
     * With three entries selected, the bar shows with the text "Selected file(s) are: 3". With
     * none, the bar is removed from the layout.
     */
    fun sendButtonVisible() {
        if (senderModelList!!.size > 0) {
            rootView!!.sendLayout.visibility = View.VISIBLE
            rootView!!.selectItem.text = "Selected file(s) are: " + senderModelList!!.size
        } else {
            rootView!!.sendLayout.visibility = View.GONE
        }
    }

    fun removeItemAfterUnCheck(uri: String) {
        try {
            var i = 0
            // The index only advances when nothing is removed, because removeAt shifts the later
            // entries down. For paths [a, b, b, c] and uri b, the list becomes [a, c], so every
            // match is removed, not just the first.
            while (i < senderModelList!!.size) {
                if (uri == senderModelList!!.get(i).path) {
                    senderModelList!!.removeAt(i)
                } else {
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

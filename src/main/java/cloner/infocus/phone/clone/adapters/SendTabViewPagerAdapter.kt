/*
 * Supplies the send screen's tab pages to a ViewPager. Positions 0 to 3 build new applications,
 * images, audio and videos fragments tied to the given SendFragment. The tab count and titles come
 * from lists filled by addFragment, so addFragment must be called once per tab, in tab order, for
 * the tabs to appear.
 */
package cloner.infocus.phone.clone.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cloner.infocus.phone.clone.fragments.ApplicationsFragment
import cloner.infocus.phone.clone.fragments.AudioFragment
import cloner.infocus.phone.clone.fragments.ImagesFragment
import cloner.infocus.phone.clone.fragments.SendFragment
import cloner.infocus.phone.clone.fragments.VideosFragment

import java.util.ArrayList

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and neighbouring
 * pages go no further than started.
 */
class SendTabViewPagerAdapter (fm: FragmentManager, private val transferTabFragment: SendFragment) : FragmentPagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    /**
     * Example: after four addFragment calls getCount is 4 and every position is served by the when
     * branches, so the added fragments only count tabs. A fifth added fragment would be returned
     * as it is at position 4.
     */
    override fun getItem(position: Int): Fragment {

        when (position) {
            0 ->
                return ApplicationsFragment(transferTabFragment).newInstance(position)

            1 ->
                return ImagesFragment(transferTabFragment).newInstance(position)

            2 ->
                return AudioFragment(transferTabFragment).newInstance(position)

            3 ->
                return VideosFragment(transferTabFragment).newInstance(position)

            else -> return mFragmentList[position]
        }

    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Both arguments must be non-null. A fragment and its title share one index in the two lists,
     * which getPageTitle relies on.
     */
    fun addFragment(fragment: Fragment?, title: String?) {
        mFragmentList.add(fragment!!)
        mFragmentTitleList.add(title!!)
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}

/*
 * Feeds a fixed list of fragments to a ViewPager and their titles to EasySlidingTabs. Position i
 * maps to fragments[i] and titles[i]. The page count comes from fragments alone, so titles needs
 * at least as many entries or getPageTitle throws IndexOutOfBoundsException.
 */
package com.garrenor.www.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.SpannableString
import com.camnter.easyslidingtabs.widget.EasySlidingTabs

class TabFragmentAdapter(fm:FragmentManager,
                         private val titles:List<String>,
                         private val fragments:List<Fragment>):
        FragmentPagerAdapter(fm), EasySlidingTabs.TabsTitleInterface {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Returns 0 for this side and for the other three, so this adapter gives the tabs no
     * drawables.
     */
    override fun getTabDrawableLeft(position: Int): Int {
        return 0
    }

    override fun getTabDrawableRight(position: Int): Int {
        return 0
    }

    override fun getTabDrawableTop(position: Int): Int {
        return 0
    }

    override fun getTabDrawableBottom(position: Int): Int {
        return 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getTabTitle(position: Int): SpannableString {
        return SpannableString(this.getPageTitle(position))
    }
}

/*
 * Pages through a fixed list of views, adding each to the container when it is created and
 * removing it when it is destroyed. isViewFromObject is plain equality because instantiateItem
 * returns the view itself as the page key.
 */
package com.garrenor.www.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class ViewPagerAdapter(private val mViewList:List<View>):PagerAdapter(){
    override fun getCount(): Int {
        return mViewList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view==`object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mViewList[position])
        return mViewList[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(mViewList[position])
    }

}

/*
 * Hosts four order lists as ViewPager tabs: all, to pay, to send and to receive, each backed by
 * its own fragment. The sliding tab strip is bound to the same pager, and the pager then jumps to
 * selectedTab. Its response callback and bindPresenter are empty, so this activity sends no
 * requests itself.
 */
package com.garrenor.www.activity.order

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import com.camnter.easyslidingtabs.widget.EasySlidingTabs
import com.garrenor.www.R
import com.garrenor.www.adapter.TabFragmentAdapter
import com.garrenor.www.base.BaseActivity
import com.garrenor.www.base.BaseFragment
import com.garrenor.www.listener.ResponseCallback
import java.io.IOException

class OrderManagerActivity : BaseActivity() {
    private lateinit var tabAdapter: TabFragmentAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initViews() {
        setNavTitle(getString(R.string.my_order))
        findViewById<ImageButton>(R.id.nav_back_btn).setOnClickListener { finish() }

        // Titles and fragments are paired by position, so both lists must keep the same length and
        // order.
        val titles = listOf(
                getString(R.string.order_all),
                getString(R.string.order_to_pay),
                getString(R.string.order_to_send),
                getString(R.string.order_to_receive))
        val fragments = listOf<BaseFragment>(
                ToAllOrderFragment(),
                ToPayOrderFragment(),
                ToSendOrderFragment(),
                ToReceiveOrderFragment()
        )

        tabAdapter = TabFragmentAdapter(supportFragmentManager, titles, fragments)
        findViewById<ViewPager>(R.id.order_vp).setAdapter(tabAdapter)
        findViewById<EasySlidingTabs>(R.id.order_tabs).setViewPager(findViewById<ViewPager>(R.id.order_vp))

        // selectedTab should be a valid tab index, 0 to 3.
        findViewById<ViewPager>(R.id.order_vp).setCurrentItem(selectedTab)
    }

    override fun createPresenter(): ResponseCallback {
        return OrderManagerCallback()
    }

    class OrderManagerCallback : ResponseCallback {
        override fun onSuccess(type: Any, body: String?) {}

        override fun onFailure(e: IOException?) {}
    }

    override fun bindPresenter(callback: ResponseCallback) {}

    override fun onClick(v: View?) {}

    companion object {
        /**
         * Kept in the companion object, so its value is shared by every instance; this class only
         * reads it and never resets it.
         */
        var selectedTab = 0
    }

}

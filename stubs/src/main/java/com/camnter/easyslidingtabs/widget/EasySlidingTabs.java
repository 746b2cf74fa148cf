// Stands for EasySlidingTabs (com.camnter.easyslidingtabs): a scrolling row of tabs bound to a ViewPager.
package com.camnter.easyslidingtabs.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasySlidingTabs extends HorizontalScrollView {

    /** What a pager adapter may give each tab: its title and the drawables around it (0 for none). */
    public interface TabsTitleInterface {
        SpannableString getTabTitle(int position);

        int getTabDrawableLeft(int position);

        int getTabDrawableTop(int position);

        int getTabDrawableRight(int position);

        int getTabDrawableBottom(int position);
    }

    private final LinearLayout tabs;
    private ViewPager pager;

    public EasySlidingTabs(Context context) {
        this(context, null);
    }

    public EasySlidingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    buildTabs();
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 16, 24, 16);
            if (adapter instanceof TabsTitleInterface) {
                TabsTitleInterface titles = (TabsTitleInterface) adapter;
                tab.setText(titles.getTabTitle(i));
                tab.setCompoundDrawablesWithIntrinsicBounds(titles.getTabDrawableLeft(i), titles.getTabDrawableTop(i),
                        titles.getTabDrawableRight(i), titles.getTabDrawableBottom(i));
            } else {
                tab.setText(adapter.getPageTitle(i));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        markSelected(pager.getCurrentItem());
    }

    /**
     * The selected tab is marked only by a fixed red text color, with the others dark gray; the
     * library's tabs also draw an indicator line under the selected tab and take their colors from
     * attributes.
     */
    private void markSelected(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
        }
    }
}

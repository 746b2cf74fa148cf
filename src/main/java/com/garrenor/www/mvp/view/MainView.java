/*
 * Single callback that hands the view a TabBarsBean and an int type.
 */
package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;
import com.garrenor.www.mvp.model.TabBarsBean;

public interface MainView extends BaseView {
    void settTabBars(TabBarsBean bars, int type);

}

/*
 * One callback that hands the view a UserWecahtInfoBean.
 */
package com.garrenor.www.mvp.view;

import com.garrenor.www.base.BaseView;
import com.garrenor.www.mvp.model.UserWecahtInfoBean;

public interface BindThirdPartyView extends BaseView {
    void setUserwecahtinfo(UserWecahtInfoBean bean);

}

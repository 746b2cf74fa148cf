/*
 * Loads the layout settings, parses them as TabBarsBean and passes them to the MainView.
 */
package com.garrenor.www.mvp.presenter;

import com.garrenor.www.base.BasePresenter;
import com.garrenor.www.mvp.error.ExceptionHandle;
import com.garrenor.www.mvp.model.TabBarsBean;
import com.garrenor.www.mvp.retrofit.BaseObserver;
import com.garrenor.www.mvp.retrofit.MGson;
import com.garrenor.www.mvp.retrofit.RetrofitManager;
import com.garrenor.www.mvp.view.MainView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter<MainView> {

    /**
     * type is not sent with the request; it is only handed back unchanged alongside the parsed
     * bean.
     */
    public void tabBars(int type) {

        BaseObserver baseObserver = new BaseObserver(context,false) {
            @Override
            public void OnSuccess(String date) throws JSONException {

                JSONObject jsonObject = new JSONObject(date);
                // data must be a JSON object whose keys match TabBarsBean's field names, such as
                // backgroud and tabbar.
                String data = jsonObject.getString("data");
                TabBarsBean tabBarsBean = MGson.newGson().fromJson(data, TabBarsBean.class);
                view.settTabBars(tabBarsBean,type);
            }

            @Override
            public void OnCompleted() {

            }

            // Failure and error paths leave the view untouched, so no layout is applied when the
            // request fails.
            @Override
            public void onFail(int errorCode) {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable t) {

            }
        };
        subscribe(RetrofitManager.getSingleton().Apiservice().tabBars(), baseObserver);
    }


}

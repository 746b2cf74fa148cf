/*
 * Holds a third-party profile's nickname and picture, filled by BindPresenter.userwecahtinfo.
 */
package com.garrenor.www.mvp.model;

public class UserWecahtInfoBean {


        /**
         * nick_name : 微信名字
         * user_picture : 微信头像
         */

        public String nick_name;
        public String user_picture;

}

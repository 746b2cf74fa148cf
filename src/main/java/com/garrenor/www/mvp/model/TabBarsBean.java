/*
 * Describes the screen layout that MainPresenter.tabBars parses from the response's data field. It
 * holds colour strings for the background, navigation bar and tab bar, a logo and back icon, and
 * two lists of buttons. Each navigation bar entry pairs a router string with an icon. Each tab bar
 * entry adds a title and separate normal and selected icons and colours.
 */
package com.garrenor.www.mvp.model;

import java.util.ArrayList;

public class TabBarsBean {


        /**
         * backgroud : #ffffff
         * nav_bg : #4cd964
         * nav_color : #ffffff
         * tabbar_bg : #f4f5f6
         * navigationbar : [{"router":"scan","icon":"http://sao.png"},{"router":"collect","icon":"http://2n.png"}]
         * tabbar : [{"title":"全港","router":"webview?url=http://www.baidu.com#abc","icon":"http://sdfsdfsdf.png","selected_icon":"http://dsfsdfsdf.png","color":"#888888","selected_color":"#7b7b7"},{"title":"優惠","router":"webview?url=http://www.google.com","icon":"http://sdfsdfsdf.png","selected_icon":"http://dsfsdfsdf.png","color":"#888888","selected_color":"#7b7b7"},{"title":"美食","router":"webview?url=http://tw.yahoo.com","icon":"http://sdfsdfsdf.png","selected_icon":"http://dsfsdfsdf.png","color":"#888888","selected_color":"#7b7b7"},{"title":"交通","router":"webview?url=https://yahoo.com","icon":"http://sdfsdfsdf.png","selected_icon":"http://dsfsdfsdf.png","color":"#888888","selected_color":"#7b7b7"},{"title":"远程","router":"dsfsdfs","icon":"http://sdfsdfsdf.png","selected_icon":"http://dsfsdfsdf.png","color":"#888888","selected_color":"#7b7b7f"}]
         */

        public String logo;
        /**
         * The spelling matches the key in the sample above, so it must stay as is for the value to
         * be filled.
         */
        public String backgroud;
        public String nav_bg;
        public String nav_color;
        public String tabbar_bg;
        public String nav_back_icon;//返回按键
        public ArrayList<NavigationbarBean> navigationbar;
        public ArrayList<TabbarBean> tabbar;

    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing TabBarsBean.
     */
    public class NavigationbarBean {//头部按钮
            /**
             * router : scan
             * icon : http://sao.png
             */

            public String router;
            public String icon;
        }

        /**
         * Also a non-static inner class; a router here can carry a full URL after "webview?url=",
         * as the samples show.
         */
        public class TabbarBean {//底部tabbar
            /**
             * title : 全港
             * router : webview?url=http://www.baidu.com#abc
             * icon : http://sdfsdfsdf.png
             * selected_icon : http://dsfsdfsdf.png
             * color : #888888
             * selected_color : #7b7b7
             */

            public String title;
            public String router;
            public String icon;
            public String selected_icon;
            public String color;
            public String selected_color;
        }

}

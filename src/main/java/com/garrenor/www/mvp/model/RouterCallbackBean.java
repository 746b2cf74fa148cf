package com.garrenor.www.mvp.model;

/**
 * Only router and title are read; param is not mapped here.
 */
public class RouterCallbackBean {


        /**
         * title : 标题
         * router : lang
         * param : {"code":"en"}
         */

        public String router;
        public String title;




}

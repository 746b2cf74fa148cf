package com.garrenor.www.mvp.model;

public class LoadBean {

        /**
         * title : 标题
         * router : back
         * param : {}
         */

        public String router;
        public ParamBean param;

        /**
         * ParamBean declares no fields, so any keys under param are lost.
         */
        public class ParamBean {
        }
}

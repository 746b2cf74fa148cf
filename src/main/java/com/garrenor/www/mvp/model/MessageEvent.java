package com.garrenor.www.mvp.model;

/**
 * Only the code from param is kept, so router and title are not.
 */
public class MessageEvent {



        /**
         * title : 标题
         * router : lang
         * param : {"code":"en"}
         */

        public String code;

}

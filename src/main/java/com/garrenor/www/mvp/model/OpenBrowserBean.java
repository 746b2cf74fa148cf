package com.garrenor.www.mvp.model;

/**
 * Only url is kept, and nothing here checks its form.
 */
public class OpenBrowserBean {


        /**
         * title : 标题
         * router : openbrowser
         * param : {"url":"http://wwww.baidu.com"}
         */

        public String url;

}

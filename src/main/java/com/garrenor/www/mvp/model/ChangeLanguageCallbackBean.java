package com.garrenor.www.mvp.model;

/**
 * Only lang is mapped, so status, router and title are dropped.
 */
public class ChangeLanguageCallbackBean {


        /**
         * status : 1
         * router : lang
         * title : 語言
         * lang : en
         */


        public String lang;

}

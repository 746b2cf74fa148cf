/*
 * Scan message whose router field is already "scan" when an instance is created.
 */
package com.garrenor.www.mvp.model;

public class SacnBean {


        /**
         * router : scan
         */


        public String router = "scan";
        public String scanResult;

}

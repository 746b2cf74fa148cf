/*
 * One entry of the country list, pairing a country name with its code.
 */
package com.garrenor.www.mvp.model;

public class ITCBean {


        /**
         * country : 中國大陸
         * code : 86
         */

        public String country;
        public String code;

}

/*
 * Holds a payment result as two strings: a result code and a pay type.
 */
package com.garrenor.www.mvp.model;

public class BocPayResultBean {


        /**
         * resultCode : ALIPAY_SUCCESS_PAY
         * payType : ALI_PAY
         */

        public String resultCode;
        public String payType;

}

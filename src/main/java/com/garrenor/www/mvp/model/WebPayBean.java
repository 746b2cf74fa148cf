/*
 * Carries an order id, pay id, payment type and share URL, all as strings.
 */
package com.garrenor.www.mvp.model;

public class WebPayBean {



        /**
         * order_id : 3090
         * pay_id : 50
         * payment_type : 48
         */

        public String order_id;
        public String pay_id;
        public String payment_type;
        public String share_url;



}

package com.garrenor.www.mvp.model;

/**
 * Both stay strings; status may be negative, as in "-1".
 */
public class PayBean {


        /**
         * title : 标题
         * router : pay
         * param : {"order_id":"2739","status":"-1"}
         */


        public String order_id;
        public String status;

}

/*
 * Plain holder of payment request and response values, all kept as public String fields with no
 * logic or constructor. Each field name matches its key exactly, including case and underscores,
 * so renaming any field breaks name-based mapping.
 */
package com.garrenor.www.mvp.model;

public class AppPayBean {

        public String logNo;
        public String merID;
        public String merAcct;
        public String merchantId;
        public String tmerID;
        public String areaCode;
        public String terminalNo;
        public String merSignMsg;
        public String amount;
        public String returnCode;
        public String returnMessage;
        public String payToken;
        public String service;
        public String sign;
        public String orderDate;
        public String tn;
        public String merURL;
        public String merCert;
        public String notifyMode;
        /**
         * Capitalised unlike its neighbours; the case is part of the key and must stay as is.
         */
        public String TokenTermOfValidity;
        public String api_name;
        public String appCustID;
        public String appID;
        public String app_auth_token;
        /**
         * Distinct from appID above; the two are separate fields holding separate values.
         */
        public String app_id;
        public String biz_api_code;
        public String biz_content;
        public String charset;
        public String curType;
        public String data_type;
        public String dse_locale;
        public String goodsName;
        public String merchantMarketInformation;
        public String openUrl;
        public String orderid;
        public String payOrderString;
        public String publicKey;
        public String requestId;
        public String result;
        public String serverSign;
        public String signType;
        /**
         * Separate from signType; both spellings exist as independent fields.
         */
        public String sign_type;
        public String support_paytype;
        public String timestamp;
        public String token;
        public String version;

}

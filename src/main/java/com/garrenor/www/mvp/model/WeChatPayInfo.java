package com.garrenor.www.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat order the server signs, copied unchanged into the PayReq.
 */
public class WeChatPayInfo {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        @SerializedName("package")
        public String packageX;
        public String sign;
}

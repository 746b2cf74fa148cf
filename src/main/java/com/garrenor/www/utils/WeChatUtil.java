/*
 * Wraps the WeChat OpenSDK: each entry point creates an IWXAPI, registers WECHAT_APP_ID and sends
 * one request, which is a login authorization, a web page or video share, a payment, a
 * subscription message or an image share. Sharing a page or video fetches its thumbnail on a
 * background thread before sending. isWeixinAvilible also stores its api in the static iwxapi
 * field, and shareImage sends through that field, so shareImage needs an earlier isWeixinAvilible
 * or setWXoigin call.
 */
package com.garrenor.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.garrenor.www.R;
import com.garrenor.www.mvp.model.WeChatPayInfo;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WeChatUtil {

    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String WECHAT_APP_ID1 = "YOUR_WECHAT_APP_ID_1";

    /**
     * Set on each isWeixinAvilible call; shareImage is the only method here that sends through it.
     */
    private static IWXAPI iwxapi;
    public static void setWXoigin(Context context) {

        // isWeixinAvilible registers its own api, but a fresh one is built below for the auth
        // request; when WeChat is missing, the version_low string is shown instead.
        if(isWeixinAvilible(context)){
            IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            //注册App
            api.registerApp(WECHAT_APP_ID);
            //-------- 下面是发送 登录授权 --------
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo is the OAuth scope asked for, and state is echoed back with the
            // authorization response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }else {
            Toasts.toast(context, context.getString(R.string.version_low));
        }


    }


    public static boolean isWeixinAvilible(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WECHAT_APP_ID);
        iwxapi = api;
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            return false;
        }
    }


    /*//分享类型 1 网页 2 视频   sceneType 1 好友 2 朋友圈 3 收藏*/
    public static void setShow(Context context,String shareType, String sourceurl, String title,String text,String bigImgUrl,String hdImgUrl,String middleImgUrl,String sceneType,String shareImg) {
        setWeChatShare(context,shareType,sourceurl,title,text,bigImgUrl,hdImgUrl,middleImgUrl,sceneType,shareImg);
    }

    public static void setShow(Context context, String shareType, String sourceurl, String title, String text, String sceneType, String shareImg) {
        setWeChatShare(context,shareType,sourceurl,title,text,"","","",sceneType,shareImg);

    }
    private static void setWeChatShare(Context context, String shareType, final String sourceurl, final String title, final String text, final String bigImgUrl, final String hdImgUrl, final String middleImgUrl, final String sceneType, final String shareImg) {
        final IWXAPI mWXApi = WXAPIFactory.createWXAPI(context, null);
        //注册App
        mWXApi.registerApp(WECHAT_APP_ID);
        final WXMediaMessage msg;
        // Any shareType other than "1" is shared as a video, with sourceurl as its url.
        if (shareType.equals("1")) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = sourceurl;
            msg = new WXMediaMessage(webpage);
        } else {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = sourceurl;//无法使用""，或者null
            msg = new WXMediaMessage(video);
        }
        msg.title = title;
        msg.description = text;
        // The thumbnail is downloaded over the network, which Android does not allow on the main
        // thread, so building and sending the request runs on a new thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap thumb = null;
                // An empty shareImage or the value "0" means no thumbnail; a failed download or
                // decode also leaves thumb null, and the message goes without one.
                if (!TextUtils.isEmpty(shareImg) && !shareImg.equals("0")) {
                    try {
                        thumb = BitmapFactory.decodeStream(new URL(shareImg).openStream());
                    } catch (Exception e) {
                    }
                }
                if (thumb != null) {
                    // Scaled to 100x100 and PNG-encoded, and both the downloaded and the scaled
                    // bitmap are recycled once encoded.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                    thumb.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // shareType "2" gets a video transaction; any value other than "1" or "2" leaves
                // transaction unset.
                if (shareType.equals("1")) {
                    req.transaction = buildTransaction("webpage");
                }else if (shareType.equals("2")) {
                    req.transaction = buildTransaction("video");
                }
                req.message = msg;

                //sceneType 1 好友 2 朋友圈 3 收藏
                if (sceneType.equals("1")) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                }
                if (sceneType.equals("2")) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                }
                if (sceneType.equals("3")) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;

                }
                // If sceneType matches none of "1", "2" or "3", req.scene keeps the default of
                // SendMessageToWX.Req.
                mWXApi.sendReq(req);
            }
        }.start();
    }

    public static void weChatPay(Context mContext, WeChatPayInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        //注册App
        api.registerApp(WECHAT_APP_ID);
        Log.e("----", "weChatPay: " );
        // Returns silently when info is null or WeChat is not installed, and any exception while
        // building or sending is swallowed; the log shows what sendReq returned.
        try {
            if (info == null) {
                return;
            }
            if (info == null) {
                return;
            }

            if (!api.isWXAppInstalled()) {
                return;
            }
            Log.e("----", "isWXAppInstalled: " );
            PayReq req = new PayReq();
            req.appId = info.appid;
            req.partnerId = info.partnerid;
            req.prepayId = info.prepayid;
            req.nonceStr = info.noncestr;
            req.timeStamp = info.timestamp;
            // The WeChatPayInfo fields are copied one to one, with packageX filling packageValue.
            req.packageValue = info.packageX;
            req.sign = info.sign;
            Log.e("----", "sendReq: "+api.sendReq(req));
        } catch (Exception e) {
        }
    }
    /* Method used to generate a WX-transaction identifier
     *
     */
    private static String buildTransaction(final String type) {
        // The type followed by the current milliseconds, such as "img" plus the millis digits; a
        // null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }




    //订阅
    public static void bindWeChatSubscribe(Context mContext,String templateID,String reserved,int scenes) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp(WECHAT_APP_ID);
        // templateID, reserved and scene go into the request unchanged.
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.templateID = templateID;
        req.reserved = reserved;
        req.scene = scenes;
        api.sendReq(req);
    }


    /**
     * bitmap转换为字节
     *
     * @param bmp
     * @param needRecycle
     * @return
     */

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. When needRecycle is true, bmp
        // is recycled and the caller must not use it again.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }




    //分享图片
    public void shareImage(Bitmap bitmap, int scene) {

        boolean isTimeline = false;
        // Scene 2 posts to the Timeline; every other value goes to a chat session.
        if (scene == 2) {
            isTimeline = true;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is 120x150, and the source bitmap is recycled right after scaling, so the
        // caller's bitmap cannot be used after this call.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // iwxapi is null until isWeixinAvilible has run at least once.
        iwxapi.sendReq(req);
    }

}

/*
 * Declares the Retrofit endpoints as methods that return Observable<ResponseBody>, so every reply
 * arrives as raw text for the subscriber to parse, as BaseObserver does with its status check.
 * Form endpoints send their arguments as url-encoded fields, and GET endpoints send them as query
 * parameters.
 */
package com.garrenor.www.mvp.retrofit;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Apiservice {


    /**
     * The Map body is serialized by the Retrofit instance's converter. Paths without a leading
     * slash, such as this one, resolve relative to the base URL's path, while paths that start
     * with "/" replace that path from the host root.
     */
    @POST("sendSms")
    Observable<ResponseBody> sendCode(@Body Map<String, Object> mapObservable);

    //手机号 ，密码 登录
    @FormUrlEncoded
    @POST("/api/web/user/login")
    Observable<ResponseBody> login(@Field("user_name") String user_name,
                                   @Field("password") String password,
                                   @Field("format") String format,
                                   @Field("phone") String phone,
                                   @Field("code") String code,
                                   @Field("push_id") String push_id);

    @FormUrlEncoded
    @POST("/api/web/appPay")
    Observable<ResponseBody> appPay(@Field("order_id") String order_id,
                                    @Field("pay_id") String pay_id,
                                    @Field("payment_type") String payment_type);

    /**
     * Each part in the list carries its own name and content headers, so any number of files can
     * go in one request.
     */
    @Multipart
    @POST("Obs/fileUpload")
    Observable<ResponseBody> fileUpload(@Part List<MultipartBody.Part> list);

    @GET("/api/web/webapp/tabBars")
    Observable<ResponseBody> tabBars();


    /**
     * This path has no leading slash, so unlike the other api/web routes it resolves under the
     * base URL's path.
     */
    @FormUrlEncoded
    @POST("api/web/user/sms")
    Observable<ResponseBody> sms(@Field("format") String format, @Field("phone") String phone);

    /**
     * Retrofit leaves out a form field whose value is null, so passing null for recommender_phone
     * omits that field.
     */
    @FormUrlEncoded
    @POST("/api/web/user")
    Observable<ResponseBody> userRegister(@Field("format") String format, @Field("phone") String phone, @Field
            ("password") String password, @Field("code") String code,
                                          @Field("recommender_phone") String recommender_phone);


    @GET("/api/web/webapp/getITC")
    Observable<ResponseBody> getITC();

    /**
     * The Java parameter is named pust_id, but the query key it fills is push_id. Null query
     * values are also omitted.
     */
    @GET("/api/web/user/wxlogin")
    Observable<ResponseBody> wxlogin(@Query("code") String code, @Query("push_id") String pust_id);

    @FormUrlEncoded
    @POST("/api/web/user/facebookLogin")
    Observable<ResponseBody> facebookLogin(@Field("facebook_access_token") String facebook_access_token, @Field("push_id") String pust_id);

    @GET("/api/web/user/userwecahtinfo")
    Observable<ResponseBody> userwecahtinfo(@Query("refresh_token") String refresh_token, @Query("facebook_access_token") String facebook_access_token);


    /**
     * Password reset goes out as a PUT with a form-encoded body, not as a POST.
     */
    @FormUrlEncoded
    @PUT("/api/web/user/forget")
    Observable<ResponseBody> forget(@Field("format") String format, @Field("phone") String phone, @Field("password") String password, @Field("code") String code);


    /**
     * refresh_token and facebook_access_token are separate fields, and either one can be null to
     * leave it out of the form.
     */
    @FormUrlEncoded
    @POST("/api/web/user/bindwechat")
    Observable<ResponseBody> bindwechat(@Field("format") String format, @Field("phone") String phone, @Field("code") String code, @Field("refresh_token") String refresh_token
            , @Field("facebook_access_token") String facebook_access_token, @Field("push_id") String push_id,
                                        @Field("password") String password);

}

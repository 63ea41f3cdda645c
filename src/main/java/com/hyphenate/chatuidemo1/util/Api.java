/*
 * Declares the Retrofit endpoints used by the app: a watch IMEI lookup by account, a doctor list
 * by department name, and a login. Each returns a Call that the caller must execute or enqueue.
 */
package com.hyphenate.chatuidemo1.util;

import com.hyphenate.chatuidemo1.bean.DoctorInfoBean;
import com.hyphenate.chatuidemo1.bean.UserBean;
import com.hyphenate.chatuidemo1.bean.WatchUserBean;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface Api {
    /**
     * The account is sent as the "account" query parameter of the GET request.
     */
    @GET("/healthAQGBackstage/getImeiListByUserAccount.action")
    Call<WatchUserBean> getImeiListByUser(@Query("account") String account);

    @GET("/department/listDoctorBySectName")
    Call<DoctorInfoBean> getDoctorBySectName(@Query("data") String data);

    @FormUrlEncoded
    @POST("/user/loginnormal")
    Call<UserBean> loginService(@Field("data") String data);

}

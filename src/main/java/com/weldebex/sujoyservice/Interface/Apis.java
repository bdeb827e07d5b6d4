/*
 * Declares the backend's form-encoded POST calls for Retrofit. Each method turns its arguments
 * into form fields named by @Field and returns a Call, whose JSON answer Gson maps into the named
 * response class. A Call runs once, through enqueue or execute.
 */
package com.weldebex.sujoyservice.Interface;

import com.weldebex.sujoyservice.Pojo_classes.BasicAcceptDeny;
import com.weldebex.sujoyservice.Pojo_classes.Basic_pojo;
import com.weldebex.sujoyservice.Pojo_classes.History_pojo;
import com.weldebex.sujoyservice.Pojo_classes.Login_p;
import com.weldebex.sujoyservice.Pojo_classes.MyTaskorderList;
import com.weldebex.sujoyservice.Pojo_classes.PendingorderList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's calls. Paths are relative to the base URL each caller builds its Retrofit with;
 * a null field (no location, say) is left out of the form.
 */
public interface Apis {

    @FormUrlEncoded
    @POST("login.php")
    Call<Login_p> Login(@Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("register.php")
    Call<Login_p> Register(@Field("name") String name, @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("history.php")
    Call<History_pojo> history(@Field("phone") String phone);

    /**
     * Identifies the engineer by phone, while the accept and task calls send id.
     */
    @FormUrlEncoded
    @POST("order_list.php")
    Call<PendingorderList> GetOrderList(@Field("phone") String phone, @Field("lat") String lat, @Field("longitude") String longitude);

    /**
     * One endpoint serves accept, complete and deny; the status field carries which answer is
     * meant, and the reply is read as status and message.
     */
    @FormUrlEncoded
    @POST("order_status.php")
    Call<BasicAcceptDeny> AcceptOrNotOrder(@Field("id") String id, @Field("job_id") String job_id, @Field("order_id") String order_id, @Field("status") String status);

    @FormUrlEncoded
    @POST("accepted_order_list.php")
    Call<MyTaskorderList> GetAcceptedOrderList(@Field("id") String id);

    @FormUrlEncoded
    @POST("profile.php")
    Call<Basic_pojo> Profile(@Field("phone") String ph);

    /**
     * Its answer has the same shape as Profile's.
     */
    @FormUrlEncoded
    @POST("profile_update.php")
    Call<Basic_pojo> ProfileUpdate(@Field("name") String name, @Field("email") String email, @Field("number") String number, @Field("phone") String ph, @Field("address") String address);
}

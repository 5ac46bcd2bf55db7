package app.network;

import com.cyvirel.uangcepat.model.BaseBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Both endpoints post the same two form fields, base64_android and md5_android, relative to
     * the base URL.
     */
    @FormUrlEncoded
    @POST("market/installReferrer")
    f.c_2<BaseBean> installReferrer(@Field("base64_android") String base64_android,
                                          @Field("md5_android") String md5_android);

    @FormUrlEncoded
    @POST("market/insertAppEventLog")
    f.c_2<BaseBean> insertAppEventLog(@Field("base64_android") String base64_app_data,
                                                @Field("md5_android") String md5_android);

}

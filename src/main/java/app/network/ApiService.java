/*
 * Declares two form-encoded POST endpoints that each send a base64 payload and an md5 string,
 * returning an RxJava Observable of the server's BaseBean reply.
 */
package app.network;

import com.cyvirel.uangcepat.model.BaseBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {

    @FormUrlEncoded
    @POST("market/installReferrer")
    Observable<BaseBean> submitReferrer(@Field("base64_android") String base64_android,
                                          @Field("md5_android") String md5_android);

    /**
     * Shares submitReferrer's field names; only the path differs.
     */
    @FormUrlEncoded
    @POST("market/insertAppEventLog")
    Observable<BaseBean> insertAppEventLog(@Field("base64_android") String base64_app_data,
                                                @Field("md5_android") String md5_android);

}

/*
 * Assembles the app's single Retrofit stack: an OkHttp client with a body-level logging
 * interceptor, the decrypting converter over a lenient Gson, and an RxJava call adapter. The base
 * URL comes from a system property. ApiClient stores one instance in the static field and reuses
 * it.
 */
package app.network;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitHolder {

    //    接口实例
    public Retrofit retrofit;
    //    请求参数记录的拦截器实例
    public HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
        }
    });
    //        okhttp 客户端
    public OkHttpClient httpClient;
    //    Json 数据转换器
    public DecryptingConverterFactory converterFactory;

    /**
     * Null until ApiClient constructs the first holder and assigns it here.
     */
    public static RetrofitHolder instance;

    //      构造方法
    public RetrofitHolder(Context appContext) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
        httpClientBuilder.addInterceptor(loggingInterceptor);
        httpClient = httpClientBuilder.build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        converterFactory = new DecryptingConverterFactory(gson);

        retrofit = null;

        // The level is set after the client is built; this still applies because the client holds
        // this same interceptor object.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://www.service.example/api/"))
                .client(httpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

}

/*
 * Builds the Retrofit-backed ApiService, creating the shared RetrofitHolder on first use so that
 * later ApiClients reuse one Retrofit and HTTP client.
 */
package app.data;

import android.content.Context;

import app.network.ApiService;
import app.network.RetrofitHolder;

public class ApiClient {

    public ApiService apiService;

    public ApiClient(Context context) {

        if (RetrofitHolder.instance == null) {
            RetrofitHolder.instance = new RetrofitHolder(context);
        }
        apiService = RetrofitHolder
                .instance
                .retrofit
                .create(ApiService.class);
    }

}

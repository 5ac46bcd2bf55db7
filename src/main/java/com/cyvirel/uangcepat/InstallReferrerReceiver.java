/*
 * Reports the install referrer once per installation. When a broadcast arrives with extras, it
 * reads the "referrer" extra and checks a private preference flag. If the flag is unset,
 * trackReferrer builds a JSON payload of the referrer and device identifiers, Base64-encodes it,
 * signs it with an MD5 of the same JSON, and submits it through the API client. The flag is
 * written as soon as the request is started, without waiting for its result.
 */
package com.cyvirel.uangcepat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import app.data.ApiClient;
import app.util.AppPrefs;
import app.util.DeviceUtils;

import com.cyvirel.uangcepat.model.BaseBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives the install referrer and reports it once per installation.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Holds the last bean passed to onNext; observeOn makes that write happen on the main thread.
     */
    public BaseBean response;
    public AppPrefs prefsHelper;
    public ApiClient apiClient;
    public CompositeSubscription subscriptionManager;

    /**
     * Precondition: apiClient and subscriptionManager must already be set, as onReceive does just
     * before calling this.
     */
    public void trackReferrer(String referrer) throws Exception{

        Map<String, Object> referrerMap = new HashMap<>();
        referrerMap.put("imei", MyApp.getDeviceId());
        referrerMap.put("referrer", referrer);
        referrerMap.put("referrerParam", referrer);
        referrerMap.put("vestId", "365");
        referrerMap.put("vestName", "Uang Cepat");
        referrerMap.put("channel", MyApp.channel);

        referrerMap.put("esid", DeviceUtils.getInstallId());
        referrerMap.put("anid", DeviceUtils.getAndroidId());
        referrerMap.put("gaid", DeviceUtils.getAdvertisingId());

        // The signature covers the plain JSON, not the Base64 text; Base64.DEFAULT also wraps
        // lines and ends with a newline.
        String params = Base64.encodeToString((new
                JSONObject(referrerMap).toString()).getBytes("UTF-8"), Base64.DEFAULT);
        String sign = DeviceUtils.md5
                (new JSONObject(referrerMap).toString());

        // subscribeOn runs the request on an IO thread, while observeOn delivers the callbacks on
        // the main thread.
        subscriptionManager.add(apiClient.apiService
                .submitReferrer(params, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                        // Failures are only logged; the first-install flag has already been
                        // written by then.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean bean) {

                        response = bean;

                    }
                })
        );


    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            String referrer = null;
            // Without extras nothing is sent and the flag stays unset, so a later broadcast can
            // still report.
            if (extras != null) {
                referrer = extras.getString("referrer");
                prefsHelper = new AppPrefs(context);
                apiClient = new ApiClient(context);
                subscriptionManager = new CompositeSubscription();
                // Report the referrer only on the first install
                prefsHelper.preferences = prefsHelper.context.getSharedPreferences("IsFirestInstall", Context.MODE_PRIVATE);
                // The default of false makes the report go out on first run only.
                if (!prefsHelper.preferences.getBoolean("IsFirestInstall", false)) {
                    trackReferrer(referrer);
                    prefsHelper.preferences = prefsHelper.context.getSharedPreferences("IsFirestInstall", Context.MODE_PRIVATE);
                    prefsHelper.preferences.edit().putBoolean("IsFirestInstall", true).apply();

                }
            }

        } catch (Exception e) {
            // If trackReferrer throws, for example while encoding, the flag write is skipped, so a
            // later broadcast tries again.
            e.printStackTrace();
        }

    }
}

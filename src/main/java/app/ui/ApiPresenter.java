/*
 * Sends app event logs through ApiService on an IO thread and keeps the latest reply. init creates
 * the ApiClient and the subscription set that submit needs, so the order is construct, then init,
 * then submit.
 */
package app.ui;

import android.content.Context;

import app.data.ApiClient;

import com.cyvirel.uangcepat.model.BaseBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ApiPresenter implements BasePresenter {

    public ApiClient apiClient;
    public Context context;
    public BaseBean response;
    public CompositeSubscription subscriptions;

    public ApiPresenter(Context context) {
        this.context = context;
    }

    /**
     * Must run before submit, which uses apiClient and subscriptions.
     */
    @Override
    public void init() {
        apiClient = new ApiClient(context);
        subscriptions = new CompositeSubscription();

    }

    /**
     * Starts one insertAppEventLog request per call. Results are delivered on the main thread, and
     * several submits may be in flight at once.
     */
    public void submit(String base64_app_data, String md5_app_data) {
        // The subscription is added to subscriptions rather than kept by the caller.
        subscriptions.add(
                apiClient
                        .apiService
                        .insertAppEventLog(base64_app_data,md5_app_data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseBean>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only printed. response keeps its previous value, or
                                // null if no call has succeeded.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(BaseBean bean) {
                                // Overwritten by each successful reply, so with several calls
                                // pending it holds whichever reply arrived last.
                                response = bean;
                            }
                        })
        );
    }

    @Override
    public void attachView(BaseView view) {
    }

}

package app.ui;

import android.content.Context;

import app.data.ApiClient;

import com.cyvirel.uangcepat.model.BaseBean;

public class ApiPresenter implements BasePresenter {

    public ApiClient apiClient;
    public Context context;
    public BaseBean response;
    public f.s.b_2 disposables;

    public ApiPresenter(Context context) {
        this.context = context;
    }

    /**
     * Must run before submit, which uses apiClient and disposables.
     */
    @Override
    public void init() {
        apiClient = new ApiClient(context);
        disposables = new f.s.b_2();

    }

    public void submit(String base64_app_data, String md5_app_data) {
        // The subscription is added to disposables rather than kept by the caller.
        disposables.a(
                apiClient
                        .apiService
                        .insertAppEventLog(base64_app_data,md5_app_data)
                        .b(f.r.a_2.c.b)
                        .a(f.l.b.a_2.b.a)
                        .a(new f.d_2<BaseBean>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(BaseBean atBean) {
                                // Only the latest response is kept. An error is only printed and
                                // leaves the previous response in place.
                                response = atBean;
                            }
                        })
        );
    }

    @Override
    public void attachView(BaseView view) {
    }

}

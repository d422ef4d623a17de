package com.sysalio.mobile.study.http;

import android.text.TextUtils;

import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.version.HttpResult;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a study request on the io thread and hands its answer to a Result on the main thread.
 */
public class StudyHttpObservables {

    public interface Result<R> {
        void onData(R result);

        void onFail(String message);
    }

    public static StudyHttpService service() {
        return RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL).create(StudyHttpService.class);
    }

    /**
     * An answer with success false goes to onFail with the backend's message.
     */
    public static <R extends HttpResult<?>> Subscription call(Observable<R> request, final Result<R> result) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<R>() {
                    @Override
                    protected void onError(String msg) {
                        result.onFail(msg);
                    }

                    @Override
                    public void onNext(R r) {
                        if (r.success) {
                            result.onData(r);
                        } else {
                            result.onFail(TextUtils.isEmpty(r.message) ? "数据返回错误" : r.message);
                        }
                    }
                });
    }
}

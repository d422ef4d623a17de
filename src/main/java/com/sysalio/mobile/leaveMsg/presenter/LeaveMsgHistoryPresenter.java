/*
 * Calls the leave-word endpoints through a Retrofit service built for HttpUtil.BASE_URL, runs each
 * request on the io scheduler and delivers its result on the main thread to the LeaveMsgView. Each
 * kind of request keeps its own Subscription, so unSubscribeAll can cancel whatever is still
 * pending. A reply counts as failed when the call errors or when its success flag is false, and
 * the server's message is passed on either way: load failures go to onRefreshFailed, delete
 * failures to onFailed and recall failures to onOperationFailed.
 */
package com.sysalio.mobile.leaveMsg.presenter;

import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.leaveMsg.bean.MsgHistoryBean;
import com.sysalio.mobile.leaveMsg.view.LeaveMsgView;
import com.sysalio.mobile.version.HttpResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the left messages of a device page by page, deletes one (id 0: all) and recalls one that
 * has not been delivered yet.
 */
public class LeaveMsgHistoryPresenter extends RxJavaPresenter {
    private static final String TAG = "leaveMsg_History";
    /**
     * Rows asked for per page; the page number itself is sent exactly as the caller passes it.
     */
    private static final int PAGE_SIZE = 10;

    interface HistoryService {
        @GET("sysalio-interface/leaveWord/queryHistory.ajax")
        Observable<HttpResult<List<MsgHistoryBean.DataBean>>> queryHistory(@Query("userId") String userId, @Query("mac") String mac,
                                                                           @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("sysalio-interface/leaveWord/delete.ajax")
        Observable<HttpResult<Object>> delete(@Query("userId") String userId, @Query("mac") String mac, @Query("id") int id);

        @GET("sysalio-interface/leaveWord/recall.ajax")
        Observable<HttpResult<MsgHistoryBean.DataBean>> recall(@Query("userId") String userId, @Query("mac") String mac, @Query("id") int id);
    }

    private final LeaveMsgView view;
    /**
     * Each holds the most recent request of its kind so that unSubscribeAll can cancel it.
     */
    private Subscription loadSubscription, deleteSubscription, recallSubscription;

    public LeaveMsgHistoryPresenter(LeaveMsgView view) {
        this.view = view;
    }

    private static HistoryService service() {
        // Creates the service again on every request from the Retrofit instance that RetrofitUtil
        // returns for the base URL.
        return RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL).create(HistoryService.class);
    }

    public void loadHistory(String userId, String mac, final int page) {
        // Cancelling the previous load first means an older page cannot arrive after a newer one
        // and overwrite it in the view.
        unSubscribe(loadSubscription);
        loadSubscription = service().queryHistory(userId, mac, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HttpResult<List<MsgHistoryBean.DataBean>>>() {
                    @Override
                    protected void onError(String msg) {
                        view.onRefreshFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<List<MsgHistoryBean.DataBean>> result) {
                        if (!result.success) {
                            view.onRefreshFailed(result.message);
                            return;
                        }
                        MsgHistoryBean bean = new MsgHistoryBean();
                        // A successful reply with no data becomes an empty page, so the view never
                        // gets a null list; page is passed back as it was requested.
                        bean.setData(result.data != null ? result.data : new ArrayList<MsgHistoryBean.DataBean>());
                        view.onPageLoaded(page, bean);
                    }
                });
    }

    public void deleteMessage(String userId, String mac, int id) {
        Logger.d(TAG, "deleteMessage id=" + id);
        // On success only the message is reported and no row is removed here, so the view updates
        // its own list.
        deleteSubscription = service().delete(userId, mac, id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HttpResult<Object>>() {
                    @Override
                    protected void onError(String msg) {
                        view.onFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                        if (result.success) {
                            view.onDeleteSuccess(result.message);
                        } else {
                            view.onFailed(result.message);
                        }
                    }
                });
    }

    /**
     * On success the row's bean takes the status the server gives it, so the list redraws it.
     */
    public void recallMessage(String userId, String mac, final MsgHistoryBean.DataBean bean) {
        recallSubscription = service().recall(userId, mac, bean.getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HttpResult<MsgHistoryBean.DataBean>>() {
                    @Override
                    protected void onError(String msg) {
                        view.onOperationFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<MsgHistoryBean.DataBean> result) {
                        if (result.success) {
                            if (result.data != null) {
                                // A success without data still reports onRecallDone but leaves the
                                // bean's status unchanged.
                                bean.setStatus(result.data.getStatus());
                            }
                            view.onRecallDone(result.message);
                        } else {
                            view.onOperationFailed(result.message);
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Cancels the latest load, delete and recall, whichever are still pending.
        unSubscribe(loadSubscription, deleteSubscription, recallSubscription);
    }
}

/*
 * Presenter for finding users to add. asyncSearchContacts builds a request from the logged-in
 * user's id and the search text, sends it through IMHttpObservables on the io scheduler, and
 * reports loading, results or an error message to the view on the main thread. unSubscribeAll
 * cancels the stored subscriptions through the base class's unSubscribe. filterMyContacts strips
 * users already in IMHelper's contact list from a search result.
 */
package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.req.SearchContactsReqBean;
import com.sysalio.mobile.im.http.IMHttpObservables;
import com.sysalio.mobile.im.view.IIMAddContactView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMAddContactPresenter extends RxJavaPresenter {
    private static final String TAG = "im_AddContactPresenter";
    private Subscription searchContactsSubscription;
    private Subscription addContactSubscription;
    private IIMAddContactView view;
    public IMAddContactPresenter(IIMAddContactView view) {
        this.view = view;
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(searchContactsSubscription,addContactSubscription);
    }
    public void asyncSearchContacts(final String searchContent) {
        SearchContactsReqBean reqBean = new SearchContactsReqBean();
        reqBean.userId = UserBean.getInstance().getUserId();
        reqBean.searchName = searchContent;
        Logger.d(TAG,"asyncSearchContacts-request:" + new Gson().toJson(reqBean));
        // subscribeOn affects the whole chain wherever it sits, so the request runs on io while
        // observeOn moves the callbacks to the main thread.
        searchContactsSubscription = IMHttpObservables.searchContacts(reqBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<HttpResult<List<EaseUser>>>() {
                    @Override
                    public void onStart() {
                        // onStart runs synchronously on the thread that calls subscribe, before
                        // any scheduler switch, so the loading state shows at once.
                        view.showDataLoading();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG,"asyncSearchContacts-onError:" + e.getMessage());
                        view.showDataLoadedInfo("onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(HttpResult<List<EaseUser>> listHttpResult) {
                        Logger.d(TAG,"asyncSearchContacts-onNext:" + new Gson().toJson(listHttpResult));
                        // A response with success false is shown with its server message; on
                        // success data is passed on unchanged, possibly null or empty.
                        if(listHttpResult.success){
                            view.showData(listHttpResult.data);
                        }else {
                            view.showDataLoadedInfo("success == false," + listHttpResult.message);
                        }
                    }
                });
    }
    /**
     * Mutates and returns the same HttpResult instance. For example, results A, B, C where B's IM
     * account is in the local contact list leave data as A, C.
     */
    private HttpResult<List<EaseUser>> filterMyContacts(HttpResult<List<EaseUser>> listHttpResult){
        // Null results, failed results and empty lists are returned untouched.
        if(listHttpResult != null && listHttpResult.success && listHttpResult.data != null && listHttpResult.data.size() >= 1){
            List<String> myContactList = IMHelper.getInstance().getmImContacts();
            if (myContactList != null && myContactList.size() >= 1){
                List<EaseUser> easeUserList = listHttpResult.data;
                List<EaseUser> needDeleteList = new ArrayList<>();
                EaseUser easeUser = null;
                for(int i = 0;i < easeUserList.size();i++){
                    easeUser = easeUserList.get(i);
                    if(myContactList.contains(easeUser.getImAccount()))
                        needDeleteList.add(easeUser);
                }
                // Matches are collected first and removed afterwards, so the index loop never
                // skips an element after a removal.
                easeUserList.removeAll(needDeleteList);
            }
        }
        return listHttpResult;
    }
}

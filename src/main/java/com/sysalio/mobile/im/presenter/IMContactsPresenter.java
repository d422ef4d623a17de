/*
 * Presenter for the contact list and incoming friend invitations. Pending invitations with invite
 * status 1 for the logged-in IM account are read from InviteMessageDbHelper. asyncGetInviters
 * turns them into sender accounts, builds a GetContactsReqBean and fetches those users' profiles
 * over HTTP. accept, refuse and asyncDeleteContact call the EMClient contact manager with a user's
 * IM account. The Rx chains do their work on the io scheduler and report to the view on the main
 * thread, and unSubscribeAll cancels all four stored subscriptions.
 */
package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.InviteMessage;
import com.sysalio.mobile.im.bean.RxResultBean;
import com.sysalio.mobile.im.bean.req.GetContactsReqBean;
import com.sysalio.mobile.im.bll.IMBll;
import com.sysalio.mobile.im.db.InviteMessageDbHelper;
import com.sysalio.mobile.im.http.IMHttpObservables;
import com.sysalio.mobile.im.view.IIMContactsView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IMContactsPresenter extends RxJavaPresenter {
    private static final String TAG = "im_ContactListPresenter";
    private IIMContactsView view;
    /**
     * One field per operation; a new call overwrites its field, and only asyncGetInviters cancels
     * the previous subscription first.
     */
    private Subscription deleteContactSubscription;
    private Subscription getInviteUserListSubscription;
    private Subscription acceptSubscription;
    private Subscription refuseSubscription;
    public IMContactsPresenter(IIMContactsView view) {
        this.view = view;
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(deleteContactSubscription,getInviteUserListSubscription,refuseSubscription,acceptSubscription);
    }

    /**
     * Runs synchronously on the caller's thread and reads the database there.
     */
    public void getContactInvitedInfo(){
        int count = 0;
        try {
            // Any exception, including a null user info bean, leaves count at 0, so the view still
            // receives a value.
            count = InviteMessageDbHelper.getInviteMessageSizeByInviteStatus(SysalioApplication.mUserInfoBean.getImAccount(), 1);
        }catch (Exception e){

        }
        view.showInvitersCount(count);
    }

    /**
     * The contact is captured so the view receives the same object back along with the result.
     */
    public void asyncDeleteContact(final EaseUser contact){
        deleteContactSubscription = Observable.defer(new Func0<Observable<RxResultBean<HyphenateException>>>() {
            @Override
            public Observable<RxResultBean<HyphenateException>> call() {
                // Deletion is keyed by the IM account, as accept and refuse are.
                return Observable.just(deleteContact(contact.getImAccount()));
            }
        }).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(new Subscriber<RxResultBean<HyphenateException>>() {
            @Override
            public void onStart() {
                view.showLoading(true);
            }

            @Override
            public void onCompleted() {
                view.showLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG,"asyncDeleteContact-e:" + e.getMessage());
                view.showLoading(false);
                view.showLoadedInfo(getString(R.string.im_error,e.getMessage()));
            }

            @Override
            public void onNext(RxResultBean<HyphenateException> rxResultBean) {
                // The bean carries the success flag and, on failure, the HyphenateException, so
                // the view can report the SDK's reason; onError is left for other exceptions.
                view.afterDeleteContactUi(contact, rxResultBean);
            }
        });
    }

    /**
     * SDK failures become a false result instead of an error, so they arrive in onNext rather than
     * onError.
     */
    private RxResultBean<HyphenateException> deleteContact(String toDeleteUser){
        try{
            EMClient.getInstance().contactManager().deleteContact(toDeleteUser);
        }catch (HyphenateException e){
            e.printStackTrace();
            return new RxResultBean<HyphenateException>(false,e);
        }
        return new RxResultBean<HyphenateException>(true,null);
    }

    public void asyncGetInviters() {
        // Cancels any earlier load first, so only the newest result reaches the view.
        unSubscribe(getInviteUserListSubscription);
        // The steps run in order on io: read pending invites from the database, map them to sender
        // accounts, build the request bean, then flatMap into the HTTP call. An exception thrown
        // in any step goes to onError.
        getInviteUserListSubscription = Observable.defer(new Func0<Observable<List<InviteMessage>>>() {
            @Override
            public Observable<List<InviteMessage>> call() {
                return Observable.just(getInviteMessages());
            }
        }).map(new Func1<List<InviteMessage>, List<String>>() {
            @Override
            public List<String> call(List<InviteMessage> inviteMessageList) {
                // Yields null rather than an empty list when there are no pending invites, and
                // that null is passed on to createGetContactsReqBean.
                return getImAccountsByInviteMessages(inviteMessageList);
            }
        }).map(new Func1<List<String>, GetContactsReqBean>() {
            @Override
            public GetContactsReqBean call(List<String> imAccountList) {
                return IMBll.createGetContactsReqBean(imAccountList);
            }
        }).flatMap(new Func1<GetContactsReqBean, Observable<HttpResult<List<EaseUser>>>>() {
            @Override
            public Observable<HttpResult<List<EaseUser>>> call(GetContactsReqBean reqBean) {
                Logger.d(TAG,"GetContactsReqBean:" + new Gson().toJson(reqBean));
                // flatMap subscribes to the request Observable, so the HTTP result is emitted into
                // this chain and reaches the subscriber below.
                return IMHttpObservables.getContacts(reqBean);
            }
        })
        .observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(new Subscriber<HttpResult<List<EaseUser>>>() {
            @Override
            public void onStart() {
                // Runs on the subscribing thread before the database read.
                view.showInvitersLoading();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG,"asyncGetInviters-onError:" + e.getMessage());
                view.showInvitersLoadedInfo("onError:" + e.getMessage());
            }

            @Override
            public void onNext(HttpResult<List<EaseUser>> listHttpResult) {
                Logger.d(TAG,"asyncGetInviters-onNext:" + new Gson().toJson(listHttpResult));
                // On success data is shown as returned; otherwise the server message is shown
                // after a fixed prefix.
                if(listHttpResult.success){
                    view.showInviters(listHttpResult.data);
                }else{
                    view.showInvitersLoadedInfo("success == false," + listHttpResult.message);
                }
            }
        });
    }
    private List<InviteMessage> getInviteMessages(){
        return InviteMessageDbHelper.getInviteMessageListByInviteStatus(SysalioApplication.mUserInfoBean.getImAccount(), 1);
    }

    /**
     * Keeps one entry per message, in the same order, so a sender with several invites appears
     * several times: invites from a, b, a give [a, b, a].
     */
    private List<String> getImAccountsByInviteMessages(List<InviteMessage> inviteMessageList){
        List<String> imAccountList = null;
        if(inviteMessageList != null && inviteMessageList.size() >= 1){
            imAccountList = new ArrayList<>();
            for(InviteMessage inviteMessage:inviteMessageList){
                imAccountList.add(inviteMessage.getFrom());
            }
        }
        return imAccountList;
    }

    /**
     * A null user is logged and otherwise ignored: no subscription is made and the view gets no
     * callback.
     */
    public void accept(final EaseUser user){
        Logger.d(TAG,"accept-user:" + user);
        if(user != null){
            acceptSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    // The invitation is accepted by IM account on the io thread; acceptBySdk
                    // returns false instead of throwing when the SDK fails.
                    return Observable.just(acceptBySdk(user.getImAccount()));
                }
            }).observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onStart() {
                    view.showLoading(true);
                }

                @Override
                public void onCompleted() {
                    view.showLoading(false);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG,"accept-onError:" + e.getMessage());
                    view.showLoading(false);
                    view.showLoadedInfo(getString(R.string.im_error,e.getMessage()));
                }

                @Override
                public void onNext(Boolean aBoolean) {

                    // The captured user is passed back so the view can update that entry.
                    view.afterAcceptInviteUi(aBoolean, user);
                }
            });
        }
    }

    /**
     * Works like accept but calls declineInvitation; a null user is ignored without a log line.
     */
    public void refuse(final EaseUser user){
        if(user != null){
            refuseSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    return Observable.just(refuseBySdk(user.getImAccount()));
                }
            }).observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onStart() {
                    view.showLoading(true);
                }

                @Override
                public void onCompleted() {
                    view.showLoading(false);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG,"refuse-onError:" + e.getMessage());
                    view.showLoading(false);
                    view.showLoadedInfo(getString(R.string.im_error,e.getMessage()));
                }

                @Override
                public void onNext(Boolean aBoolean) {

                    view.afterRefuseInviteUi(aBoolean, user);
                }
            });
        }
    }



    /**
     * Returns true only if the SDK call returned normally; a HyphenateException is printed and
     * mapped to false.
     */
    private boolean acceptBySdk(String inviteImAccount){
        try {
            EMClient.getInstance().contactManager().acceptInvitation(inviteImAccount);
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same contract as acceptBySdk, applied to declining the invitation.
     */
    private boolean refuseBySdk(String inviteImAccount){
        try {
            EMClient.getInstance().contactManager().declineInvitation(inviteImAccount);
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return false;
    }

}

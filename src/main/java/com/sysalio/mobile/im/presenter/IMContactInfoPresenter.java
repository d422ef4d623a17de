/*
 * Presenter for a contact's profile. asyncAddContact sends a friend request through the EMClient
 * contact manager off the main thread and passes the boolean outcome to the view, with loading
 * shown until completion or error. judgeAccountIdentity classifies an IM account by comparing it
 * with the current user and with the contact list held by IMHelper.
 */
package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.view.IIMContactInfoView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class IMContactInfoPresenter extends RxJavaPresenter {
    private static final String TAG = "im_ContactInfoPresenter";
    private Subscription addContactSubscription;
    private IIMContactInfoView view;
    
    public IMContactInfoPresenter(IIMContactInfoView view) {
        this.view = view;
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(addContactSubscription);
    }

    public void asyncAddContact(final String toAddUsername, final String reason){
        // defer delays the SDK call until subscribe; it runs on the io scheduler and the view
        // callbacks on the main thread.
        addContactSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // addContact runs only when the deferred Observable is subscribed, so on the io
                // thread. It turns HyphenateException into false, and any other exception thrown
                // inside defer reaches onError.
                return Observable.just(addContact(toAddUsername,reason));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onStart() {
                // Called on the subscribing thread before the request starts.
                view.showLoading(true);
            }

            @Override
            public void onCompleted() {
                view.showLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG,"asyncAddContact-e:" + e.getMessage());
                view.showLoading(false);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // true means the SDK call returned without a HyphenateException; the view decides
                // what to show.
                view.addContactResultUi(aBoolean);
            }
        });
    }

    /**
     * Makes a blocking SDK call; it is reached only from the io chain in asyncAddContact.
     */
    private boolean addContact(String toAddUsername, String reason){
        try {
            EMClient.getInstance().contactManager().addContact(toAddUsername, reason);
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 1:自己
     * 2:我的好友
     * 0:其他
     */
    public int judgeAccountIdentity(String imAccount){
        // imAccount must not be null, since equals is called on it. The user's own account is
        // checked first, so it yields 1 even if it also appears in the contact list.
        if(imAccount.equals(EMClient.getInstance().getCurrentUser())){
            return 1;
        }else {
            // A null or empty list from IMHelper yields 0 for any account other than the user's
            // own.
            List<String> friendList = IMHelper.getInstance().getmImContacts();
            if (friendList != null && friendList.size() > 0) {
                if (friendList.contains(imAccount)) {
                    return 2;
                }
            }
        }
        return 0;
    }
}

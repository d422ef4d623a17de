/*
 * Orders a message list by time before handing it to the inherited message subscriber. A non-empty
 * list is sorted oldest first on the io scheduler and delivered on the main thread. A null or
 * empty list goes straight to the view together with the no-data text.
 */
package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.view.IIMMessageView;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IMAllMessagePresenterV1 extends IMMessagePresenterV1{
	private static final String TAG = "im_AllMessagePresenter";
	public IMAllMessagePresenterV1(IIMMessageView view) {
		super(view);
	}

	@Override
	public void handleMessages(List<EMMessage> messageList) {
		if(messageList != null && messageList.size() >= 1){
			Observable.just(messageList)
					.map(new Func1<List<EMMessage>, List<EMMessage>>() {
						@Override
						public List<EMMessage> call(List<EMMessage> messageList) {
							// Sorts the caller's list in place, ascending by getMsgTime. Equal
							// times compare as 0, and Collections.sort is stable, so such messages
							// keep their input order.
							Collections.sort(messageList, new Comparator<EMMessage>() {
								@Override
								public int compare(EMMessage emMessage1, EMMessage emMessage2) {
									if(emMessage1.getMsgTime() < emMessage2.getMsgTime()){
										return -1;
									}else if(emMessage1.getMsgTime() == emMessage2.getMsgTime()){
										return 0;
									}
									return 1;
								}
							});
							return messageList;
						}
					})
					.observeOn(AndroidSchedulers.mainThread()).
					subscribeOn(Schedulers.io()).subscribe(messageSubscriber());
		}else {
			// setData receives the same null or empty list, then the no-data message is shown.
			view.setData(messageList);
			view.showInfo(R.string.im_no_data);
		}
	}
}

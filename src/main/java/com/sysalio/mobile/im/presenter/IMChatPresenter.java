/*
 * Chat screen presenter that keeps its view; it holds no subscriptions, and record has no body.
 */
package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.im.view.IIMChatView;

public class IMChatPresenter extends RxJavaPresenter {
	private IIMChatView view;
	
	public IMChatPresenter(IIMChatView view){
		this.view = view;
		
	}

	@Override
	public void unSubscribeAll() {

	}

	public void record(){
		
	}	
	
}

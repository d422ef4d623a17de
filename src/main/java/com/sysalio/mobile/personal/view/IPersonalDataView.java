/*
 * Declares the screen contract for viewing and editing personal data: messages, avatar, nickname,
 * sex and birthday display, the edit dialogs, and the choice of photo source followed by image
 * clipping.
 */
package com.sysalio.mobile.personal.view;

import android.net.Uri;
import android.view.View;

public interface IPersonalDataView {
	
	/**
	 * 显示提示信息
	 * @param msg
	 */
	void showMsg(String msg);
	
	/**
	 * 设置用户头像
	 * @param path
	 */
	void setHeadImage(String path);
	
	/**
	 * 初始化头像
	 */
	void initHeadImageView();
	
	/**
	 * 设置用户昵称
	 * @param name
	 */
	void setUserName(String name);
	
	void setSex(String sex);
	
	void setBirthday(String birthday);
	
	void showUserNameDialog();
	
	void showSexDialog();

	void showBirthdayDialog(View view);
	
	void usePhoto();
	
	void useCamera();
	
	void gotoPhoto();
	
	void gotoCamera();
	
	void gotoClipActivity(Uri uri);

}

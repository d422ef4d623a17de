/*
 * Keeps the signed-in user's id in one process-wide instance that getInstance creates lazily under
 * a class lock. Reading the id while it is null finishes every activity in
 * SysalioApplication.activityList and starts BootActivity in a new task. It still returns null, so
 * callers must handle a null id after that redirect.
 */
package com.sysalio.mobile.common.bean;

import android.app.Activity;
import android.content.Intent;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.login.activity.BootActivity;

public class UserBean
{
    private static  UserBean  singleton;
    private String userId;

    private UserBean() {
    }
    public static UserBean getInstance(){
        if(singleton==null){
            synchronized (UserBean.class){
                if(singleton==null){
                    singleton=new UserBean();
                }
            }
        }
        return  singleton;
    }

    public String getUserId() {

        if(userId==null){
            for (Activity activity:SysalioApplication.activityList) {
                activity.finish();
            }
            Intent intent=new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(SysalioApplication.getAppContext(), BootActivity.class);
            SysalioApplication.getAppContext().startActivity(intent);
        }

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

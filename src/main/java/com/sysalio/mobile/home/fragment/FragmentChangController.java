/*
 * FragmentChangController is a process-wide registry of ControllListener objects that take a
 * Fragment. It only stores listeners and hands them out; callers of getAllListeners invoke change
 * themselves. getInstance creates the instance lazily, and init replaces it with a new empty one,
 * dropping earlier listeners. release empties the list but keeps the instance.
 */
package com.sysalio.mobile.home.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentChangController {
    private ArrayList<ControllListener> mListenerList;
    private static FragmentChangController sInstance;

    public static void init(){
        sInstance = new FragmentChangController();
    }

    public static FragmentChangController getInstance(){
        if(sInstance == null){
            sInstance = new FragmentChangController();
        }
        return sInstance;
    }

    public static void release(){
        if(sInstance != null){
            sInstance.mListenerList.clear();
        }
    }

    private FragmentChangController(){
        mListenerList = new ArrayList<>();
    }

    public void addControllListener(ControllListener listener){
        mListenerList.add(listener);
    }

    public void removeControllListener(ControllListener listener){
        mListenerList.remove(listener);
    }

    public ArrayList<ControllListener> getAllListeners(){
        // The live list is returned, not a copy, so changes made by a caller change the registry.
        return mListenerList;
    }

    public interface ControllListener{
        void change(Fragment fragment);
    }
}

/*
 * Holds three lists: quesData, whose element type is left open, and readData and listenData, which
 * hold ChartBean.PointBean items. Each setter stores the list reference it is given, so later
 * changes the caller makes to that list show through the getter.
 */
package com.sysalio.mobile.study.bean;

import java.util.ArrayList;

public class ChartListBean {

    /**
     * The wildcard type lets callers read elements only as Object and add nothing but null.
     */
    private ArrayList<?> quesData;
    private ArrayList<ChartBean.PointBean> readData;
    private ArrayList<ChartBean.PointBean> listenData;

    public ArrayList<?> getQuesData() {
        return quesData;
    }

    public void setQuesData(ArrayList<?> quesData) {
        this.quesData = quesData;
    }

    public ArrayList<ChartBean.PointBean> getReadData() {
        return readData;
    }

    public void setReadData(ArrayList<ChartBean.PointBean> readData) {
        this.readData = readData;
    }

    public ArrayList<ChartBean.PointBean> getListenData() {
        return listenData;
    }

    public void setListenData(ArrayList<ChartBean.PointBean> listenData) {
        this.listenData = listenData;
    }
}

package com.sysalio.mobile.study.bean;

import java.util.ArrayList;

/**
 * One line of LineChartView: its colour and its points (a time value per date).
 */
public class ChartBean {
    private int lineColor;
    private ArrayList<PointBean> pointBeanArrayList;

    public int getLineColor() {
        return lineColor;
    }

    public ArrayList<PointBean> getPointBeanArrayList() {
        return pointBeanArrayList;
    }

    public static class PointBean {
        private int time;
        private String date;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getDate() {
            return date;
        }
    }
}

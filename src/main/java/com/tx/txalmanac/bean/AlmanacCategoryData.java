/*
 * Parsed category payload: a list of DataBean entries, each with a title, detail strings and an
 * int sorted. Nothing here orders entries by sorted, so they keep the order in which they were
 * set.
 */
package com.tx.txalmanac.bean;

import java.util.List;

public class AlmanacCategoryData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private List<String> detail;
        private int sorted;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public List<String> getDetail() { return detail; }
        public void setDetail(List<String> detail) { this.detail = detail; }
        public int getSorted() { return sorted; }
        public void setSorted(int sorted) { this.sorted = sorted; }
    }

}

/*
 * List of Item entries, each holding seven strings with plain accessors. Nothing is parsed,
 * validated or derived, so a getter returns null for any field never set.
 */
package com.tx.txalmanac.bean;

import java.util.List;

public class AlmanacCurrentShiChenYJ {
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    public static class Item {
        /**
         * The underscore field names carry into the accessors, such as getShengxiao_chong, so
         * renaming a field means renaming its getter and setter and every caller of them.
         */
        private String shichen;
        private String ganzhi;
        private String shengxiao_chong;
        private String sha_fangwei;
        private String yi;
        private String ji;
        private String jixiong;
        public String getShichen() { return shichen; }
        public void setShichen(String shichen) { this.shichen = shichen; }
        public String getGanzhi() { return ganzhi; }
        public void setGanzhi(String ganzhi) { this.ganzhi = ganzhi; }
        public String getShengxiao_chong() { return shengxiao_chong; }
        public void setShengxiao_chong(String shengxiao_chong) { this.shengxiao_chong = shengxiao_chong; }
        public String getSha_fangwei() { return sha_fangwei; }
        public void setSha_fangwei(String sha_fangwei) { this.sha_fangwei = sha_fangwei; }
        public String getYi() { return yi; }
        public void setYi(String yi) { this.yi = yi; }
        public String getJi() { return ji; }
        public void setJi(String ji) { this.ji = ji; }
        public String getJixiong() { return jixiong; }
        public void setJixiong(String jixiong) { this.jixiong = jixiong; }
    }

}

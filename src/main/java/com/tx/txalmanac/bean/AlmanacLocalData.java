/*
 * Two-level container for local reference tables. data holds a DataBean with a list of XingsuBean
 * and a list of ShenFangweiBean. XingsuBean has name, shiju, explain and jixiong; ShenFangweiBean
 * has a day_gan string plus xishen, fushen, caishen, yanggui and yingui. Both are nested inside
 * DataBean, so they are referenced as AlmanacLocalData.DataBean.XingsuBean and
 * AlmanacLocalData.DataBean.ShenFangweiBean. ShenFangweiBean is the only one that implements
 * Serializable, so a single ShenFangweiBean can be passed as Serializable but the enclosing
 * classes and XingsuBean cannot.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 本地黄历资料：二十八星宿与每日天干的神方位。
 */
public class AlmanacLocalData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<XingsuBean> xingsu;
        private List<ShenFangweiBean> shen_fangwei;

        public List<XingsuBean> getXingsu() { return xingsu; }
        public void setXingsu(List<XingsuBean> xingsu) { this.xingsu = xingsu; }
        public List<ShenFangweiBean> getShen_fangwei() { return shen_fangwei; }
        public void setShen_fangwei(List<ShenFangweiBean> shen_fangwei) { this.shen_fangwei = shen_fangwei; }

    /**
     * Plain strings with no index field, so an entry's place in the xingsu list is its only order.
     */
    public static class XingsuBean {
            private String name;
            private String shiju;
            private String explain;
            private String jixiong;
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getShiju() { return shiju; }
            public void setShiju(String shiju) { this.shiju = shiju; }
            public String getExplain() { return explain; }
            public void setExplain(String explain) { this.explain = explain; }
            public String getJixiong() { return jixiong; }
            public void setJixiong(String jixiong) { this.jixiong = jixiong; }
        }
    
    /**
     * Nothing indexes these entries, so finding one for a given day stem means scanning the list
     * and comparing getDay_gan().
     */
    public static class ShenFangweiBean implements Serializable {
            private String day_gan;
            private String xishen;
            private String fushen;
            private String caishen;
            private String yanggui;
            private String yingui;
            public String getDay_gan() { return day_gan; }
            public void setDay_gan(String day_gan) { this.day_gan = day_gan; }
            public String getXishen() { return xishen; }
            public void setXishen(String xishen) { this.xishen = xishen; }
            public String getFushen() { return fushen; }
            public void setFushen(String fushen) { this.fushen = fushen; }
            public String getCaishen() { return caishen; }
            public void setCaishen(String caishen) { this.caishen = caishen; }
            public String getYanggui() { return yanggui; }
            public void setYanggui(String yanggui) { this.yanggui = yanggui; }
            public String getYingui() { return yingui; }
            public void setYingui(String yingui) { this.yingui = yingui; }
        }
    
    }

}

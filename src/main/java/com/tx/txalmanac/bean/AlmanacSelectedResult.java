/*
 * Holds a list of YiBean entries, each with a name, a value string and a selected flag that starts
 * false. The flag lives on the entry itself, so setting it changes the shared bean for every
 * holder of that list.
 */
package com.tx.txalmanac.bean;

import java.util.List;

public class AlmanacSelectedResult {
    private List<YiBean> list;

    public List<YiBean> getList() {
        return list;
    }

    public void setList(List<YiBean> list) {
        this.list = list;
    }

    public static class YiBean {
        private String name;
        private String value;
        private boolean selected;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }

}

/*
 * Wraps one nested Find object that holds a coupon's code, title and money strings; find is null
 * until set.
 */
package com.tx.txalmanac.bean;

public class CouponSelectData {
    private Find find;

    public Find getFind() {
        return find;
    }

    public void setFind(Find find) {
        this.find = find;
    }

    public static class Find {
        private String code;
        private String title;
        /**
         * money is a string, so any arithmetic or formatting needs explicit parsing by the reader.
         */
        private String money;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
    }

}

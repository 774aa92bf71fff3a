/*
 * Mutable container for one day's almanac values, held as five strings with plain accessors.
 * Nothing is computed or validated, so each field is null until set. WuxingHolder has one TextView
 * for each of these fields, named to match.
 */
package com.tx.txalmanac.almanac;

/**
 * 某日的天干、地支、纳音、幸运生肖与星宿。
 */
public class DayAlmanacInfo {
    private String tianGan;
    private String diZhi;
    private String nayin;
    private String luckyZodiac;
    private String xingxiu;

    public String getTianGan() {
        return tianGan;
    }

    public void setTianGan(String tianGan) {
        this.tianGan = tianGan;
    }

    public String getDiZhi() {
        return diZhi;
    }

    public void setDiZhi(String diZhi) {
        this.diZhi = diZhi;
    }

    public String getNayin() {
        return nayin;
    }

    public void setNayin(String nayin) {
        this.nayin = nayin;
    }

    public String getLuckyZodiac() {
        return luckyZodiac;
    }

    public void setLuckyZodiac(String luckyZodiac) {
        this.luckyZodiac = luckyZodiac;
    }

    public String getXingxiu() {
        return xingxiu;
    }

    public void setXingxiu(String xingxiu) {
        this.xingxiu = xingxiu;
    }

}

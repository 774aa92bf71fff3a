/*
 * Models a nested fortune response: today and tomorrow reuse the Day type, week and month carry
 * per-area Score objects, and two Kaiyun blocks hold lucky number, colour, direction and taohua.
 * Every nested class is static and Serializable, so the whole tree serializes with the outer
 * object; adding a nested field of a type that is not Serializable would make Java serialization
 * of the whole object throw NotSerializableException. Any sub-object left out of the response
 * stays null.
 */
package com.tx.txalmanac.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运势（服务器 JSON）：今日/明日、本周、本月的分数与趋势，开运信息。
 */
public class YunshiBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Day day;
    /**
     * Same Day type as day, so today's and tomorrow's entries share one shape.
     */
    private Day tomorrow;
    private Week week;
    private Month month;
    private Kaiyun kaiyun;
    /**
     * Tomorrow's lucky items in the same Kaiyun shape as kaiyun.
     */
    private Kaiyun tomorrow_kaiyun;

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Day getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(Day tomorrow) {
        this.tomorrow = tomorrow;
    }

    public Week getWeek() {
        return week;
    }

    public void setWeek(Week week) {
        this.week = week;
    }

    public Month getMonth() {
        return month;
    }

    public void setMonth(Month month) {
        this.month = month;
    }

    public Kaiyun getKaiyun() {
        return kaiyun;
    }

    public void setKaiyun(Kaiyun kaiyun) {
        this.kaiyun = kaiyun;
    }

    public Kaiyun getTomorrow_kaiyun() {
        return tomorrow_kaiyun;
    }

    public void setTomorrow_kaiyun(Kaiyun tomorrow_kaiyun) {
        this.tomorrow_kaiyun = tomorrow_kaiyun;
    }

    /**
     * Score pairs a whole-number score fen with a list of trend points qushifen and a text; the
     * list length is whatever the response gives, and it is null when absent.
     */
    public static class Score implements Serializable {
        private int fen;
        private List<Integer> qushifen;
        private String desc;
        public int getFen() { return fen; }
        public void setFen(int fen) { this.fen = fen; }
        public List<Integer> getQushifen() { return qushifen; }
        public void setQushifen(List<Integer> qushifen) { this.qushifen = qushifen; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
    }

    /**
     * Week keeps start and end as strings plus an overall Score and three area Scores; unlike
     * Month it has an all entry and no bare fen.
     */
    public static class Week implements Serializable {
        private String start;
        private String end;
        private Score all;
        private Score shiye;
        private Score ganqing;
        private Score caiyun;
        public String getStart() { return start; }
        public void setStart(String start) { this.start = start; }
        public String getEnd() { return end; }
        public void setEnd(String end) { this.end = end; }
        public Score getAll() { return all; }
        public void setAll(Score all) { this.all = all; }
        public Score getShiye() { return shiye; }
        public void setShiye(Score shiye) { this.shiye = shiye; }
        public Score getGanqing() { return ganqing; }
        public void setGanqing(Score ganqing) { this.ganqing = ganqing; }
        public Score getCaiyun() { return caiyun; }
        public void setCaiyun(Score caiyun) { this.caiyun = caiyun; }
    }

    /**
     * Month stores its overall value as a bare int fen rather than a Score, so the whole month has
     * no trend list or description.
     */
    public static class Month implements Serializable {
        private String month;
        private int fen;
        private Score shiye;
        /**
         * Spelt gangqing here while Week uses ganqing, so the getters differ as well: getGangqing
         * on Month, getGanqing on Week.
         */
        private Score gangqing;
        private Score caiyun;
        public String getMonth() { return month; }
        public void setMonth(String month) { this.month = month; }
        public int getFen() { return fen; }
        public void setFen(int fen) { this.fen = fen; }
        public Score getShiye() { return shiye; }
        public void setShiye(Score shiye) { this.shiye = shiye; }
        public Score getGangqing() { return gangqing; }
        public void setGangqing(Score gangqing) { this.gangqing = gangqing; }
        public Score getCaiyun() { return caiyun; }
        public void setCaiyun(Score caiyun) { this.caiyun = caiyun; }
    }

    /**
     * Day holds a date string, a whole score and a description, with no trend list, unlike Score.
     */
    public static class Day implements Serializable {
        private String day;
        private int fen;
        private String desc;
        public String getDay() { return day; }
        public void setDay(String day) { this.day = day; }
        public int getFen() { return fen; }
        public void setFen(int fen) { this.fen = fen; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
    }

    /**
     * Luck keeps number as a String like color and direction, so it is shown as given rather than
     * computed on.
     */
    public static class Luck implements Serializable {
        private String number;
        private String color;
        private String direction;
        public String getNumber() { return number; }
        public void setNumber(String number) { this.number = number; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getDirection() { return direction; }
        public void setDirection(String direction) { this.direction = direction; }
    }

    /**
     * Kaiyun groups a Luck object with the taohua text; luck stays null until set.
     */
    public static class Kaiyun implements Serializable {
        private Luck luck;
        private String taohua;
        public Luck getLuck() { return luck; }
        public void setLuck(Luck luck) { this.luck = luck; }
        public String getTaohua() { return taohua; }
        public void setTaohua(String taohua) { this.taohua = taohua; }
    }

}

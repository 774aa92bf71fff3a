/*
 * Plain holder for five string values of a reminder: title, content, alarm rule, remind time and
 * create time. Each has a getter and setter and no checks or conversion. The times are kept as
 * strings, so any parsing or formatting is left to whoever fills or reads the object.
 */
package com.tx.txalmanac.event;

public class  ReminderInfo {

    private String title;
    private String content;
    private String alarmRule;
    private String remindTime;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlarmRule() {
        return alarmRule;
    }

    public void setAlarmRule(String alarmRule) {
        this.alarmRule = alarmRule;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

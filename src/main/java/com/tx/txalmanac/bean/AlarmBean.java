/*
 * LitePal-backed reminder record shared by all reminder types, with type deciding which fields
 * matter. Identity rests on the database id: equals and hashCode treat id 0 as unsaved, and
 * getFileList uses the id to load attachments. The attachment list is cached in list after its
 * first load, so later database changes are not seen until setList(null) clears it. It is also
 * Serializable, so a whole bean can travel as one value.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;
import java.util.List;

/**
 * 一条提醒（1 日程, 2 纪念日, 4 闹钟, 5 生日, 6 便签, 7 待办）。附件列表是一对多关联：保存提醒时已存的附件记下本提醒的 id（alarmbean_id），getFileList() 按它从库中读出。
 */
public class AlarmBean extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 0 means the record has no id yet; equals, hashCode and getFileList all branch on id != 0.
     */
    private int id;
    private int serverAlarmId;
    private int type;
    private int uid;
    private int daiban_show;
    private String title;
    private String content;
    private String categoryName;
    private String alarmRule;
    private String repeat;
    private String remark;
    private String ringPath;
    private String ringName;
    /**
     * Only 1 marks the start date as lunar, as isUseLunarStart checks; any other value is solar.
     */
    private int useLunar;
    private long delayTime;
    /**
     * 1 means enabled; RemindHomeListAdapter flips it between 0 and 1 and picks the bell icon from
     * it.
     */
    private int isOpen;
    private long createTime;
    private long remindTime;
    private long currentCreateTime;
    private String endTime;
    private long endTimeL;
    private String lunarStartMonth;
    private String lunarStartDay;
    private String lunarEndMonth;
    private String lunarEndDay;
    private boolean isHoldOn;
    private long holdOnRemindTime;
    private String bgFilePath;
    /**
     * Attachment cache; null means not loaded yet, which getFileList takes as its cue to query.
     */
    private List<FileAddBean> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerAlarmId() {
        return serverAlarmId;
    }

    public void setServerAlarmId(int serverAlarmId) {
        this.serverAlarmId = serverAlarmId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDaiban_show() {
        return daiban_show;
    }

    public void setDaiban_show(int daiban_show) {
        this.daiban_show = daiban_show;
    }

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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAlarmRule() {
        return alarmRule;
    }

    public void setAlarmRule(String alarmRule) {
        this.alarmRule = alarmRule;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRingPath() {
        return ringPath;
    }

    public void setRingPath(String ringPath) {
        this.ringPath = ringPath;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public int getUseLunar() {
        return useLunar;
    }

    public void setUseLunar(int useLunar) {
        this.useLunar = useLunar;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public long getCurrentCreateTime() {
        return currentCreateTime;
    }

    public void setCurrentCreateTime(long currentCreateTime) {
        this.currentCreateTime = currentCreateTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getEndTimeL() {
        return endTimeL;
    }

    public void setEndTimeL(long endTimeL) {
        this.endTimeL = endTimeL;
    }

    public String getLunarStartMonth() {
        return lunarStartMonth;
    }

    public void setLunarStartMonth(String lunarStartMonth) {
        this.lunarStartMonth = lunarStartMonth;
    }

    public String getLunarStartDay() {
        return lunarStartDay;
    }

    public void setLunarStartDay(String lunarStartDay) {
        this.lunarStartDay = lunarStartDay;
    }

    public String getLunarEndMonth() {
        return lunarEndMonth;
    }

    public void setLunarEndMonth(String lunarEndMonth) {
        this.lunarEndMonth = lunarEndMonth;
    }

    public String getLunarEndDay() {
        return lunarEndDay;
    }

    public void setLunarEndDay(String lunarEndDay) {
        this.lunarEndDay = lunarEndDay;
    }

    public boolean isHoldOn() {
        return isHoldOn;
    }

    public void setHoldOn(boolean isHoldOn) {
        this.isHoldOn = isHoldOn;
    }

    public long getHoldOnRemindTime() {
        return holdOnRemindTime;
    }

    public void setHoldOnRemindTime(long holdOnRemindTime) {
        this.holdOnRemindTime = holdOnRemindTime;
    }

    public String getBgFilePath() {
        return bgFilePath;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public List<FileAddBean> getList() {
        return list;
    }

    public void setList(List<FileAddBean> list) {
        this.list = list;
    }

    /** 开始日期是否按农历 */
    public boolean isUseLunarStart() {
        return useLunar == 1;
    }

    /** 附件：已带上的列表，否则按本提醒的 id 从库中读取。 */
    public List<FileAddBean> getFileList() {
        // Example: with id 12 and list null, it queries alarmbean_id = 12 and caches the result,
        // and later calls return that same list. An unsaved bean caches a new empty list, so after
        // saving it still returns empty until setList(null) is called.
        if (list == null) {
            if (id != 0) {
                // The id goes in as a bound string argument because LitePal's where takes string
                // parameters.
                list = DataSupport.where("alarmbean_id=?", String.valueOf(id)).find(FileAddBean.class);
            } else {
                list = new java.util.ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Two distinct unsaved beans are never equal, even with identical fields. Saved beans compare
     * by id alone, so an edited copy equals the stored record.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmBean)) return false;
        AlarmBean other = (AlarmBean) o;
        return id != 0 && id == other.id;
    }

    @Override
    public int hashCode() {
        // Matches equals: saved beans hash to their id, unsaved ones to identity. The hash
        // therefore changes once an id is assigned, and a hash-based collection holding the bean
        // then will not find it by lookup.
        return id != 0 ? id : System.identityHashCode(this);
    }

}

/*
 * LitePal model and Serializable holder for one reminder attachment. It is tied to its reminder
 * through alarmbean_id and carries a type, two paths, a name and a duration.
 */
package com.tx.txalmanac.bean;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

/**
 * 提醒的附件（图片 1 / 录音 2）：path 为原路径或服务器地址，localPath 为本地文件或上传后返回的地址。
 */
public class FileAddBean extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is a long while alarmbean_id is an int; alarmbean_id is a plain column, so this class
     * does not ensure that the referenced reminder exists.
     */
    private long id;
    private int alarmbean_id;
    /**
     * type reads 0 when unset, which is neither of the two kinds listed above.
     */
    private int type;
    private String path;
    private String localPath;
    private String name;
    /**
     * duration is a long whose unit this class does not fix, and it stays 0 for attachments that
     * never set it.
     */
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAlarmbean_id() {
        return alarmbean_id;
    }

    public void setAlarmbean_id(int alarmbean_id) {
        this.alarmbean_id = alarmbean_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}

package com.welrobex.meeting.entity;

/**
 * Status bar data of the meeting screen: conference name, elapsed time and lock state.
 */
public class StatusInfo {
    private String confName;
    private String confTime;
    private boolean lock;

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getConfTime() {
        return confTime;
    }

    public void setConfTime(String confTime) {
        this.confTime = confTime;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}

/*
 * Holds the local user's role state: the chairman flag, the leading flag, who currently leads, the
 * previous leader and the local application status. It also exposes conference switches such as
 * lock, recording, chat and insert rights. Those switches are not stored here; each setter and
 * getter passes through to the owning ConferenceMng. updateLeadingStatus rewrites the leading
 * state as speak-status events arrive and notifies the registered listeners when an event concerns
 * the local user. clear() resets the role state and drops every listener, so listeners must
 * register again afterwards.
 */
package com.welrobex.meeting.mng.conference;

import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.rensabex.ConferenceLicense;

import java.util.ArrayList;
import java.util.List;

public class ConferenceConfig
{
    //会议配置
    public interface OnLeadingStatusChangeListener
    {
        void onChange(boolean isLeading);
    }
    
    /**
     * updateLeadingStatus compares incoming speak statuses against these three values, and
     * isApplying tests for LEADING_STATUS_ING.
     */
    public static final int LEADING_STATUS_NO = 0;
    public static final int LEADING_STATUS_ING = 1;
    public static final int LEADING_STATUS_YES = 2;
    private boolean isLeading;                     //主讲状态
    private boolean isChairman;                    //主席状态
    private boolean isFreeMode;                    //自由模式
    private boolean hasLeading;                    //是否有主讲
    private boolean leadingChanged;                //Leading是否改变了,有可能本地由申请变为了主讲
    private int leadingUserId;                           //主讲Id
    private int lastLeadingUserId;                 //前一个主讲Id
    private int leadingStatus;                     //申请为主讲的状态
    private ConferenceMng conferenceMng;
    /**
     * Listeners run in registration order; clear() empties this list.
     */
    private List<OnLeadingStatusChangeListener> changeListeners = new ArrayList<OnLeadingStatusChangeListener>();
    private ConferenceLicense conferenceLicense;
    
    public ConferenceConfig(ConferenceMng conferenceMng)
    {
        this.conferenceMng = conferenceMng;
    }
    
    public boolean isLeading()
    {
        return isLeading;
    }
    
    public void setLeading(boolean isLeading)
    {
        this.isLeading = isLeading;
    }
    
    /**
     * Reads the leading flag of the singleton's config, not of this instance, so it matches
     * isLeading() only when this object is the one ConferenceMng.getInstance().getConfig()
     * returns.
     */
    public boolean getAuthorityManagement()
    {
        return ConferenceMng.getInstance().getConfig().isLeading();
    }
    
    /**
     * 是否需要切换Video(参会人需要切换)
     */
    public boolean isNeedExchange()
    {
        // False only for a chairman who is not leading while follow is off; every non-chairman
        // gets true.
        return !isChairman() || isLeading() || SettingMng.getInstance().isFollow();
    }
    
    /**
     * 是否是主席并且选择了跟班
     */
    public boolean isChairAndFollow()
    {
        // True only when isNeedExchange is true solely because of the follow setting; a leading
        // chairman gives false.
        return isChairman() && !isLeading() && SettingMng.getInstance().isFollow();
    }
    
    /**
     * 上载文件的权限
     */
    public boolean getUploadAuthority()
    {
        return ConferenceMng.getInstance().getConfig().isLeading();
    }
    
    /**
     * 刷新数据的权限
     */
    public boolean getRefreshAuthority()
    {
        return ConferenceMng.getInstance().getConfig().isLeading();
    }
    
    public void updateLeadingStatus(int wUserID, int bSpeekStatus, int bOldSpeekStatus)
    {
        // bSpeekStatus 0:取消或者不是发言;1:申请发言;2:是发言
        LogUtil.debug("wUserID=" + wUserID + "bSpeekStatus=" + bSpeekStatus + "bOldSpeekStatus=" + bOldSpeekStatus);
        // Example with local id 5: the event (5, 2, 0) sets hasLeading, stores 5 as leader (the
        // old leader moves to lastLeadingUserId), marks leadingChanged, then sets isLeading, sets
        // leadingStatus to 2 and notifies listeners with true.
        int localUserID = conferenceMng.getUserId();
        if (bSpeekStatus == LEADING_STATUS_YES)
        {
            setHasLeading(true);
            setLeadingUserId(wUserID);
            setLeadingChanged(true);
        }
        // Runs after the new-status branch, so an event with both statuses at 2 ends with
        // hasLeading false. A non-local event (7, 0, 2) only clears hasLeading; leadingUserId
        // stays 7.
        if (bOldSpeekStatus == LEADING_STATUS_YES)
        {
            setHasLeading(false);
        }
        // 是自己的接收
        if (wUserID == localUserID)
        {
            if (bSpeekStatus == LEADING_STATUS_YES)
                setLeading(true);
            if (bOldSpeekStatus == LEADING_STATUS_YES)
                setLeading(false);
            setLeadingStatus(bSpeekStatus);
            // Listeners must not add or remove listeners during this loop, or the ArrayList
            // iterator throws ConcurrentModificationException.
            for (OnLeadingStatusChangeListener changeListener : changeListeners)
            {
                changeListener.onChange(isLeading());
            }
        }
    }
    
    
    public ConferenceLicense getConferenceLicense()
    {
        return conferenceLicense;
    }
    
    public void setConferenceLicense(ConferenceLicense conferenceLicense)
    {
        this.conferenceLicense = conferenceLicense;
    }
    
    public void addLeadingStatusChangeListener(OnLeadingStatusChangeListener changeListener)
    {
        changeListeners.add(changeListener);
    }
    
    public void removeLeadingStatusChangeListener(OnLeadingStatusChangeListener changeListener)
    {
        changeListeners.remove(changeListener);
    }
    
    public int getLeadingStatus()
    {
        return leadingStatus;
    }
    
    public void setLeadingStatus(int leadingStatus)
    {
        this.leadingStatus = leadingStatus;
    }
    
    public boolean isApplying()
    {
        return leadingStatus == LEADING_STATUS_ING;
    }
    
    public boolean isChairman()
    {
        return isChairman;
    }
    
    public void setChairman(boolean isChairman)
    {
        if (this.isChairman != isChairman)
        {
            this.isChairman = isChairman;
        }
    }
    
    public boolean isLeadingChanged()
    {
        return leadingChanged;
    }
    
    public void setLeadingChanged(boolean leadingChanged)
    {
        this.leadingChanged = leadingChanged;
    }
    
    public int getLastLeadingUserId()
    {
        return lastLeadingUserId;
    }
    
    public int getLeadingUserId()
    {
        return leadingUserId;
    }
    
    /**
     * Always shifts the current leader into lastLeadingUserId, even when the id is the same.
     * Setting 3 then 5 leaves last 3 and current 5; setting 5 again leaves both at 5.
     */
    public void setLeadingUserId(int leadingUserId)
    {
        this.lastLeadingUserId = this.leadingUserId;
        this.leadingUserId = leadingUserId;
    }
    
    public boolean isHasLeading()
    {
        return hasLeading;
    }
    
    public void setHasLeading(boolean hasLeading)
    {
        this.hasLeading = hasLeading;
    }
    
    public boolean isFreeMode()
    {
        // Delegates without a null check, so conferenceMng must be non-null here (the same holds
        // for isLock).
        return conferenceMng.isFreeMode();
    }
    
    public void setFreeMode(boolean isFreeMode)
    {
        if (conferenceMng != null)
        {
            conferenceMng.setFreeMode(isFreeMode);
        }
    }
    
    public void setLock(boolean lock)
    {
        if (conferenceMng != null)
        {
            conferenceMng.setLock(lock);
        }
    }
    
    public boolean isLock()
    {
        return  conferenceMng.isLock();
    }
    
    public void setRecord(boolean record)
    {
        if (conferenceMng != null)
        {
            conferenceMng.setRecordConfRight(record);
        }
    }
    
    public boolean isRecord()
    {
        return  conferenceMng != null ?  conferenceMng.isRecordConfRight():false;
    }
    
    public void setPublicChat(boolean publicChat)
    {
        if (conferenceMng != null)
        {
            conferenceMng.setPublicChat(publicChat);
        }
    }
    
    public boolean isPublicChat()
    {
        return  conferenceMng != null ?  conferenceMng.isPublicChat():false;
    }
    
    public void setPrivateChat(boolean privateChat)
    {
        if (conferenceMng != null)
        {
            conferenceMng.setPrivateChat(privateChat);
        }
    }
    
    public boolean isPrivateChat()
    {
        return  conferenceMng != null ?  conferenceMng.isPrivateChat():false;
    }
    
    public boolean isInsert()
    {
        if (conferenceMng != null)
        {
            // Episode right 1 gives true. Both 0 and the -1 that ConferenceMng returns without a
            // ConfManager give false.
            return conferenceMng.getEpisodeRight() == 1;
        }
        else
        {
            return false;
        }
    }
    
    public void setInsert(boolean isEnable)
    {
        if (conferenceMng != null)
        {
            conferenceMng.setEpisodeRight(isEnable ? 1 : 0);
        }
    }
    
    /**
     * Resets the role flags and the application status and removes every listener. It leaves
     * leadingUserId, lastLeadingUserId, leadingChanged and the license as they were.
     */
    public void clear()
    {
        isLeading = false;
        isChairman = false;
        isFreeMode = false;
        hasLeading = false;
        leadingStatus = LEADING_STATUS_NO;
        changeListeners.clear();
    }
}

/*
 * Lazily created singleton that forwards calls to the conference engine object from
 * ConfManager.shareInstance(). These cover login, logout, speaking, chair, leading, video,
 * broadcast, recording and permissions. When that object is null, each call returns a fixed
 * fallback (false, -1, 0, null or "") instead. Alongside, it keeps two local sets of user ids, one
 * for open video and one for broadcast, plus one lazily created ConferenceConfig that reads and
 * writes conference switches back through this class. logoutConf logs out and then clears both
 * sets and the config. GetErrorDesc turns the numeric codes declared here into localized strings.
 */
package com.welrobex.meeting.mng.conference;

import android.app.Activity;
import android.os.Handler;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.I18NUtil;
import com.welrobex.meeting.common.LogUtil;
import com.rensabex.ConfManager;
import com.rensabex.ConfMode;
import com.rensabex.ConferenceInfo;
import com.rensabex.ConferenceLicense;
import com.rensabex.PreSpeak;
import com.rensabex.UserInfo;
import com.rensabex.WinLayoutData;

import java.util.HashSet;

public class ConferenceMng
{
    /**
     * Database-side error codes; each one has its own case in GetErrorDesc.
     */
    public static final int DBERR_BUFFER_IS_NULL = 0x8001;
    public static final int DBERR_BUFFERSIZE_TOO_SMALL = 0x8002;
    public static final int DBERR_ACCESS_DB_FAILED = 0x8003;
    public static final int DBERR_USER_NOT_EXISTED = 0x8005;
    public static final int DBERR_USER_PWD_ERR = 0x8007;
    public static final int DBERR_NOPOWER_ACCESS_CONF = 0x8009;
    public static final int DBERR_CONF_NOT_EXISTED = 0x800B;
    public static final int DBERR_CONF_CLOSED_NOMONEY = 0x800D;
    public static final int DBERR_CONF_CLOSED_EXPIRED = 0x800F;
    public static final int DBERR_CONF_CLOSED_OTHER = 0x8011;
    public static final int DBERR_CONF_NOT_START = 0x8013;
    
    /**
     * RESULT_SUCCESS and the four chair-related codes from 0x103A to 0x103D have no case in
     * GetErrorDesc, so they get the generic unexpected-error string.
     */
    public static final int RESULT_SUCCESS           = 0x0000;//成功
    public static final int RESULT_KICKED            = 0x1000;//用户被踢
    public static final int RESULT_SERVERFULL        = 0x1002;//服务器已满
    public static final int RESULT_MEETINGFULL       = 0x1004;//会议室人数已满
    public static final int RESULT_USEREXISTED       = 0x1006;//用户名已存在
    public static final int RESULT_MEETINGLOCKED     = 0x1008;//会议室已锁定
    public static final int RESULT_CONFPWDERROR      = 0x100A;//会议室密码错误
    public static final int RESULT_VIDEOSRC_NOTEXIST = 0x100C;//请求的视频源不存在
    public static final int RESULT_USER_NO_VIDEO     = 0X100E;//用户没有视频设备
    public static final int RESULT_VIDEO_NORIGHT     = 0x1010;//用户无权进行视频操作
    public static final int RESULT_CREATEUSEROBJ_FAILED= 0x1012;//创建用户对象失败
    public static final int RESULT_CONFCOUNTFULL     = 0X1014;//已超过可创建的会议室数
    public static final int RESULT_VERSION_ERROR     = 0X1016;//软件版本不一致
    public static final int RESULT_CONF_NOT_SUPPORT_ANONYMOUS            = 0X1018;//会议室不支持匿名登录
    public static final int RESULT_CHAIRPWDERROR                         = 0X1020;//主席密码错误
    public static final int RESULT_EDITPWD_OLDPWD_ERR                    = 0X1022;//修改密码时，原密码错误
    public static final int RESULT_EDITPWD_NEW_NOT_NEW2_ERR              = 0X1024;//修改密码时，新密码和确认密码不同
    public static final int RESULT_OTHER_ERR                             = 0X1026;//其他错误
    public static final int RESULT_USER_ISCHAIR                          = 0X103B;//用户已经是主席
    public static final int RESULT_USER_NOT_EXISTED                      = 0X103C;//用户不存在
    public static final int RESULT_USER_ISNOT_TEMPCHAIR                  = 0X103D;//用户不是临时主席
    public static final int RESULT_CHAIRCOUNT_OVERFLOW                   = 0X103A;//临时主席数目已满
    
    /**
     * All three of these codes have their own case in GetErrorDesc.
     */
    public static final int RESULT_CONNECT_FAILED    = 0X9001;//连接服务器失败
    public static final int RESULT_NETWORK_ERROR     = 0X9002;//网络已断开
    public static final int RESULT_GETCONFINFO_FAILED= 0X9003;//获取会议室信息失败
    public static final int DEFAULT_MS_TCPPORT = 8868;
    public static final int DEFAULT_MS_UDPPORT = 8868;
    public static final int DEFAULT_CS_TCPPORT = 8869;
    public static final int DEFAULT_DS_TCPPORT = 8875;
    
    
    private static ConferenceMng mInstance = null;
    private int confId;
    private ConferenceConfig config;
    private ConfManager confManager;
    private HashSet<Integer> openVideoInfo = new HashSet<Integer>();        // 存放打开视频的id
    private HashSet<Integer> broadcastInfo = new HashSet<Integer>();        // 存放广播的id
    protected Object lock = new Object();
    
    /**
     * Private so instances come only from getInstance. In a fresh object the null check always
     * passes, so confManager is whatever shareInstance returns, and every method that uses it
     * guards against null.
     */
    private ConferenceMng()
    {
        if (confManager == null)
        {
            confManager = ConfManager.shareInstance();
        }
    }
    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ConferenceMng getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ConferenceMng();
        }
        return mInstance;
    }

    /**
     * Refreshes the cached confId from the current conference info on each call. With no manager
     * it returns the last cached value, or 0 if none was ever read.
     */
    public int getConfId()
    {
        if (confManager != null)
        {
            confId = confManager.mConfInfo.ConfID;
        }
        return confId;
    }

    /**
     * Replaces the conference info that getConfId, getMaxUser, getUserName and getConfName read
     * afterwards.
     */
    public void setConfInfo(ConferenceInfo conferenceInfo)
    {
        if (confManager != null)
        {
            confManager.mConfInfo = conferenceInfo;
        }
    }

    /**
     * Returns the manager's array field directly, or null with no manager.
     */
    public ConferenceInfo[] getConferenceList()
    {
        return confManager != null ? confManager.mConfArray : null;
    }

    /**
     * Returns 0, not -1, when there is no manager.
     */
    public int getHandle()
    {
        return confManager != null ? confManager.GetHandle() : 0;
    }

    /**
     * 是否有该信息
     */
    public boolean hasBroadcastinfo(int userId)
    {
        // Membership test only; addBroadcastinfo fills this set and logoutConf empties it.
        if (broadcastInfo.contains(userId))
        {
            return true;
        }
        return false;
    }

    /**
     * 添加广播信息(不超过广播上限)
     *
     * @param userId
     */
    public void addBroadcastinfo(int userId)
    {
        // When the set already holds Constant.VIDEO_BROADCAST_MAX ids, a new id is dropped
        // silently. With a cap of 4 and ids {1,2,3,4}, adding 5 does nothing. Below the cap,
        // re-adding an existing id leaves the size unchanged.
        if (getInstance().getBroadcastInfo().size() < Constant.VIDEO_BROADCAST_MAX)
        {
            broadcastInfo.add(userId);
        }
    }

    /**
     * 获取广播信息
     */
    public HashSet<Integer> getBroadcastInfo()
    {
        // Returns the field itself, so anything a caller adds through it skips the cap in
        // addBroadcastinfo.
        return broadcastInfo;
    }

    public void removeBroadcastInfo(int userId)
    {
        broadcastInfo.remove(userId);
    }

    public int getBroadcastInfoSize()
    {
        return broadcastInfo.size();
    }

    /**
     * 是否有该信息
     */
    public boolean hasVideoInfo(int userId)
    {
        if (openVideoInfo.contains(userId))
        {
            return true;
        }
        return false;
    }

    /**
     * 添加视频信息
     *
     * @param userId
     */
    public void addVideoInfo(int userId)
    {
        // Unlike broadcasts there is no cap here; the set ignores duplicate ids.
        openVideoInfo.add(userId);
    }

    /**
     * 获取信息
     */
    public HashSet<Integer> getOpenVideoInfo()
    {
        // Returns the live set, which logoutConf clears.
        return openVideoInfo;
    }

    public void removeVideoinfo(int userId)
    {
        openVideoInfo.remove(userId);
    }

    public int getVideoInfoSize()
    {
        return openVideoInfo.size();
    }


    /**
     * Created on first use with mInstance as its owner; mInstance is already set whenever an
     * instance exists, so the config's pass-through calls reach this singleton. Synchronized so
     * that only one config is made.
     */
    public synchronized ConferenceConfig getConfig()
    {
        if (config == null)
        {
            config = new ConferenceConfig(mInstance);
        }
        return config;
    }
    
    /**
     * With no manager the handler is simply not registered, and the caller is not told.
     */
    public void addHandler(Handler handler)
    {
        if (confManager != null)
        {
            confManager.addHandler(handler);
        }
    }
    
    public void removeHandler(Handler handler)
    {
        if (confManager != null)
        {
            confManager.removeHandler(handler);
        }
    }
    
    public ConfMode getConfMode()
    {
        // Free mode maps to CONFMODE_FREE and anything else to CONFMODE_LEAD. With no manager the
        // result is CONFMODE_FREE.
        return confManager != null ? confManager.isFreeMode() ? ConfMode.CONFMODE_FREE : ConfMode.CONFMODE_LEAD : ConfMode.CONFMODE_FREE;
    }
    
    /**
     * Returns null with no manager, so callers must handle a null array.
     */
    public UserInfo[] getUsers()
    {
        return confManager != null ? confManager.GetUsers() : null;
    }
    
    /**
     * Returns false with no manager.
     */
    public boolean create()
    {
        return confManager != null ? confManager.Create() : false;
    }
    
    public void destory()
    {
        if (confManager != null)
        {
            confManager.Destory();
        }
    }

    /**
     * Returns -1 with no manager; otherwise the engine's return value is passed through unchanged.
     */
    public int refershConfList(String userName, String pwd, int confid, String address, short port, short mode)
    {
        return confManager != null ? confManager.RefershConfList(userName, pwd, confid, address, port, mode) : -1;
    }
    
    /**
     * Same fallback of -1 as refershConfList; the arguments are forwarded unchanged.
     */
    public int loginConf(String userName, String pwd, int confid, String address, short port, short mode)
    {
        return confManager != null ? confManager.LoginConf(userName, pwd, confid, address, port, mode) : -1;
    }
    
    /**
     * The engine logout runs first. The video and broadcast sets and the config are then cleared
     * even without a manager. config.clear() also drops its leading-status listeners, so they must
     * be re-added for the next conference.
     */
    public void logoutConf()
    {
        if (confManager != null)
        {
            LogUtil.debug("退出会议室========");
            confManager.LogoutConf();
        }
        openVideoInfo.clear();
        broadcastInfo.clear();
        if (config != null)
        {
            config.clear();
        }
    }
    
    public boolean isChair()
    {
        return confManager != null ? confManager.isChair() : false;
    }
    
    /**
     * Request methods like this one return false with no manager, so false alone does not show
     * that the engine refused.
     */
    public boolean requestSpeek(boolean bSpeek)
    {
        return confManager != null ? confManager.RequestSpeek(bSpeek) : false;
    }
    
    public boolean requestObtainChair(String szPassword)
    {
        return confManager != null ? confManager.RequestObtainChair(szPassword) : false;
    }
    
    public boolean requestAbandonChair()
    {
        return confManager != null ? confManager.RequestAbandonChair() : false;
    }
    
    public boolean requestRecvVideo(int usrId)
    {
        return confManager != null ? confManager.RequestRecvVideo(usrId) : false;
    }
    
    public void updateDeviceInfo(boolean bHasAudio, boolean bHasVideo, int bVideoDevicesCount, int bVideoDeviceIndex, int bAudioDevicesCount, int bAudioDeviceIndex)
    {
        if (confManager != null)
        {
            confManager.UpdateDeviceInfo(bHasAudio,
                    bHasVideo,
                    bVideoDevicesCount,
                    bVideoDeviceIndex,
                    bAudioDevicesCount,
                    bAudioDeviceIndex);
        }
    }
    
    /**
     * Silently does nothing without a manager, like the other void requests here.
     */
    public void requestAwardSpeek(int usrId, short state)
    {
        if (confManager != null)
        {
            confManager.RequestAwardSpeek(usrId, state);
        }
    }
    
    public void requestBroadcastVideo(int usrId, short state)
    {
        if (confManager != null)
        {
            // A positive state is logged as a broadcast and zero or below as a cancel; the state
            // is forwarded as given.
            LogUtil.debug(state > 0 ? "广播用户" + usrId : "取消广播" + usrId);
            confManager.RequestBroadcastVideo(usrId, state);
        }
    }
    
    public int getUserId()
    {
        // Returns -1 with no manager. ConferenceConfig.updateLeadingStatus compares event user ids
        // against this value to detect local events.
        return confManager != null ? confManager.GetUserId() : -1;
    }
    
    public int getScreenShareUser()
    {
        // This and the next three integer queries each return -1 when there is no manager.
        return confManager != null ? confManager.GetScreenShareUser() : -1;
    }
    
    public int getScreenSharePassword()
    {
        return confManager != null ? confManager.GetScreenSharePassword() : -1;
    }
    
    public int getKickLeftTime()
    {
        return confManager != null ? confManager.GetKickLeftTime() : -1;
    }
    
    public int getUserCount()
    {
        return confManager != null ? confManager.GetUserCount() : -1;
    }
    
    /**
     * 0 when either the manager or its conference info is missing.
     */
    public int getMaxUser()
    {
        return confManager != null && confManager.mConfInfo != null ? confManager.mConfInfo.MaxUser : 0;
    }
    
    public boolean isFreeMode()
    {
        // ConferenceConfig.isFreeMode reads through here, so it gets false when there is no
        // manager.
        return confManager != null ? confManager.isFreeMode() : false;
    }
    
    public boolean isLock()
    {
        return confManager != null ? confManager.isLock() : false;
    }

    public boolean isRecordConfRight() {
        return confManager != null ? confManager.isRecordConfRight() : false;
    }
    
    public boolean isPrivateChat()
    {
        return confManager != null ? confManager.isPrivateChat() : false;
    }
    
    public boolean isPublicChat()
    {
        return confManager != null ? confManager.isPublicChat() : false;
    }
    
    /**
     * The setters below do nothing without a manager and report no error.
     */
    public void setFreeMode(boolean isFreeMode)
    {
        if (confManager != null)
        {
            confManager.SetFreeMode(isFreeMode);
        }
    }
    
    public void setLock(boolean isLock)
    {
        if (confManager != null)
        {
            confManager.SetLock(isLock);
        }
    }

    public void setRecordConfRight(boolean isRecord) {
        if (confManager != null) {
            confManager.SetRecordConfRight(isRecord);
        }
    }
    
    public void setPrivateChat(boolean isPrivateChat)
    {
        if (confManager != null)
        {
            confManager.SetPrivateChat(isPrivateChat);
        }
    }
    
    public void setPublicChat(boolean isPublicChat)
    {
        if (confManager != null)
        {
            confManager.SetPublicChat(isPublicChat);
        }
    }
    
    public boolean isSpeaker(int userId)
    {
        return confManager != null ? confManager.isSpeaker(userId) : false;
    }
    
    public boolean isInsertSpeaker(int userId)
    {
        return confManager != null ? confManager.isInsertSpeaker(userId) : false;
    }
    
    public String getLampData()
    {
        // Returns null with no manager.
        return confManager != null ? confManager.GetLampData() : null;
    }
    
    public void setBitRateGrade(byte bitRateGrade)
    {
        if (confManager != null)
        {
            confManager.setBitRateGrade(bitRateGrade);
        }
    }
    
    public void setNetStatus(byte netStatus)
    {
        if (confManager != null)
        {
            confManager.setNetStatus(netStatus);
        }
    }
    
    public PreSpeak[] getAlreadySpeakUser()
    {
        return confManager != null ? confManager.getAlreadySpeakUser() : null;
    }
    
    public boolean requestObtainLeading()
    {
        return confManager != null ? confManager.RequestObtainLeading() : false;
    }
    
    public boolean requestAbandonLeading()
    {
        return confManager != null ? confManager.RequestAbandonLeading() : false;
    }
    
    public void requestTransmitData(int Winmode, int DisplayMode, short[] UserIDS, int size, int bIsFullMode, int wFullVideoID)
    {
        // Convenience overload that passes 0 as the userId to the full form.
        requestTransmitData(0, Winmode, DisplayMode, UserIDS, size, bIsFullMode, wFullVideoID);
    }
    
    public void requestTransmitData(int userId, int Winmode, int DisplayMode, short[] UserIDS, int size, int bIsFullMode, int wFullVideoID)
    {
        if (confManager != null)
        {
            // Arguments, including the id array and its size, are forwarded without checks.
            confManager.RequestTransmitData(userId,
                    Winmode,
                    DisplayMode,
                    UserIDS,
                    size,
                    bIsFullMode,
                    wFullVideoID);
        }
    }
    
    public boolean requestModifyUserPassword(String szUserName, String szOldUserPwd, String szNewUserPwd)
    {
        return confManager != null ? confManager.RequestModifyUserPassword(szUserName,
                szOldUserPwd,
                szNewUserPwd) : false;
    }
    
    /**
     * With no manager, or if reading the info throws (for example a NullPointerException when no
     * info was set), the exception is swallowed and "" is returned.
     */
    public String getUserName()
    {
        try
        {
            if (confManager != null)
            {
                return confManager.mConfInfo.UserName;
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }
    
    /**
     * Uses the same "" fallback as getUserName.
     */
    public String getConfName()
    {
        try
        {
            if (confManager != null)
            {
                return confManager.mConfInfo.ConfName;
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }
    
    public void setEpisodeRight(int enable)
    {
        if (confManager != null)
        {
            confManager.SetEpisodeRight(enable);
        }
    }
    
    public int getEpisodeRight()
    {
        // Returns -1 with no manager, which ConferenceConfig.isInsert treats as disabled, the same
        // as 0.
        return confManager != null ? confManager.GetEpisodeRight() : -1;
    }
    
    public int kickUser(short wUserID, short dwLeftSeconds, String szReason)
    {
        // Returns -1 with no manager; dismissConf uses the same fallback.
        return confManager != null ? confManager.KickUser(wUserID, dwLeftSeconds, szReason) : -1;
    }
    
    public int dismissConf()
    {
        return confManager != null ? confManager.DismissConf() : -1;
    }
    
    public void requestAwardLeading(short wUserID, boolean bIsLeading)
    {
        if (confManager != null)
        {
            confManager.RequestAwardLeading(wUserID, bIsLeading);
        }
    }
    
    public void requestInterpose(boolean bInterpose)
    {
        if (confManager != null)
        {
            confManager.RequestInterpose(bInterpose);
        }
    }
    
    public WinLayoutData getWinLayout()
    {
        return confManager!=null?confManager.GetWinLayout():null;
    }
    
    public int getMaxBroadcastVideos()
    {
        // Falls back to 8 rather than -1 when there is no manager.
        return confManager!=null?confManager.GetMaxBroadcastVideos():8;
    }
    
    public void setTempChairmain(int wUserID, boolean bSet)
    {
        if(confManager!=null)
        {
            confManager.SetTempChairmain(wUserID,bSet);
        }
    }
    
    public boolean requestRecord(boolean bRecord)
    {
        return  confManager!=null?confManager.RequestRecord(bRecord):false;
    }

    public boolean getConfOnlineRecordStatus()
    {
        return  confManager!=null?confManager.GetConfOnlineRecordStatus():false;
    }

    public byte getConfOnlineRecordRight()
    {
        // Returns (byte)-1 with no manager.
        return  confManager!=null?confManager.GetConfOnlineRecordRight():(byte)-1;
    }

    public ConferenceLicense getConferenceLicense()
    {
        return confManager!=null?confManager.GetConferenceLicense():null;
    }
    
    /**
     * Looks up a localized string for a code through I18NUtil. A null activity skips the switch
     * and yields R.string.unexpectederror, as does any code without a case. For example, 0x100A
     * (RESULT_CONFPWDERROR) gives R.string.meetingpwerror.
     */
    public static String GetErrorDesc(int errCode, Activity activity)
    {
        I18NUtil i18n = I18NUtil.getInstance();
        String szDesc = null;
        if (null == activity)
        {
            szDesc = i18n.getString(activity, R.string.unexpectederror);
        }
        else
            switch (errCode)
            {
                case RESULT_CONNECT_FAILED:
                    szDesc = i18n.getString(activity, R.string.servicenotconnect);
                    break;
                case RESULT_KICKED:
                    szDesc = i18n.getString(activity, R.string.kickedout);
                    break;
                case RESULT_CONFPWDERROR:
                    szDesc = i18n.getString(activity, R.string.meetingpwerror);
                    break;
                case RESULT_MEETINGFULL:
                    szDesc = i18n.getString(activity, R.string.meetingisfull);
                    break;
                case RESULT_SERVERFULL:
                    szDesc = i18n.getString(activity, R.string.serverisfull);
                    break;
                case RESULT_USEREXISTED:
                    szDesc = i18n.getString(activity, R.string.samenameexists);
                    break;
                case RESULT_NETWORK_ERROR:
                    szDesc = i18n.getString(activity, R.string.serverdisconnected);
                    break;
                case RESULT_MEETINGLOCKED:
                    szDesc = i18n.getString(activity, R.string.meetinglock);
                    break;
                case RESULT_VIDEOSRC_NOTEXIST:
                    szDesc = i18n.getString(activity, R.string.videonotexist);
                    break;
                case RESULT_VIDEO_NORIGHT:
                    szDesc = i18n.getString(activity, R.string.speakermode);
                    break;
                case RESULT_CREATEUSEROBJ_FAILED:
                    szDesc = i18n.getString(activity, R.string.failedcreateuser);
                    break;
                case RESULT_USER_NO_VIDEO:
                    szDesc = i18n.getString(activity, R.string.novideoequipment);
                    break;
                case RESULT_GETCONFINFO_FAILED:
                    szDesc = i18n.getString(activity, R.string.serverconferenceroom);
                    break;
                case RESULT_CONFCOUNTFULL:
                    szDesc = i18n.getString(activity, R.string.conferenceisfull);
                    break;
                case RESULT_VERSION_ERROR:
                    szDesc = i18n.getString(activity, R.string.versionerror);
                    break;
                case RESULT_CONF_NOT_SUPPORT_ANONYMOUS:
                    szDesc = i18n.getString(activity, R.string.anonymouslogin);
                    break;

                case RESULT_CHAIRPWDERROR:
                    szDesc = i18n.getString(activity, R.string.roompassworderror);
                    break;

                case RESULT_EDITPWD_OLDPWD_ERR:
                    szDesc = i18n.getString(activity, R.string.oldpassworderror);
                    break;

                case RESULT_EDITPWD_NEW_NOT_NEW2_ERR:
                    szDesc = i18n.getString(activity, R.string.pwnotsame);
                    break;

                case RESULT_OTHER_ERR:
                    szDesc = i18n.getString(activity, R.string.unknownerror);
                    break;

                case DBERR_BUFFER_IS_NULL:
                    szDesc = i18n.getString(activity, R.string.bufferpointerempty);
                    break;
                case DBERR_BUFFERSIZE_TOO_SMALL:
                    szDesc = i18n.getString(activity, R.string.buffersmall);
                    break;
                case DBERR_ACCESS_DB_FAILED:
                    szDesc = i18n.getString(activity, R.string.databasefailed);
                    break;
                case DBERR_USER_NOT_EXISTED:
                    szDesc = i18n.getString(activity, R.string.userexist);
                    break;
                case DBERR_USER_PWD_ERR:
                    szDesc = i18n.getString(activity, R.string.userpwerror);
                    break;
                case DBERR_NOPOWER_ACCESS_CONF:
                    szDesc = i18n.getString(activity, R.string.conferenceroomright);
                    break;
                case DBERR_CONF_NOT_EXISTED:
                    szDesc = i18n.getString(activity, R.string.meetexist);
                    break;
                case DBERR_CONF_CLOSED_NOMONEY:
                    szDesc = i18n.getString(activity, R.string.meetingroomarrears);
                    break;
                case DBERR_CONF_CLOSED_EXPIRED:
                    szDesc = i18n.getString(activity, R.string.meetingroommaturity);
                    break;
                case DBERR_CONF_CLOSED_OTHER:
                    szDesc = i18n.getString(activity, R.string.meetingroomsreasons);
                    break;
                case DBERR_CONF_NOT_START:
                    szDesc = i18n.getString(activity, R.string.appointmentmeeting);
                    break;
                default:
                    szDesc = i18n.getString(activity, R.string.unexpectederror);
                    break;
            }
        return szDesc;
    }

}

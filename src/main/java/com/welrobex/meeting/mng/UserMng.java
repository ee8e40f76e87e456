/*
 * Answers questions about conference participants by reading from the shared ConfManager: the
 * local user, who is speaking, who chairs or leads, and which video channels are broadcast. Most
 * queries fetch a fresh array through getUsers on every call. getUserinfoByUserId instead reads
 * two cached snapshots, which initUserinfo fills and getSpeakingCount partly refreshes, so its
 * answers are only as current as the last of those calls. A user with several video devices is
 * split into one entry per channel, and each channel's ID is the base UserID plus the channel
 * index. The lazily created singleton is dropped by onDestroy, so the next getInstance builds a
 * new one.
 */
package com.welrobex.meeting.mng;

import com.ralritia.UserList;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.rensabex.ConfManager;
import com.rensabex.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 与会用户管理
 */

public class UserMng {

    /**
     * Singleton holder; onDestroy sets it back to null.
     */
    private static UserMng mInstance = null;
    /**
     * Raw user snapshot, overwritten by initUserinfo and, as a side effect, by getSpeakingCount.
     */
    public UserInfo[] mUserInfos;
    /**
     * Per-channel expansion built by UserList.getUserList; it is set only by initUserinfo and read
     * only when getUserinfoByUserId is called with all true.
     */
    public UserInfo[] mAllUserInfos;
    private ConfManager confManager;
    /**
     * Cached local user, set by setLocalUser or by a matching scan in getLocalUser; a scan that
     * finds no match leaves it unchanged.
     */
    private UserInfo localUser;
    /**
     * Cap at which getAdminUserCount stops counting; it defaults to 2.
     */
    private int maxAdminCount=2;

    public List<UserInfo> userList = new ArrayList<>();

    private UserMng() {
        if (confManager == null) {
            confManager = ConfManager.shareInstance();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static UserMng getInstance() {
        if (mInstance == null) {
            mInstance = new UserMng();
        }
        return mInstance;
    }

    /**
     * Returns null when there is no manager, so every caller must null-check the array.
     */
    public UserInfo[] getUsers() {
        if(confManager!=null){
            return confManager.GetUsers();
        }
        return null;
    }

    /**
     * Compares each user's ID with confManager.GetUserId. The loop does not break, so the last
     * match wins; with no match it returns whatever was cached before, which may be null.
     */
    public synchronized UserInfo getLocalUser() {
        if(confManager==null){
            return null;
        }
        UserInfo[] userInfos = getUsers();
        if (userInfos != null) {
            for (int i = 0; i < userInfos.length; i++) {
                if (userInfos[i].UserID == confManager.GetUserId()) {
                    localUser = userInfos[i];
                }
            }
        }
        return localUser;
    }

    public void setLocalUser(UserInfo user) {
        this.localUser = user;
    }

    public int getMaxAdminCount() {
        return maxAdminCount;
    }

    public void setMaxAdminCount(int maxAdminCount) {
        this.maxAdminCount = maxAdminCount;
    }

    /**
     * Must run before getUserinfoByUserId(id, true) can find anything, since that path reads only
     * mAllUserInfos.
     */
    public void initUserinfo(){
        if(confManager!=null){
            mUserInfos= getUsers();
            mAllUserInfos= UserList.getUserList(mUserInfos);
        }
    }

    /**
     * Counts only users whose UserSpeek equals 1; any other value counts as silent.
     */
    public int getSpeakingCount(){
        int speakingCount=0;
        if(confManager!=null){
            mUserInfos= getUsers();
            if(mUserInfos!=null){
                for(int i=0;i<mUserInfos.length;i++){
                    if(mUserInfos[i].UserSpeek==1){
                        speakingCount++;
                    }
                }
            }
        }
        return speakingCount;
    }

    /**
     * Searches a cached snapshot rather than fresh data and returns the first match. With all true
     * it can find channel IDs such as UserID+1; otherwise it finds only base users. It returns
     * null when there is no manager, no snapshot, or no match.
     */
    public UserInfo getUserinfoByUserId(int userId,boolean all){
        UserInfo userInfo=null;
        if(confManager==null){
            return userInfo;
        }
        if(all){
            if(mAllUserInfos!=null){
                for(int m=0;m<mAllUserInfos.length;m++){
                    if(mAllUserInfos[m].UserID==userId){
                        userInfo=mAllUserInfos[m];
                        break;
                    }
                }
            }
        }else{
            if(mUserInfos!=null){
                for(int n=0;n<mUserInfos.length;n++){
                    if(mUserInfos[n].UserID==userId){
                        userInfo=mUserInfos[n];
                        break;
                    }
                }
            }
        }
        return userInfo;
    }

    /**
     * 获取当前与会对象广播用户列表
     */
    public List<Integer> getBroadcastUsers() {
        List<Integer> broadcastUsers = new ArrayList<>();
        UserInfo[] userInfo = getUsers();
        if (userInfo == null) {
            return broadcastUsers;
        }
        for (int i = 0; i < userInfo.length; i++) {
            UserInfo user = userInfo[i];
            // Tests channels 0 to 6 and reports channel j as UserID+j. For example, UserID 100
            // with HasVideo 0b101 and VideoBroadcast 0b100 skips 101 (no video), logs 100 as not
            // broadcast, and adds only 102.
            for (int j = 0; j < 7; j++) {
                boolean hasVideo = ((user.HasVideo & (1 << j)) == (1 << j));
                if (!hasVideo) {
                    LogUtil.debug("跳过用户ID=" + (user.UserID + j));
                    continue;
                }
                if ((user.VideoBroadcast & (1 << j)) != 0) {
                    LogUtil.debug("广播用户ID=" + (user.UserID + j));
                    broadcastUsers.add(user.UserID + j);
                } else {
                    LogUtil.debug("未广播用户ID=" + (user.UserID + j));
                }
            }
        }
        return broadcastUsers;
    }

    /**
     * 根据用户ID获取用户姓名
     */
    public String getUserNameByUserId(int userid) {
        // Searches the list that UserList.getUserList builds from fresh users. There is no break,
        // so the last entry with that ID wins; it returns null when nothing matches or there is no
        // manager.
        String userName = null;
        if (confManager != null) {
            UserInfo[] userInfo = UserList.getUserList(getUsers());
            if (userInfo != null) {
                for (int i = 0; i < userInfo.length; i++) {
                    UserInfo user = userInfo[i];
                    if (user.UserID == userid) {
                        userName = user.UserName;
                    }
                }
            }
        }
        return userName;
    }

    public int getUserCount() {
        if(confManager!=null){
           return confManager.GetUserCount();
        }
        return 0;
    }

    /**
     * Falls back to an empty string, not null, when there is no manager.
     */
    public String getUserName(int usrID) {
        if (confManager != null) {
            return confManager.GetUserName(usrID);
        }
        return "";
    }

    public int GetUserId() {
        if (confManager != null) {
            return confManager.GetUserId();
        }
        return 0;
    }

    /**
     * 获取第一个通道的索引，无通道时返回-1
     */
    public int getMask(short mask) {
        int index = 0;
        for (int i = 0; i < 8; i++) {
            if (((1 << i) & mask) > 0) {
                return index = i;
            } else {
                index = -1;
            }
        }
        return index;
    }

    /**
     * 判断是否有多通道
     */
    public boolean hasMore(short mask) {
        // Counts set bits among the low eight. For 0b0101 the count is 2, so the result is true; a
        // single bit or none gives false.
        int count = 0;
        for (int i = 0; i < 8; i++) {
            if (((1 << i) & mask) > 0) {
                count += 1;
            }
        }
        return count > 1;
    }


    /**
     * Returns the first user whose LeadingStatus is LEADING_STATUS_YES, or null when there is none
     * or no user array.
     */
    public UserInfo getLeadingUser() {
        UserInfo[] userInfos = getUsers();
        if (userInfos != null) {
            for (int i = 0; i < userInfos.length; i++) {
                if (userInfos[i].LeadingStatus == ConferenceConfig.LEADING_STATUS_YES) {
                    return userInfos[i];
                }

            }
        }
        return null;
    }

    /**
     * Membership test against the fresh chairman list built by getChairmanUser.
     */
    public boolean isChairman(int userId) {
        boolean result = false;
        List<UserInfo> chairmanUsers = getChairmanUser();
        if (chairmanUsers != null) {
            for (UserInfo user : chairmanUsers) {
                if (user != null && userId == user.UserID) {
                    result = true;
                    break;
                }
            }
        }

        return result;

    }
    /**
     * A user with UserType 0 or 5 counts as a chairman. The list is empty, never null, when there
     * are no users.
     */
    public ArrayList<UserInfo> getChairmanUser() {
        ArrayList<UserInfo> chairmanUsers = new ArrayList<>();
        UserInfo[] userInfos = getUsers();
        if (userInfos != null) {
            for (int i = 0; i < userInfos.length; i++) {
                if (userInfos[i].UserType == 0 || userInfos[i].UserType == 5) {
                    chairmanUsers.add(userInfos[i]);
                }
            }
        }
        return chairmanUsers;

    }
    /**
     * Counts only UserType 0 and returns as soon as the count reaches maxAdminCount. With three
     * such users and a cap of 2, it returns 2.
     */
    public int getAdminUserCount() {
        int count=0;
        UserInfo[] userInfos = getUsers();
        if (userInfos != null) {
            for (int i = 0; i < userInfos.length; i++) {
                if (userInfos[i].UserType == 0) {
                    count++;
                    if(count>=maxAdminCount){
                        return count;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 按视频通道拆分单个用户
     */
    public UserInfo[] getUserAll(UserInfo user) {
        if (user == null) {
            return null;
        }
        // Zero devices still yields one entry, the user itself.
        int devicesCount = user.VideoDevicesCount;
        if (devicesCount == 0) {
            // 只有一个用户
            devicesCount++;
        }
        // The entries are new objects, so the input user is never modified.
        UserInfo[] result = new UserInfo[devicesCount];
        // 初始化result，否则会空指针
        for (int i = 0; i < result.length; i++) {
            result[i] = new UserInfo();
        }
        for (int i = 0; i < devicesCount; i++) {
            UserInfo userVideo = result[i];
            // Channel 0 keeps the user's identity. Other channels get ID UserID+i, the name plus
            // "-(i+1)", UserType 1, and not speaking or leading. For example, user 100 "Ann" with
            // 3 devices becomes 100 "Ann", 101 "Ann-2", 102 "Ann-3".
            if (i == 0) {
                userVideo.UserSpeek = user.UserSpeek;
                userVideo.UserID = user.UserID;
                userVideo.UserName = user.UserName;
                userVideo.UserType = user.UserType;
                userVideo.LeadingStatus = user.LeadingStatus;
            } else {
                userVideo.UserSpeek = 0;
                userVideo.UserID = user.UserID + i;
                userVideo.UserName = user.UserName + "-" + (i + 1);
                userVideo.UserType = 1;
                userVideo.LeadingStatus = 0;
            }
            userVideo.DbUserID = user.DbUserID;
            userVideo.ParentID = user.ParentID;
            userVideo.OrderValue = user.OrderValue;
            // Keeps bit i in its own position, so channel 2 gets 4 or 0; getUserList normalises
            // the same bit to 1 or 0. HasVideo is shifted down to 0 or 1.
            userVideo.VideoBroadcast = (short) (user.VideoBroadcast
                    & (1 << i));
            userVideo.HasAudio = user.HasAudio;
            userVideo.HasVideo = (short) ((user.HasVideo >> i) & 1);
            userVideo.VideoDevicesCount = user.VideoDevicesCount;
            userVideo.VideoDeviceIndex = user.VideoDeviceIndex;
            userVideo.AudioDevicesCount = user.AudioDevicesCount;
            userVideo.AudioDeviceIndex = user.AudioDeviceIndex;
            userVideo.MediaPassword = user.MediaPassword;
        }
        return result;
    }

    /**
     * 获得所有用户（适配多通道）
     */
    public UserInfo[] getUserList(UserInfo[] arl) {
        UserInfo[] result = null;
        if (arl == null) {
            return null;
        }
        int count = 0;
        // For example, two users with VideoDevicesCount 0 and 2 need 1 + 2 = 3 slots.
        for (int i = 0; i < arl.length; i++) {
            UserInfo user = arl[i];
            int devicesCount = user.VideoDevicesCount;
            if (devicesCount == 0) {
                // 只有一个用户
                devicesCount++;
            }
            count += devicesCount;
        }
        result = new UserInfo[count];
        // 初始化result，否则会空指针
        for (int i = 0; i < result.length; i++) {
            result[i] = new UserInfo();
        }
        int m = 0;
        for (int y = 0; y < arl.length; y++) {
            UserInfo user = arl[y];
            int devicesCount = user.VideoDevicesCount;
            if (devicesCount == 0) {
                // 只有一个用户
                devicesCount++;
            }
            for (int i = 0; i < devicesCount; i++) {
                UserInfo userVideo = result[m];
                if (i == 0) {
                    userVideo.UserID = user.UserID;
                    userVideo.UserName = user.UserName;
                    userVideo.UserSpeek = user.UserSpeek;
                    userVideo.LeadingStatus = user.LeadingStatus;
                    userVideo.UserType = user.UserType;
                } else {
                    userVideo.UserID = user.UserID + i;
                    userVideo.UserName = user.UserName + "-" + (i + 1);
                    userVideo.UserSpeek = 0;
                    userVideo.LeadingStatus = 0;
                    userVideo.UserType = 1;
                }
                userVideo.DbUserID = user.DbUserID;
                userVideo.ParentID = user.ParentID;
                userVideo.OrderValue = user.OrderValue;
                // Reduces channel i's broadcast bit to a plain 1 or 0.
                if ((user.VideoBroadcast & (1 << i)) == (1 << i)) {
                    userVideo.VideoBroadcast = 1;
                } else {
                    userVideo.VideoBroadcast = 0;
                }
                userVideo.HasAudio = user.HasAudio;
                userVideo.HasVideo = (short) ((user.HasVideo >> i) & 1);
                userVideo.VideoDevicesCount = user.VideoDevicesCount;
                userVideo.VideoDeviceIndex = user.VideoDeviceIndex;
                userVideo.AudioDevicesCount = user.AudioDevicesCount;
                userVideo.AudioDeviceIndex = user.AudioDeviceIndex;
                userVideo.MediaPassword = user.MediaPassword;
                m++;
            }
        }
        return result;
    }

    /**
     * 是否存在用户
     */
    public boolean isExistUser(int wUserId) {
        boolean isExist = false;
        UserInfo[] userInfo = confManager.GetUsers();
        for (int i = 0; i < userInfo.length; i++) {
            if (userInfo[i].UserID == wUserId) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * After this call getInstance creates a fresh instance, which looks the manager up again.
     */
    public void onDestroy() {
        mInstance = null;
        localUser = null;
    }

}

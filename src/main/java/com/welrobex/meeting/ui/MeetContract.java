/*
 * Contract pairing a meeting presenter with its view. The presenter only starts a login from a
 * ConferenceInfo and exits with a boolean flag. Everything else flows back as view callbacks, from
 * the login result code and server disconnects to per-user state keyed by integer user IDs and
 * layout updates.
 */
package com.welrobex.meeting.ui;

import android.os.Message;

import com.welrobex.meeting.base.BasePresenter;
import com.welrobex.meeting.base.BaseView;
import com.welrobex.meeting.entity.StatusInfo;
import com.rensabex.ConferenceInfo;

public interface MeetContract {

    interface Presenter extends BasePresenter{
        void login(ConferenceInfo info);
        void exit(boolean reEnter);
    }

    /**
     * The view is typed to this Presenter through BaseView's type parameter.
     */
    interface View extends BaseView<Presenter> {
        void onLoginResult(int res);

        void handleServerDisconnect();

        void updateConferenceInfo(String title);

        void updateStatusInfo(StatusInfo statusInfo);

        void handleStateChat(Message msg);

        void updateScrollText(String text);

        void refreshUserList();

        //清空本地插话列表
        void updateInsert();
        //刷新指定用户的插话状态
        void updateInsertStatus(int iUserID, boolean isInsert );
        //更新指定用户的 发言权的信息
        void updateSpeakStatus(int wUserID, int bSpeekStatus, int bOldSpeekStatus);
        //更新主持人状态
        void updateChairmanStatus(int iUserID, int userType);
        //是否屏蔽指定用户私聊
        void updatePrivateData(int message);
        //更新自由主席的状态
        void updateLeadingStatus(int iUserID, int isGetLD, int previous);

        //更新布局
        void updateLayout(int wFullVideoID, int isFullScreen, int bDisplayMode);
        //模版刷新 类型
        void updateRefreshMode();
    }
}

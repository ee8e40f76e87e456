/*
 * User-list dialog titled for video broadcast: pressing a user's button starts or stops
 * broadcasting that user's video, and nothing is done while the app is in speech mode.
 */
package com.welrobex.meeting.view.dialog;

import android.os.Bundle;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UserListViewAdapter;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.video.VideoContract;
import com.rensabex.UserInfo;

public class BroadcastVideoDialog extends UserManagerDialog {
	private VideoContract.Presenter videoPresenter;
	private ConferenceMng conferenceMng;
	
	public BroadcastVideoDialog(MeetActivity context) {
		super(context,true);
		videoPresenter = context.getVideoPresenter();
		conferenceMng = ConferenceMng.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(R.string.broadcast_video);
	}

	/**
	 * Returns the index of the lowest set bit among bits 0 to 7, or -1 if none is set. Example:
	 * mask 0x0C gives 2.
	 */
	int getMask(short mask) {
		short ret = -1;

		for (short i = 0; i < 8; i++) {
			if (((1 << i) & mask) > 0) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * initiative true stops the broadcast: it sends 0, tells the video presenter, marks the user
	 * locally and redraws the list. false starts it with 1. Returns true only when a broadcast was
	 * started, so speech mode always yields false.
	 */
	public boolean onUserButton(UserInfo info, boolean initiative) {
		boolean ret = false;
		if (!AppConfig.getInstance().isSpeechMode()) {// 广播端为演讲模式时禁止用户广播视频
			if (initiative) {
				conferenceMng.requestBroadcastVideo(info.UserID, (short)0);
				videoPresenter.broadcastVideo(false, info.UserID);
				info.VideoBroadcast = 0;
				userAdapter.notifyDataSetChanged(); // 立即生效
			} else {
				conferenceMng.requestBroadcastVideo(info.UserID, (short) 1);
				videoPresenter.broadcastVideo(true,info.UserID);
				info.VideoBroadcast = 1;
				userAdapter.notifyDataSetChanged(); // 立即生效
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void onUserItemUpdate(UserInfo info, UserListViewAdapter.ViewHolder holder) {
		if (!AppConfig.getInstance().isSpeechMode()) {
			
		}
	}

}

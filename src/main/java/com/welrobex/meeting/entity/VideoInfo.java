/*
 * State of one user's video tile: position, size, layout parameters, the tile view and the user it
 * shows. setPause changes the speech flag of the RemoteTextureView inside the tile and may queue a
 * pause task for userId in PauseTaskMng. toString and equals both use userId alone.
 */
package com.welrobex.meeting.entity;

import android.view.View;
import android.widget.RelativeLayout;

import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.PauseTaskMng;
import com.rensabex.UserInfo;
import com.belmezo.videocore.RemoteTextureView;

/**
 * 视频信息
 */
public class VideoInfo {
	/** 左边距 */
	public int leftMargin;
	/** 顶边距 */
	public int topMargin;
	/** 是否已初始化 */
	public boolean isInit;
	public int width;
	public int height;
	/** 计算的宽,最好都为整数 */
	public float tempWidth;
	/** 计算的高,最好都为整数 */
	public float tempHeight;
	/** 布局参数 */
	public RelativeLayout.LayoutParams layoutParams;
	public int widthRate;
	public int heightRate;
	/** 已登陆的用户信息 */
	public UserInfo userInfo;
	public View view;
	/** 是否显示 */
	public boolean isShow;
	/** 对方 */
	public int userId;
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public void setPause(boolean isPause) {
		if (view!=null) {
			RemoteTextureView remoteTextureView = (RemoteTextureView) view.findViewById(R.id.remoteTextureView);
			// Acts only when the flag really changes, so repeated calls with the same value queue
			// nothing.
			if (remoteTextureView!=null&&remoteTextureView.isSpeech() != isPause) {
				remoteTextureView.setSpeech(isPause);
                 // With a zero render handle the flag still changes, but no pause task is queued.
                 if (remoteTextureView.getRenderHandle()!=0) {
             		PauseTaskMng.getInstance().addTask(userId, isPause);
				}
			}
		}
	}
	@Override
	public String toString() {
		return userId+"";
	}

	/** 按userId判断是否相同 */
	@Override
	public boolean equals(Object obj) {
		// Two tiles with the same userId are equal whatever their other fields, so list lookups
		// match by user.
		return obj != null && obj instanceof VideoInfo && ((VideoInfo) obj).userId == userId;
	}
}

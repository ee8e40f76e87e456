package com.rensabex;

/**
 * 预约发言的item
 * 
 */
public class PreSpeak {
	/**
	 * Items in the array returned by ConfManager.getAlreadySpeakUser().
	 */
	public int mUserId;// 用户的id
	public long mPassword;// 用户的密码
}

package com.rensabex;

/**
 * Ordinal 0 matches UserInfo.VideoBroadcast's 0 for stopped.
 */
public enum VideoStatus {
	VIDEOSTATUS_NONE, // 无广播
	VIDEOSTATUS_BROADCAST; // 广播
}

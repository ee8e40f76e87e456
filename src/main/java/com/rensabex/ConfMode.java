package com.rensabex;

/**
 * The ordinals, 0 free and 1 discussion, match the values in ConferenceInfo.Mode.
 */
public enum ConfMode {
	CONFMODE_FREE, // 自由模式
	CONFMODE_LEAD; // 讨论模式
}

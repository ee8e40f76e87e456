package com.rensabex;

/**
 * Ordinal 0 is chair and 1 is attendee.
 */
public enum UserType {
	USERTYPE_CHAIR,// 主持人
	USERTYPE_ATTEND; // 与会者
}

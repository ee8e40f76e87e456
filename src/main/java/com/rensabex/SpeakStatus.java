package com.rensabex;

/**
 * Same three-step order as LeadingType: none, waiting, active.
 */
public enum SpeakStatus {
	SPEEKSTATUS_NONE, // 无状态
	SPEEKSTATUS_WAIT, // 发言排队中
	SPEEKSTATUS_ACTIVE; // 发言中
}

/*
 * Two control modes: free (ordinal 0) and chair remote control (ordinal 1).
 */
package com.rensabex;

public enum ConfMode_Control {
	CONFMODE_CONTROL_FREE, // 自由模式
	CONFMODE_CONTROL_CHAIR; // 遥控模式
}

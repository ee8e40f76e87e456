package com.rensabex;

/**
 * Declaration order fixes each login type's ordinal.
 */
public enum LoginType {
	LOGINTYPE_ACCOUNT, // 用户登录方式
	LOGINTYPE_ANONYMOUS, // 游客登录方式
	LOGINTYPE_CONFPWD, // 会议密码登录
	LOGINTYPE_ACCOUNT_NOPWD, // 用户登录，取帐号密码
	LOGINTYPE_ACCOUNT_CONFPWD; // 用户登录，使用会议密码
}

package com.rensabex;

/**
 * Ordinals are the int event codes carried in the "event" key. EventManager tests for 28, which is
 * STATE_SUBCOMMAND_SYNCWNDLAYOUT's ordinal, so inserting or reordering entries shifts it.
 */
public enum ConfManagerState {
	STATE_SERVER_DISCONNECT, // 服务器断开
	STATE_CONF_PWSERROR, // 会议密码错误

	STATE_USER_KICKOUT, // 用户被踢出
	STATE_VIDEO_BROADCAST, // 视频开关广播
	STATE_CONF_MODE, // 模式切换广播
	STATE_CONF_LOCK, // 状态锁定广播
	STATE_CONF_TRANDATA, // 转发数据广播
	STATE_CONF_RECVVIDEO, // 自己播放对方
	STATE_CONF_AUDIOSTATUS, // 音频状态广播
	STATE_CONF_PRIVATEDATA, // 透明通道

	STATE_USER_PRIVATEDATA, // 回执 不传送消息

	STATE_USER_MODIFYPWD, // 修改密码广播

	STATE_USER_ADD, // 用户增加
	STATE_USER_DEL, // 用户减少
	STATE_USER_UPDATE, // 用户信息变化

	STATE_USER_LEADINGSTATUS,
	STATE_USER_TYPE, // 用户类型
	STATE_USER_STATUS, // 用户状态切换广播 //专指 举手 踢出状态
	STATE_USER_BROADCASTED, // 用户视频广播

	STATE_CHAT, // 文字聊天广播
	STATE_SCREEN_SHARE,
	STATE_JOIN_PRIVATE_CHAT,
	STATE_EXIT_PRIVATE_CHAT,
	STATE_DISMISS_CONF,
	STATE_CONF_CLAPPING,
	STATE_INSERT_SPEEK,

	STATE_REMOTE_INFO,
	STATE_REMOTE_VIDEO_AUDIO_SET, //远程视频、音频状态设置回调

    STATE_SUBCOMMAND_SYNCWNDLAYOUT /* 导播子命令: 同步布局 */
}

package com.rensabex;

/**
 * Plain data returned by ConfManager.GetConferenceLicense(). Byte fields hold -128 to 127, and the
 * coded values below stay small.
 */
public class ConferenceLicense {
	public boolean mMultiServer; // 多组服务器切换
	public boolean mTerminal; // 支持终端
	public boolean mPSTN; // 支持电话
	public boolean mH323GW; // 支持H323网关
	public boolean mMediaShare; // 多媒体播放共享

	public byte mBroadcastFree; // 视频轮询 或 自由设置 0轮询 1自由 2 固定
								// 服务器端有数值时，只要时设置为2，其它数值，客户端与服务器端是一致
	public byte mDocShare; // 文档上传状态 0 不支持 1客户端 2服务器端 3文档和公共文件柜上传至服务器端

	/**
	 * Read together with mMaxResolusionH as a width and height cap for received video.
	 */
	public int mMaxResolusionW; // 接收视频时最大宽度
	public int mMaxResolusionH; // 接收视频时最大高度
	public byte mMaxUpVideos; // 最大上传视频数
	public byte mMaxDownVideos; // 全局限制最大可接收的视频数
	public byte mMaxDownVideosOfChiar; // 对主席
	public int mMaxDownAudios; // 最大可接音频数
	public int mMaxBitRate; // 最大可用带宽

	public byte mMaxFrameRate; // 服务器端采集MCU码率

	public int mMaxWBPages;

	public byte mMainDisplayUI; // 主界面UI

	public boolean mFileCabinet; // 公共文件柜
	public boolean mFileTrans; // 文件传输
	public boolean mChatP2P; // 聊天 点对点
	public boolean mChatP2All; // 聊天 点到所有
	public boolean mVote; // 电子表决
	public boolean mScreenShare; // 屏幕共享
	public boolean mWebShare; // WEB 共享
	public boolean mAppShare; // Windows播放器 共享
	public boolean mDesktopShare; // 桌面共享
	public boolean mAudioP2P; // 语音点对点

	public boolean mFreeSpeak; // 自由主动发言
	public int mDefaultUI; // 默认UI

	public boolean mFullMode; // 是否为Full版本
	public boolean miOS; // 是否是IOS版本
	public boolean mAndroid; // 是否是Android版本

	public byte mConfMode; // 会议模式 0 都支持 S1 1支持创建导播 S2 2 支持创建非导播，S3 3 这里表示屏蔽导播模式

	public int mMaxOpenDocs; // 电子文档共享最多同时打开电子文档数
	/**
	 * The codes act as bit flags. 1 is video, 2 is audio, and 3 = 1 | 2 means both;
	 * mAutoServerRecord uses the same codes.
	 */
	public byte mRecodePerTime; // 客户端录制时的类型 0 不支持1支持视频 2支持音频 3 都支持
	public byte mAutoServerRecord; // 定时录制(服务器端录像)类型 0 不支持1支持视频 2支持音频 3 都支持
	/**
	 * A single code selects the whole split layout. For example, 3 means a 4-way or 1+3 split, not
	 * a count of screens.
	 */
	public byte mScreenCount; // 画面分割:<0x0000FFFF>各个模式具体分割区域: <0--关闭> <1--2分割> <2--3分割>
								// <3-4分割或1+3分割> <4-6分割或1+5分割> <5-9分割或1+7分割> <6-10分割或1+9分割>
								// <7-13分割>

	public boolean mRemoteControl; // 远程控制:<0x00000001>
	public boolean mScreenLabel; // 屏幕标注:<0x00000001>
	public boolean mApplause; // 鼓掌:<0x00000001>

	public boolean mRinging; // 点名呼叫:<0x00000001> 0 不支持 1支持

	public byte mTrueChairCnt; // 主席个数<0x0000000F>
	public byte mTempChairCnt; // 临时主席个数:<0xf0000000>
	public boolean mClientRecord; // 客户端混合录像:<0x00000001>
	public boolean mServerRecord; // 服务器端混合录像:<0x00000001>
	public boolean mRecordCoverMode; // 是否可以选择录像版面和录像方式:<0x00000001>
	public boolean mAutoBroadcastSelfVideo; // 自动广播自己视频:<0x0000000F> 0 不自动广播 1自动广播
	public boolean mAutoRecvSelfVideo; // 自动接收自己视频<0x00000000> 1自动接收
	public boolean mAutoSpeek; // 自动解除禁言<0x00000001> 0 不自动解除,1自动解除
	
	public byte mMaxBroadcastVideos;

	public int getmDefaultUI() {
		return mDefaultUI;
	}

	public void setmDefaultUI(int mDefaultUI) {
		this.mDefaultUI = mDefaultUI;
	}

	public byte getmMainDisplayUI() {
		return mMainDisplayUI;
	}

	public void setmMainDisplayUI(byte mMainDisplayUI) {
		this.mMainDisplayUI = mMainDisplayUI;
	}

}

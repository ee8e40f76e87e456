/*
 * A RelativeLayout button that lets the local user ask to speak in a conference, cancel the
 * request, toggle the microphone while speaking, or hold the button to interject when the
 * conference config allows it. Taps go through mOnClickListener, which branches on speakStatus.
 * Touches first pass through dispatchTouchEvent and handleInsert, which drive startInsert and
 * stopInsert. Outside code pushes state in through setSpeak and updateMicStatus. Each icon change
 * first shows the visible drawable, then the handler swaps in its "_hide" variant after a delay.
 * During an interjection, imageHandler cycles the circle drawables.
 */
package com.welrobex.meeting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;

/**
 * 发言申请
 */
public class SpeakWidgetView extends RelativeLayout {

	private ImageView ivSpeak;
	private TextView tvSpeak;

	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Animation frames in the order small, middle, large; imageHandler indexes them with msg.what.
	 */
	protected Drawable[] ivSpeaks;
	protected PowerManager.WakeLock wakeLock;

	private CircleView circleView;
	private static final int ANIMATION_DURATION = 300;
	private boolean isInsert; // 是否插话中

	public SpeakWidgetView(Context context) {
		super(context);
		init(context);
	}

	public SpeakWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpeakWidgetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ImageView getIvSpeak() {
		return ivSpeak;
	}

	/**
	 * Registers this view back on the circle view, so the two hold references to each other.
	 */
	public void setCircleView(CircleView circleView) {
		this.circleView = circleView;
		circleView.setSpeakWidgetView(this);
	}


	/**
	 * With insert enabled, -1 also marks the hold-to-interject mode; setInsert(true) forces it
	 * back to -1.
	 */
	private int speakStatus = -1; // -1(未申请), 0(空闲), 1(申请中), 2(发言)

	/**
	 * Reads ConferenceMng's config at construction, so the manager must be set up before this view
	 * is inflated.
	 */
	private void init(Context context) {
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.layout_speak_widget, this);
		ivSpeak = (ImageView) findViewById(R.id.ivSpeak);
		tvSpeak = (TextView) findViewById(R.id.tvSpeak);

		// 初始化语音
		if (ConferenceMng.getInstance().getConfig().isInsert()) {
			tvSpeak.setText(R.string.speak_widget_insert);
			ivSpeak.setImageResource(R.drawable.btn_touch_speak_hide);
			currentResName = "btn_touch_speak_hide";
		} else {
			tvSpeak.setText(R.string.speak_ing);
			ivSpeak.setImageResource(R.drawable.btn_hands_up_hide);
			currentResName = "btn_hands_up_hide";
		}
		ivSpeaks = new Drawable[] {getResources().getDrawable(R.drawable.anim_circle_small),
				getResources().getDrawable(R.drawable.anim_circle_middle),
				getResources().getDrawable(R.drawable.anim_circle_large)};

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(( PowerManager.SCREEN_DIM_WAKE_LOCK), "demo");

		this.setOnClickListener(mOnClickListener);
	}

	/**
	 * 有插话功能
	 */
	public boolean canInsert() {
		return ConferenceMng.getInstance().getConfig().isInsert();
	}

	/**
	 * 发言
	 */
	public boolean isSpeak() {
		return ConferenceMng.getInstance().isSpeaker(ConferenceMng.getInstance().getUserId());
	}

	/**
	 * Drops the last "_" segment to get the visible drawable, e.g. "btn_hands_up_hide" becomes
	 * "btn_hands_up". A name with no "_" makes substring throw, which is why callers wrap this
	 * call in try.
	 */
	public int getDrawableId(Context context, String name) {
		int position = name.lastIndexOf("_");
		String temp = name.substring(0, position);
		return context.getResources().getIdentifier(temp, "drawable", context.getPackageName());
	}

	public boolean isInsert() {
		return isInsert;
	}

	/**
	 * Shows frame msg.what, then schedules the next index count % 3 after 300 ms, giving 0,1,2,0,…
	 * until stopAnimation clears the queue.
	 */
	protected Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ivSpeak.setImageDrawable(ivSpeaks[msg.what]);
			count++;
			sendEmptyMessageDelayed(count % ivSpeaks.length, ANIMATION_DURATION);
		}
	};

	/**
	 * Toggled by clicks only in speakStatus 2; startInsert forces it true.
	 */
	private boolean isMicOpen = true;
	private String currentResName;

	/**
	 * Resyncs the icon from AudioMng only when speaking or when insert mode exists; setMicOpen
	 * also writes the value back to AudioMng and SettingMng.
	 */
	public void updateMicStatus() {
		if (speakStatus == 2 || canInsert()) {
			setMicOpen(AudioMng.getInstance().isEnableMic());
		}
	}

	/**
	 * Status 2 returns early because setMicOpen already sets the icon and its hide timer. Any
	 * value other than 0, 1 or 2 is stored and only the current icon is refreshed.
	 */
	public void setSpeak(int status) {
		speakStatus = status;
		if (status == 0) {
			if (canInsert()) {
				setInsert(true);
			} else {
				tvSpeak.setText(R.string.speak_ing);
				ivSpeak.setImageResource(R.drawable.btn_hands_up_hide);
				currentResName = "btn_hands_up_hide";
			}
		} else if (status == 1) {
			tvSpeak.setText(R.string.speak_ing_cancel);
			ivSpeak.setImageResource(R.drawable.btn_unhands_up_hide);
			currentResName = "btn_unhands_up_hide";
		} else if (status == 2) {
			if (isInsert) {
				stopInsert();
			}
			setMicOpen(AudioMng.getInstance().isEnableMic());
			return;
		}
		// Shows the visible form of the current icon; removing pending 100 messages first restarts
		// the 10 s hide countdown on every update.
		try {
			ivSpeak.setImageResource(getDrawableId(context, currentResName));
		} catch (Exception e) {
		}
		handler.removeMessages(100);
		handler.sendEmptyMessageDelayed(100, HIDE_DURATION);
	}

	/**
	 * Ignored while applying or speaking. If the mic is off, setMicOpen(false) shows the open-mic
	 * icon instead of the insert icon.
	 */
	public void setInsert(boolean isInsert) {
		if (speakStatus != -1 && speakStatus != 0) {
			return;
		}

		if (isInsert) {
			speakStatus = -1;
			if (!AudioMng.getInstance().isEnableMic()) {
				setMicOpen(false);
				return;
			}

			tvSpeak.setText(R.string.speak_widget_insert);
			ivSpeak.setImageResource(R.drawable.btn_touch_speak_hide);
			currentResName = "btn_touch_speak_hide";
		} else {
			stopInsert();
			speakStatus = 0;
			tvSpeak.setText(R.string.speak_ing);
			ivSpeak.setImageResource(R.drawable.btn_hands_up_hide);
			currentResName = "btn_hands_up_hide";
		}
	}

	/**
	 * When opening the mic with insert available and not speaking, this hands off to
	 * setInsert(true), which shows the insert icon without starting a hide timer.
	 */
	public void setMicOpen(boolean isMicOpen) {
		this.isMicOpen = isMicOpen;
		AudioMng.getInstance().enableMic(isMicOpen);
		SettingMng.getInstance().setMic(isMicOpen);

		if (isMicOpen) {
			if (canInsert() && speakStatus != 2) {
				setInsert(true);
				return;
			}
			tvSpeak.setText(R.string.close_mic);
			ivSpeak.setImageResource(R.drawable.btn_close_microphone_hide);
			currentResName = "btn_close_microphone_hide";
		} else {
			tvSpeak.setText(R.string.open_mic);
			ivSpeak.setImageResource(R.drawable.btn_open_microphone_hide);
			currentResName = "btn_open_microphone_hide";
		}
		try {
			ivSpeak.setImageResource(getDrawableId(context, currentResName));
		} catch (Exception e) {
		}
		handler.removeMessages(100);
		handler.sendEmptyMessageDelayed(100, HIDE_DURATION);
	}

	/**
	 * Status 0 sends the request and moves to 1. A chairman also starts broadcasting their own
	 * video if there are fewer than VIDEO_BROADCAST_MAX broadcasts and they are not already in the
	 * list. Status 1 cancels. Status 2 toggles the mic.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canInsert() && speakStatus == -1) {
				if (!AudioMng.getInstance().isEnableMic()) {
					setMicOpen(true);
				}
			} else if (speakStatus == 0) {
				ConferenceMng.getInstance().requestSpeek(true);
				setSpeak(1);
				// 主席举手发言，自动自身摄像头
				if (ConferenceMng.getInstance().getConfig().isChairman()) {
					if (ConferenceMng.getInstance().getBroadcastInfo().size() < Constant.VIDEO_BROADCAST_MAX && !ConferenceMng.getInstance().hasBroadcastinfo(ConferenceMng.getInstance().getUserId())) {
						ConferenceMng.getInstance().requestBroadcastVideo(ConferenceMng.getInstance().getUserId(), (short) 1);
					}
				}
			} else if (speakStatus == 1) {
				setSpeak(0);
				ConferenceMng.getInstance().requestSpeek(false);
			} else if (speakStatus == 2) {
				if (isMicOpen) {
					setMicOpen(false);
				} else {
					setMicOpen(true);
				}
			}
		}
	};


	public void setText(CharSequence str) {
		tvSpeak.setText(str);
	}

	public void setText(int resid) {
		tvSpeak.setText(resid);
	}

	private int count;

	/**
	 * The isInsert guard makes repeated ACTION_DOWN calls harmless. The mic is forced on before
	 * the server is told of the interjection.
	 */
	public void startInsert() {
		if (!isInsert) {
			isInsert = true;
			isMicOpen = true;
			AudioMng.getInstance().enableMic(isMicOpen);
			SettingMng.getInstance().setMic(isMicOpen);
			ConferenceMng.getInstance().requestInterpose(isInsert);
			setText(R.string.speak_widget_ing);
			startAnimation();
		}
	}

	/**
	 * Uses the shorter 3 s hide delay instead of the 10 s one used elsewhere.
	 */
	public void stopInsert() {
		if (isInsert) {
			isInsert = false; // 必须在前面，阻止二次触发
			ConferenceMng.getInstance().requestInterpose(isInsert);
			stopAnimation();
			setText(R.string.speak_widget_insert);
			ivSpeak.setImageResource(R.drawable.btn_touch_speak_hide);
			currentResName = "btn_touch_speak_hide";
			try {
				ivSpeak.setImageResource(getDrawableId(context, currentResName));
			} catch (Exception e) {
			}
			handler.removeMessages(100);
			handler.sendEmptyMessageDelayed(100, INSERT_HIDE_DURATION);
		}
	}

	private static final int INSERT_HIDE_DURATION = 3 * 1000;
	private static final int HIDE_DURATION = 10 * 1000;

	// 触摸插话
	public boolean handleInsert(int action) {
		// Acts only when the mic is on, insert is allowed and status is -1. DOWN starts an
		// interjection, UP or CANCEL ends it, and MOVE is consumed so a drag does not fall through
		// to a click.
		boolean handled = false;
		if (AudioMng.getInstance().isEnableMic() && canInsert() && speakStatus == -1) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 开启插话模式
					startInsert();
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopInsert();
					handled = true;
					break;
				case MotionEvent.ACTION_MOVE:
					handled = true;
					break;
				default:
					handled = false;
					break;
			}
		}
		return handled;
	}

	/**
	 * Consumed events never reach onTouchEvent. In insert mode with the mic on, the click listener
	 * therefore never fires, and a tap reaches it only when the mic is off.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (handleInsert(event.getAction())) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Resetting count makes each animation start on the small frame.
	 */
	private void startAnimation() {
		count = 0;
		imageHandler.sendEmptyMessage(count);
	}

	private void stopAnimation() {
		imageHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Message 100 is the delayed switch from the visible icon to its "_hide" drawable.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				try {
					// Adding "_hide" and then stripping the last segment gives currentResName
					// itself, e.g. "btn_hands_up_hide".
					ivSpeak.setImageResource(getDrawableId(context, currentResName + "_hide"));
				} catch (Exception e) {
				}
			}
		}
	};

}

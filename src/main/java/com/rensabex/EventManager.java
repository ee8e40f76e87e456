/*
 * Fans events out to Android Handlers. Each callback overload packs the event code and its
 * integers into a Bundle and sends one Message per registered Handler. The handler list and the
 * lock that guards it are protected, so subclasses such as ConfManager deliver on the same path.
 * For event 28 with no handlers registered, the four parameters are kept in the paramNSend fields
 * for later reading.
 */
package com.rensabex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class EventManager {
	private static final String TAG = "hhyl";

	/**
	 * Subclasses synchronize on this same object, so their deliveries and handler changes cannot
	 * overlap.
	 */
	protected Object lock = new Object();
	public int param1Send = 0;
	public int param2Send = 0;
	public int param3Send = 0;
	public int param4Send = 0;

	/**
	 * Holds each handler at most once (checked with equals in addHandler). Messages go out in the
	 * order the handlers were added.
	 */
	protected ArrayList<Handler> mEventHandler = new ArrayList<Handler>();

	public void addHandler(Handler handler) {
		synchronized (lock) {
			if (!mEventHandler.contains(handler)) {
				mEventHandler.add(handler);
			}
		}
	}

	public void removeHandler(Handler handler) {
		synchronized (lock) {
			mEventHandler.remove(handler);
		}
	}

	public void removeAllHandler() {
		synchronized (lock) {
			mEventHandler.clear();
		}
	}

	/**
	 * 回调函数(2个参数)
	 */
	public void callback(int event, int wparam, int lparam) {
		// The two-value form stores its values under wparam and lparam, not param1 and param2.
		// Bundle.getInt returns 0 for a key that is absent, so a receiver reading the wrong keys
		// gets zeros.
		Log.d(TAG, "event1=" + event + "wparam=" + wparam + "lparam="
				+ lparam);
		synchronized (lock) {
			Bundle param = new Bundle();
			param.putInt("event", event);
			param.putInt("wparam", wparam);
			param.putInt("lparam", lparam);
			Log.d(TAG, "event1s=" + event + "wparam=" + wparam + "lparam="
					+ lparam);
			// Every Message carries the same Bundle object, so all handlers see one shared
			// instance.
			for (int i = 0; i < mEventHandler.size(); i++) {
				Message msg = Message.obtain();
				msg.setData(param);
				mEventHandler.get(i).sendMessage(msg);
			}
		}
	}

	/**
	 * 回调函数(3个参数)
	 */
	public void callback(int event, int param1, int param2, int param3) {
		Log.d(TAG, "event2=" + event + "param1=" + param1 + "param2="
				+ param2 + "param3=" + param3);
		synchronized (lock) {
			Bundle param = new Bundle();
			param.putInt("event", event);
			param.putInt("param1", param1);
			param.putInt("param2", param2);
			param.putInt("param3", param3);
			Log.d(TAG, "event2s=" + event + "param1=" + param1 + "param2="
					+ param2 + "param3=" + param3);
			for (int i = 0; i < mEventHandler.size(); i++) {
				Message msg = Message.obtain();
				msg.setData(param);
				mEventHandler.get(i).sendMessage(msg);
			}
		}
	}

	/**
	 * 回调函数(4个参数)
	 */
	public void callback(int event, int param1, int param2, int param3,
			int param4) {
		Log.d(TAG, "event3=" + event + "param1=" + param1 + "param2="
				+ param2 + "param3=" + param3 + "param4=" + param4
				+ ",mEventHandler.size()=" + mEventHandler.size());
		synchronized (lock) {
			Bundle param = new Bundle();
			param.putInt("event", event);
			param.putInt("param1", param1);
			param.putInt("param2", param2);
			param.putInt("param3", param3);
			param.putInt("param4", param4);
			Log.d(TAG, "event3s=" + event + "param1=" + param1 + "param2="
					+ param2 + "param3=" + param3 + "param4=" + param4
					+ ",mEventHandler.size()=" + mEventHandler.size());
			// 没有处理者时保存布局同步参数
			if (event == 28) {
				if (mEventHandler.size() <= 0) {
					param1Send = param1;
					param2Send = param2;
					param3Send = param3;
					param4Send = param4;
				}
			}
			for (int i = 0; i < mEventHandler.size(); i++) {
				Message msg = Message.obtain();
				msg.setData(param);
				mEventHandler.get(i).sendMessage(msg);
			}
		}
	}

}

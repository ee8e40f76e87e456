/*
 * Tracks device connectivity and passes each change to registered listeners. onInit registers
 * netStateChangeReceiver for connectivity broadcasts on the app context. Each broadcast is reduced
 * to an on/off flag and a network type and passed to every listener in registration order.
 * getInstance and onInit both fill appContext from AppMng while it is still null, and no change is
 * reported until onInit has registered the receiver.
 */
package com.welrobex.meeting.mng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrobex.meeting.base.BaseMng;

import java.util.ArrayList;
import java.util.Iterator;

public class NetManager extends BaseMng {
	/**
	 * Created eagerly; getInstance only supplies the context.
	 */
	private static NetManager instance = new NetManager();
	public static NetManager getInstance() {
		if(null == instance.appContext) {
			instance.appContext = AppMng.getInstance().getAppContext();
		}
		return instance;
	}
	
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE = 0;
	
	private NetManager() {}

	private ArrayList<NetStateChangeListener> netStateChangeListeners = new ArrayList<>();
	
	@Override
	public BaseMng onInit() {
		if(null == appContext) {
			appContext = AppMng.getInstance().getAppContext();
		}
		IntentFilter netStateFilter = new IntentFilter();//网络状态变化
		netStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态监听
		// Each onInit call registers the receiver again.
		appContext.registerReceiver(netStateChangeReceiver, netStateFilter);  //开始广播接收者后不能忘记注销
		return this;
	}

	public BroadcastReceiver netStateChangeReceiver = new BroadcastReceiver() {//网络状态改变监听广播
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			//设备可能不支持某种网络类型，此时对应的NetworkInfo为null
			NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null; 
			NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
			
			// The type is -1 when neither Wi-Fi nor mobile is connected, including when the device
			// reports neither network type.
			if(!(wifiState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTED)){
				//系统没有网络
				onNetStateChange(false, -1);
			}else {
				// Wi-Fi is checked first, so with both connected, listeners receive NET_TYPE_WIFI.
				if(wifiState == NetworkInfo.State.CONNECTED){
					//wifi连接
					onNetStateChange(true, NET_TYPE_WIFI);
					
				
				}else if(mobileState == NetworkInfo.State.CONNECTED){
					//GPRS连接
					onNetStateChange(true, NET_TYPE_MOBILE);
				}
			}
		}
	}; 
	
	private void onNetStateChange(boolean isOn, int type) { //网络状态变化，通知所有的监听器
		Iterator<NetStateChangeListener> iterator = netStateChangeListeners.iterator();
		while(iterator.hasNext()) {
			NetStateChangeListener listener = iterator.next();
			listener.onNetStateChange(isOn, type);
		}
	}
	
	public void addNetStateChangeListener(NetStateChangeListener listener) {
		// Adding the same listener twice keeps one entry, so it is notified once per change.
		if(!NetManager.this.netStateChangeListeners.contains(listener)) {
			NetManager.this.netStateChangeListeners.add(listener);
		}
	}
	public void removeNetStateChangeListener(NetStateChangeListener listener) {
		NetManager.this.netStateChangeListeners.remove(listener);
	}

	public interface NetStateChangeListener {
		public void onNetStateChange(boolean isOn, int netType);
	}

}

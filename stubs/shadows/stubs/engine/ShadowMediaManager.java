// Stand-in for the native media engine behind com.rensabex.MediaManager: connection, mic, speaker,
// video and receive state, with its events sent through the real object's callback.
package stubs.engine;

import android.content.Context;

import com.rensabex.MediaManager;
import com.rensabex.RemoteVideoInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = MediaManager.class, isInAndroidSdk = false)
public class ShadowMediaManager {
	@RealObject
	private MediaManager real;
	private volatile boolean opened, connected, mic = true, speaker = true, video = true;
	private volatile char sendType;
	private final Set<Integer> audio = ConcurrentHashMap.newKeySet(), videos = ConcurrentHashMap.newKeySet();

	@Implementation
	protected boolean Create(int audioLib) {
		ReflectionHelpers.setField(real, "mInstance", 0x2001);
		ConfServer.get().media = real;
		return true;
	}

	@Implementation
	protected void Destory() {
		opened = false;
	}

	// Receives the capture-device handle (or 0).
	@Implementation
	protected boolean Open(Context context, int captureHandle) {
		return opened = true;
	}

	// Receives the ConfManager handle; connected (event 0, param1 1) only inside a conference.
	@Implementation
	protected boolean Login(int confHandle) {
		connected = opened && confHandle != 0 && ConfServer.get().inSession();
		real.callback(0, connected ? 1 : 0, 0, 0);
		return connected;
	}

	@Implementation
	protected void Logout() {
		connected = false;
		audio.clear();
		videos.clear();
	}

	// Receives the user's MediaPassword as its second argument.
	@Implementation
	protected boolean StartRecvAudio(int id, int password) {
		if (connected)
			audio.add(id);
		return connected;
	}

	@Implementation
	protected void StopRecvAudio(int id) {
		audio.remove(id);
	}

	@Implementation
	protected boolean StartRecvVideoMediaManage(int render, int id, int password) {
		if (connected && render != 0)
			videos.add(id);
		return connected && render != 0;
	}

	@Implementation
	protected void StopRecvVideo(int id) {
		videos.remove(id);
	}

	@Implementation
	protected void SendPauseRecvVideo(int id, boolean pause) {
	}

	@Implementation
	protected RemoteVideoInfo GetRemoteVideoSize(int id) {
		return videos.contains(id) ? new RemoteVideoInfo(640, 480) : null;
	}

	// '\u0001' = TCP only; answered with event 5 (param1 1 = UDP).
	@Implementation
	protected void DisableUdp(char type) {
		sendType = type;
		real.callback(5, type == 0 ? 1 : 0, 0, 0);
	}

	@Implementation
	protected char GetSendType() {
		return sendType;
	}

	@Implementation
	protected void EnableSpeaker(boolean on) {
		speaker = on;
	}

	@Implementation
	protected boolean isEnableSpeaker() {
		return speaker;
	}

	@Implementation
	protected void EnableMic(boolean on) {
		mic = on;
	}

	@Implementation
	protected boolean isEnableMic() {
		return mic;
	}

	@Implementation
	protected void EnableVideo(boolean on) {
		video = on;
	}

	@Implementation
	protected void OpenVideoFEC(int grade) {
	}

	@Implementation
	protected void CloseVideoFEC() {
	}

	@Implementation
	protected void EnableVideoFEC(boolean on) {
	}

	@Implementation
	protected void EnableVideoBitRateAuto(int on) {
	}

	@Implementation
	protected void setSystemBitRate(int rate) {
	}

	@Implementation
	protected void setCurrentBitRate(int rate) {
	}

	@Implementation
	protected void SwitchAudioLib(int audioLib) {
	}

	// For tests: what this media engine is doing.
	public boolean isVideoEnabled() {
		return video;
	}

	public Set<Integer> receivingAudio() {
		return audio;
	}

	public Set<Integer> receivingVideo() {
		return videos;
	}
}

// Stand-in for the native conference engine behind com.rensabex.ConfManager: its libraries are not
// loaded and the natives the app calls are answered by the in-process ConfServer.
package stubs.engine;

import com.rensabex.ConfManager;
import com.rensabex.ConferenceLicense;
import com.rensabex.PreSpeak;
import com.rensabex.UserInfo;
import com.rensabex.WinLayoutData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = ConfManager.class, isInAndroidSdk = false)
public class ShadowConfManager {
	@RealObject
	private ConfManager real;

	private static ConfServer s() {
		return ConfServer.get();
	}

	/**
	 * Robolectric runs this empty body in place of the static initializer of ConfManager, so none
	 * of the class's own static setup runs under these tests. Every native call the app makes has
	 * to be answered by a shadow method in this class. A native without a shadow has no library
	 * behind it here.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected boolean Create() {
		ReflectionHelpers.setField(real, "mInstance", 0x1001);
		s().conf = real;
		return true;
	}

	// Callers pass (user, password, conference id, server address, port, mode), whatever the names say.
	@Implementation
	protected int LoginConf(String user, String pwd, int confId, String address, short port, short mode) {
		return s().login(user, pwd, confId, address, mode);
	}

	@Implementation
	protected int RefershConfList(String user, String pwd, int confId, String address, short port, short mode) {
		return s().list(real, user, pwd, confId, address, mode);
	}

	@Implementation
	protected void LogoutConf() {
		s().logout();
	}

	@Implementation
	protected boolean RequestSpeek(boolean on) {
		return s().requestSpeak(on);
	}

	@Implementation
	protected void RequestAwardSpeek(int uid, short grant) {
		s().awardSpeak(uid, grant == 1);
	}

	@Implementation
	protected boolean RequestObtainChair(String pwd) {
		return s().obtainChair(pwd);
	}

	@Implementation
	protected void SendChat(int to, String text) {
		s().sendChat(to, text);
	}

	// Called as (leader or 0, win mode, display mode, user ids, size, full mode, full video id).
	@Implementation
	protected boolean RequestTransmitData(int recvId, int winMode, int displayMode, short[] ids, int size, int full, int fullId) {
		return s().transmitLayout(winMode, displayMode, ids, full, fullId);
	}

	@Implementation
	protected void RequestAwardLeading(short uid, boolean on) {
		s().lead(uid & 0xFFFF, on);
	}

	@Implementation
	protected boolean RequestAbandonChair() {
		return s().abandonChair();
	}

	// Called as (user name, old password, new password).
	@Implementation
	protected boolean RequestModifyUserPassword(String user, String oldPwd, String newPwd) {
		return s().modifyPassword(user, oldPwd, newPwd);
	}

	@Implementation
	protected boolean SetTempChairmain(int uid, boolean on) {
		return s().tempChair(uid, on);
	}

	@Implementation
	protected int KickUser(short uid, short minutes, String reason) {
		return s().kick(uid & 0xFFFF, minutes);
	}

	@Implementation
	protected void RequestBroadcastVideo(int stream, short on) {
		s().broadcast(stream, on > 0);
	}

	@Implementation
	protected boolean RequestRecord(boolean on) {
		return s().record(on);
	}

	@Implementation
	protected void RequestInterpose(boolean on) {
		s().interpose(s().selfId(), on);
	}

	@Implementation
	protected ConferenceLicense GetConferenceLicense() {
		ConferenceLicense l = new ConferenceLicense();
		l.mMaxUpVideos = (byte) s().here().maxUpVideos;
		l.mAutoServerRecord = (byte) s().here().autoServerRecord;
		return l;
	}

	@Implementation
	protected boolean isChair() {
		return s().isChair();
	}

	@Implementation
	protected WinLayoutData GetWinLayout() {
		return s().winLayout();
	}

	@Implementation
	protected String GetUserName(int id) {
		return s().userName(id);
	}

	@Implementation
	protected byte GetConfOnlineRecordRight() {
		return (byte) s().here().onlineRecordRight;
	}

	@Implementation
	protected int GetEpisodeRight() {
		return s().here().episode;
	}

	@Implementation
	protected void SetEpisodeRight(int right) {
		s().setEpisodeRight(s().selfId(), right);
	}

	@Implementation
	protected void SetPublicChat(boolean on) {
		s().setPublicChat(s().selfId(), on);
	}

	@Implementation
	protected void SetPrivateChat(boolean on) {
		s().setPrivateChat(s().selfId(), on);
	}

	@Implementation
	protected int GetUserId() {
		return s().selfId();
	}

	@Implementation
	protected UserInfo[] GetUsers() {
		return s().users();
	}

	@Implementation
	protected int GetMaxBroadcastVideos() {
		return s().here().maxBroadcast;
	}

	@Implementation
	protected String GetLampData() {
		return s().here().lamp;
	}

	@Implementation
	protected boolean GetConfOnlineRecordStatus() {
		return s().here().recording;
	}

	@Implementation
	protected PreSpeak[] getAlreadySpeakUser() {
		return s().insertSpeakers();
	}

	@Implementation
	protected int GetScreenSharePassword() {
		return s().here().screenPwd;
	}

	@Implementation
	protected int GetScreenShareUser() {
		return s().here().screenUser;
	}

	@Implementation
	protected boolean isRecordConfRight() {
		return s().here().recordRight;
	}

	@Implementation
	protected void SetRecordConfRight(boolean on) {
		s().setRecordRight(on);
	}

	@Implementation
	protected void SetLock(boolean on) {
		s().setLock(s().selfId(), on);
	}

	@Implementation
	protected boolean isLock() {
		return s().here().lock;
	}

	@Implementation
	protected boolean isPublicChat() {
		return s().here().publicChat;
	}

	@Implementation
	protected boolean isPrivateChat() {
		return s().here().privateChat;
	}

	@Implementation
	protected void setNetStatus(byte fec) {
	}

	@Implementation
	protected void setBitRateGrade(byte grade) {
	}

	@Implementation
	protected boolean isSpeaker(int id) {
		return s().isSpeaker(id);
	}

	@Implementation
	protected boolean isInsertSpeaker(int id) {
		return s().isInsertSpeaker(id);
	}

	@Implementation
	protected int DismissConf() {
		return s().dismissOwn();
	}

	@Implementation
	protected int GetKickLeftTime() {
		return s().kickLeftTime();
	}

	// Called as (has audio, has video, video devices, video index, audio devices, audio index).
	@Implementation
	protected void UpdateDeviceInfo(boolean audio, boolean video, int videoCount, int videoIndex, int audioCount, int audioIndex) {
		s().updateDevice(audio, video);
	}
}

// Stand-in for the conference server behind the native engine: accounts, conferences, their users
// and the other participants, held in this process. The engine shadows call the package-private
// methods; tests (or the start host) drive the other participants through the public ones.
package stubs.engine;

import android.os.SystemClock;

import com.rensabex.ConfManager;
import com.rensabex.ConferenceInfo;
import com.rensabex.MediaManager;
import com.rensabex.PreSpeak;
import com.rensabex.UserInfo;
import com.rensabex.WinLayoutData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ConfServer {
	public static final String DATA = "conference.server.data";
	private static ConfServer server;

	static class Account {
		String password;
		final List<Integer> confs = new ArrayList<>();
	}

	static class Conf {
		int id, max, episode, screenUser, screenPwd, maxBroadcast, maxUpVideos, autoServerRecord, onlineRecordRight;
		String name = "", password = "", chairPassword = "", lamp = "";
		boolean lock, publicChat = true, privateChat = true, recordRight, recording;
		WinLayoutData layout;
		final Map<Integer, UserInfo> users = new LinkedHashMap<>();
		final Map<String, Long> bans = new HashMap<>();
	}

	private final List<String> addresses = new ArrayList<>();
	private short port;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<Integer, Conf> confs = new TreeMap<>();
	private final List<String> chats = new ArrayList<>();
	private final Conf idle = new Conf();
	private Conf here = idle;
	private UserInfo me;
	private int nextId = 16, kickLeft;
	ConfManager conf;
	MediaManager media;

	public static synchronized ConfServer get() {
		if (server == null)
			server = new ConfServer();
		return server;
	}

	/** Server state back to the data file; the engine objects stay attached, their handlers are dropped. */
	public static synchronized ConfServer reset() {
		ConfServer old = get();
		server = new ConfServer();
		server.conf = old.conf;
		server.media = old.media;
		if (old.conf != null)
			old.conf.removeAllHandler();
		if (old.media != null)
			old.media.removeAllHandler();
		return server;
	}

	private ConfServer() {
		String path = System.getProperty(DATA, "stubs/data/conference-server.properties");
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new IllegalStateException("conference server data " + path, e);
		}
		for (String a : p.getProperty("addresses", "").split(","))
			if (!a.trim().isEmpty())
				addresses.add(a.trim().toLowerCase());
		port = Short.parseShort(p.getProperty("port", "8869"));
		for (String k : p.stringPropertyNames()) {
			String[] key = k.split("\\.");
			if (key.length == 2 && key[0].equals("account")) {
				Account a = new Account();
				a.password = p.getProperty(k);
				for (String id : p.getProperty(k + ".conferences", "").split(","))
					if (!id.trim().isEmpty())
						a.confs.add(Integer.parseInt(id.trim()));
				accounts.put(key[1], a);
			} else if (key.length == 2 && key[0].equals("conference")) {
				Conf c = new Conf();
				c.id = Integer.parseInt(key[1]);
				c.name = p.getProperty(k);
				c.password = p.getProperty(k + ".password", "");
				c.chairPassword = p.getProperty(k + ".chair", "");
				c.max = Integer.parseInt(p.getProperty(k + ".max", "16"));
				c.maxBroadcast = Integer.parseInt(p.getProperty(k + ".maxBroadcast", "8"));
				c.maxUpVideos = Integer.parseInt(p.getProperty(k + ".maxUpVideos", "1"));
				c.autoServerRecord = Integer.parseInt(p.getProperty(k + ".autoServerRecord", "0"));
				c.onlineRecordRight = Integer.parseInt(p.getProperty(k + ".onlineRecordRight", "0"));
				confs.put(c.id, c);
			}
		}
	}

	// ---- lookups and event delivery ----

	private boolean serves(String address) {
		return address != null && addresses.contains(address.trim().replaceFirst(":\\d+$", "").toLowerCase());
	}

	private Conf confOf(int uid) {
		for (Conf c : confs.values())
			if (c.users.containsKey(uid))
				return c;
		return idle;
	}

	private UserInfo user(int uid) {
		return confOf(uid).users.get(uid);
	}

	/** The owner of a user id or of one of its streams (ids come in groups of 8). */
	private UserInfo owner(int id) {
		return here.users.get(id - (id & 7));
	}

	private static boolean chair(UserInfo u) {
		return u.UserType == 0 || u.UserType == 5;
	}

	private boolean mine(Conf c) {
		return me != null && c == here && conf != null;
	}

	private void toMe(Conf c, int event, int p1, int p2, int p3) {
		if (mine(c))
			conf.callback(event, p1, p2, p3);
	}

	private void toMe(Conf c, int event, int p1, int p2, int p3, int p4) {
		if (mine(c))
			conf.callback(event, p1, p2, p3, p4);
	}

	private static UserInfo copy(UserInfo u) {
		UserInfo c = new UserInfo();
		try {
			for (Field f : UserInfo.class.getFields())
				f.set(c, f.get(u));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return c;
	}

	private static WinLayoutData layout(int winMode, int displayMode, short[] ids, int full, int fullId) {
		WinLayoutData w = new WinLayoutData();
		w.bWinMode = (byte) winMode;
		w.bDisplayMode = displayMode;
		System.arraycopy(ids, 0, w.wVideoUserID, 0, Math.min(ids.length, w.MAX_VIDEO_NUM));
		w.bIsFullMode = full;
		w.wFullVideoID = (short) fullId;
		return w;
	}

	private UserInfo add(Conf c, String name) {
		UserInfo u = new UserInfo();
		u.UserID = nextId;
		nextId += 8;
		u.UserName = name;
		u.UserType = 1;
		u.HasAudio = u.HasVideo = u.AudioDevicesCount = u.VideoDevicesCount = 1;
		u.MediaPassword = 1000 + u.UserID;
		c.users.put(u.UserID, u);
		return u;
	}

	private void drop(Conf c, UserInfo u) {
		c.users.remove(u.UserID);
		if (c.screenUser == u.UserID)
			c.screenUser = 0;
		if (u.LeadingStatus == 2)
			toMe(c, 15, u.UserID, 0, 2);
		toMe(c, 13, u.UserID, 0, 0);
	}

	private static long now() {
		return SystemClock.uptimeMillis();
	}

	// ---- the local client's requests (called by the engine shadows) ----

	synchronized int list(ConfManager cm, String user, String pwd, int confId, String address, int mode) {
		if (!serves(address))
			return 0x9001;
		pwd = pwd == null ? "" : pwd;
		List<Conf> list = new ArrayList<>();
		if (mode == 0 || mode == 5) {
			Account a = accounts.get(user);
			if (a == null && mode == 0)
				return 0x8005;
			if (a != null && !a.password.equals(mode == 0 ? pwd : ""))
				return 0x8007;
			for (Conf c : confs.values())
				if (a == null ? c.password.isEmpty() : a.confs.contains(c.id))
					list.add(c);
		} else {
			Conf c = confs.get(confId);
			if (c == null)
				return 0x800B;
			if (mode == 2 && !c.password.isEmpty() && !c.password.equals(pwd))
				return 0x100A;
			list.add(c);
		}
		ConferenceInfo[] infos = new ConferenceInfo[list.size()];
		for (int i = 0; i < infos.length; i++) {
			Conf c = list.get(i);
			ConferenceInfo info = infos[i] = new ConferenceInfo();
			info.ConfID = c.id;
			info.ConfName = c.name;
			info.MaxUser = (short) c.max;
			info.CurCount = (short) c.users.size();
			info.ConfStatus = 1;
			info.isPublic = c.password.isEmpty();
			// Mode 2 logs in with the password already checked here; mode 1 asks for it when needed.
			info.Mode = (short) (mode == 2 ? 2 : 1);
			info.UserName = info.DisplayName = user;
			info.UserPassword = pwd;
			info.ServerIP = address;
			info.ServerPort = port;
		}
		cm.mConfArray = infos;
		return 0;
	}

	synchronized int login(String user, String pwd, int confId, String address, int mode) {
		if (!serves(address))
			return 0x9001;
		logout();
		pwd = pwd == null ? "" : pwd;
		Conf c = confs.get(confId);
		Account a = accounts.get(user);
		if (c == null)
			return 0x800B;
		if (mode == 0 && a == null)
			return 0x8005;
		if (mode == 0 && !a.password.equals(pwd))
			return 0x8007;
		if (mode != 0 && mode != 5 && !c.password.isEmpty() && (mode != 2 || !c.password.equals(pwd)))
			return 0x100A;
		Long ban = c.bans.get(user);
		kickLeft = ban == null ? 0 : (int) Math.max(0, (ban - now() + 999) / 1000);
		if (kickLeft > 0)
			return 0x1000;
		if (c.lock)
			return 0x1008;
		if (c.users.size() >= c.max)
			return 0x1004;
		for (UserInfo u : c.users.values())
			if (u.UserName.equals(user))
				return 0x1006;
		me = add(c, user);
		me.HasVideo = 0;
		here = c;
		return 0;
	}

	synchronized void logout() {
		if (me != null) {
			UserInfo u = me;
			me = null;
			drop(here, u);
			here = idle;
		}
	}

	synchronized boolean inSession() {
		return me != null;
	}

	synchronized boolean requestSpeak(boolean on) {
		if (me != null)
			speak(me.UserID, !on ? 0 : chair(me) ? 2 : 1);
		return me != null;
	}

	synchronized boolean obtainChair(String pwd) {
		if (me == null)
			return false;
		int chairs = 0;
		for (UserInfo u : here.users.values())
			if (u.UserType == 0)
				chairs++;
		if (!here.chairPassword.equals(pwd))
			toMe(here, 1, 0x1020, 0, 0);
		else if (chairs >= 2)
			toMe(here, 1, 0x103A, 0, 0);
		else
			setUserType(me.UserID, 0);
		return true;
	}

	synchronized boolean abandonChair() {
		if (me != null)
			setUserType(me.UserID, 1);
		return me != null;
	}

	synchronized boolean tempChair(int uid, boolean on) {
		UserInfo u = here.users.get(uid);
		int err = u == null ? 0x103C : on && chair(u) ? 0x103B : !on && u.UserType != 5 ? 0x103D : 0;
		if (err != 0)
			toMe(here, 32, err, 0, 0);
		else
			setUserType(uid, on ? 5 : 1);
		return err == 0;
	}

	synchronized void sendChat(int to, String text) {
		if (me != null)
			chat(me.UserID, to, text);
	}

	synchronized boolean transmitLayout(int winMode, int displayMode, short[] ids, int full, int fullId) {
		if (me != null)
			here.layout = layout(winMode, displayMode, ids, full, fullId);
		return me != null;
	}

	synchronized boolean modifyPassword(String user, String oldPwd, String newPwd) {
		Account a = accounts.get(user);
		int r = a == null ? 0x8005 : !a.password.equals(oldPwd) ? 0x1022 : 0;
		if (r == 0)
			a.password = newPwd;
		toMe(here, 11, r, 0, 0);
		return true;
	}

	synchronized boolean record(boolean on) {
		if (me == null)
			return false;
		here.recording = on;
		toMe(here, 35, 0, 0, 0);
		return true;
	}

	synchronized int dismissOwn() {
		if (me == null)
			return 0;
		Conf c = here;
		me = null;
		here = idle;
		close(c);
		return 0;
	}

	synchronized void updateDevice(boolean audio, boolean video) {
		if (me != null) {
			me.HasAudio = (short) (audio ? 1 : 0);
			me.HasVideo = (short) (video ? 1 : 0);
		}
	}

	synchronized void setRecordRight(boolean on) {
		here.recordRight = on;
	}

	// ---- state the engine getters read ----

	synchronized UserInfo[] users() {
		List<UserInfo> l = new ArrayList<>();
		for (UserInfo u : here.users.values())
			l.add(copy(u));
		return l.toArray(new UserInfo[0]);
	}

	synchronized boolean isChair() {
		return me != null && chair(me);
	}

	synchronized String userName(int id) {
		UserInfo u = owner(id);
		return u == null ? "" : u.UserName;
	}

	synchronized boolean isSpeaker(int id) {
		UserInfo u = owner(id);
		return u != null && u.UserSpeek == 2;
	}

	synchronized boolean isInsertSpeaker(int id) {
		UserInfo u = owner(id);
		return u != null && u.bInsertIm == 1;
	}

	synchronized PreSpeak[] insertSpeakers() {
		List<PreSpeak> l = new ArrayList<>();
		for (UserInfo u : here.users.values())
			if (u != me && u.bInsertIm == 1) {
				PreSpeak s = new PreSpeak();
				s.mUserId = u.UserID;
				s.mPassword = u.MediaPassword;
				l.add(s);
			}
		return l.toArray(new PreSpeak[0]);
	}

	synchronized WinLayoutData winLayout() {
		WinLayoutData w = here.layout;
		return w == null ? null : layout(w.bWinMode, w.bDisplayMode, w.wVideoUserID, w.bIsFullMode, w.wFullVideoID);
	}

	synchronized Conf here() {
		return here;
	}

	synchronized int kickLeftTime() {
		return kickLeft;
	}

	// ---- the other participants and the server's own actions (for tests and the start host) ----

	/** A remote user enters conference confId; returns the new user id. */
	public synchronized int join(int confId, String name) {
		Conf c = confs.get(confId);
		UserInfo u = add(c, name);
		toMe(c, 12, u.UserID, 0, 0);
		return u.UserID;
	}

	public synchronized void leave(int uid) {
		UserInfo u = user(uid);
		if (u == me)
			logout();
		else if (u != null)
			drop(confOf(uid), u);
	}

	/** to: 0 all, 1 chairs and speakers, 2 chairs, 3 speakers, else that user id. No echo to the sender. */
	public synchronized void chat(int from, int to, String text) {
		chats.add(from + ">" + to + ":" + text);
		if (me != null && from != me.UserID && (to == 0 || to == me.UserID || (to == 1 || to == 2) && chair(me)
				|| (to == 1 || to == 3) && me.UserSpeek == 2) && mine(confOf(from)))
			conf.HandleChat(from, to, text);
	}

	public synchronized void raiseHand(int uid, boolean up) {
		speak(uid, up ? 1 : 0);
	}

	/** Grants (status 2) or takes back (0) the right to speak. */
	public synchronized void awardSpeak(int uid, boolean grant) {
		speak(uid, grant ? 2 : 0);
	}

	private void speak(int uid, int status) {
		UserInfo u = user(uid);
		if (u == null)
			return;
		int old = u.UserSpeek;
		u.UserSpeek = (short) status;
		toMe(confOf(uid), 8, uid, status, old, u.MediaPassword);
	}

	/** Broadcasts stream id (user id + channel 0..6) or stops it; channel 7 is the media share. */
	public synchronized void broadcast(int stream, boolean on) {
		UserInfo u = user(stream - (stream & 7));
		if (u == null)
			return;
		int bit = 1 << (stream & 7);
		u.VideoBroadcast = (short) (on ? u.VideoBroadcast | bit : u.VideoBroadcast & ~bit);
		toMe(confOf(u.UserID), 3, stream, 0, u.MediaPassword, on ? 1 : 0);
		if (u == me && (stream & 7) != 7 && media != null)
			media.callback(on ? 1 : 2, stream, 0, 0);
	}

	public synchronized void shareMedia(int uid, boolean on) {
		broadcast(uid + 7, on);
	}

	public synchronized void shareScreen(int uid, boolean on) {
		UserInfo u = user(uid);
		Conf c = confOf(uid);
		c.screenUser = on ? uid : 0;
		c.screenPwd = on ? u.MediaPassword : 0;
		toMe(c, 20, uid, u.MediaPassword, on ? 1 : 0);
	}

	/** Makes uid the leader (the previous one loses it first) or takes leading from it. */
	public synchronized void lead(int uid, boolean on) {
		UserInfo u = user(uid);
		Conf c = confOf(uid);
		if (u == null)
			return;
		if (on)
			for (UserInfo o : c.users.values())
				if (o != u && o.LeadingStatus == 2) {
					o.LeadingStatus = 0;
					toMe(c, 15, o.UserID, 0, 2);
				}
		int old = u.LeadingStatus;
		u.LeadingStatus = (short) (on ? 2 : 0);
		toMe(c, 15, uid, u.LeadingStatus, old);
	}

	/** A remote leader's window layout (display mode 2 video, 4 whiteboard, 8 media); fullVideoId 0 = none. */
	public synchronized void layout(int from, int winMode, int displayMode, int fullVideoId, int... userIds) {
		short[] ids = new short[userIds.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = (short) userIds[i];
		Conf c = confOf(from);
		int full = fullVideoId != 0 ? 1 : 0;
		c.layout = layout(winMode, displayMode, ids, full, fullVideoId);
		toMe(c, 28, from, fullVideoId, full, displayMode);
	}

	public synchronized void interpose(int uid, boolean on) {
		UserInfo u = user(uid);
		if (u == null)
			return;
		u.bInsertIm = (short) (on ? 1 : 0);
		if (u != me)
			toMe(confOf(uid), 25, 0, uid, on ? 1 : 0);
	}

	/** type 0 chair, 5 temporary chair, 1 attendee. */
	public synchronized void setUserType(int uid, int type) {
		UserInfo u = user(uid);
		if (u == null)
			return;
		u.UserType = (short) type;
		toMe(confOf(uid), 16, uid, type, 0);
	}

	/** Removes uid and bans its name from the conference for the given minutes. */
	public synchronized int kick(int uid, int minutes) {
		UserInfo u = user(uid);
		if (u == null)
			return 0x103C;
		Conf c = confOf(uid);
		c.bans.put(u.UserName, now() + minutes * 60000L);
		if (u == me) {
			toMe(c, 2, minutes, 0, 0);
			me = null;
			here = idle;
		}
		drop(c, u);
		return 0;
	}

	/** The conference is dismissed by someone else: everyone is out. */
	public synchronized void dismiss(int confId) {
		Conf c = confs.get(confId);
		toMe(c, 23, 0, 0, 0);
		if (c == here) {
			me = null;
			here = idle;
		}
		close(c);
	}

	private void close(Conf c) {
		c.users.clear();
		c.lock = c.recording = false;
		c.screenUser = 0;
		c.layout = null;
	}

	public synchronized void disconnect() {
		toMe(here, 0, 0, 0, 0);
		logout();
	}

	// Conference settings changed by user "by" (the local user's own requests come here too).
	public synchronized void setLock(int by, boolean on) {
		Conf c = confOf(by);
		c.lock = on;
		toMe(c, 5, on ? 1 : 0, 0, 0);
	}

	public synchronized void setPublicChat(int by, boolean on) {
		Conf c = confOf(by);
		c.publicChat = on;
		toMe(c, 9, 271, 0, 0);
	}

	public synchronized void setPrivateChat(int by, boolean on) {
		Conf c = confOf(by);
		c.privateChat = on;
		toMe(c, 9, 271, 0, 0);
	}

	/** 1 = interjecting allowed, else hand-raising. */
	public synchronized void setEpisodeRight(int by, int right) {
		Conf c = confOf(by);
		c.episode = right;
		toMe(c, 9, 272, 0, 0);
	}

	/** The scrolling banner text. */
	public synchronized void lamp(int by, String text) {
		Conf c = confOf(by);
		c.lamp = text;
		toMe(c, 9, 13, 0, 0);
	}

	public synchronized void clap(int by) {
		toMe(confOf(by), 24, 0, 0, 0);
	}

	/** Any other conference event (e.g. 26, 27) to the local client. */
	public synchronized void send(int event, int p1, int p2, int p3, int p4) {
		toMe(here, event, p1, p2, p3, p4);
	}

	/** A media-engine event (e.g. 6 SWITCH_ENCODE, 7 SIZE_CHANGE) to the local client. */
	public synchronized void sendMedia(int event, int p1, int p2, int p3, int p4) {
		if (media != null)
			media.callback(event, p1, p2, p3, p4);
	}

	public synchronized int selfId() {
		return me == null ? 0 : me.UserID;
	}

	public synchronized UserInfo[] users(int confId) {
		List<UserInfo> l = new ArrayList<>();
		for (UserInfo u : confs.get(confId).users.values())
			l.add(copy(u));
		return l.toArray(new UserInfo[0]);
	}

	/** Every chat line sent so far, as "from>to:text". */
	public synchronized List<String> chats() {
		return new ArrayList<>(chats);
	}
}

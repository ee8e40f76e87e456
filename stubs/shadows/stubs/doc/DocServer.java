/*
 * Stand-in for the document server behind the native document engine: an in-process library of folders and
 * documents (each a sequence of page images), the documents open in the conference, and the other participants.
 * Local actions meant for the others are recorded in toOthers; a test (or the start host) plays the others
 * through the remoteOpen / draw / erase / move methods. Events reach the app through its own DocEventMng helpers.
 * Seeded from the folder named by the system property "stubs.doclib" (default stubs/data/doclib): a directory
 * NAME.doc is a document whose files, in name order, are its pages; any other directory is a folder.
 */
package stubs.doc;

import android.graphics.RectF;

import com.rensabex.doc.DocEventMng;
import com.rensabex.doc.DocShareManager;
import com.rensabex.doc.canvas.DrawObj;
import com.rensabex.doc.canvas.PointObj;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocUploadFilesEntity;
import com.rensabex.doc.entity.DocUploadMsgEntity;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DocServer {
	/** A library entry: a folder (pages == null) or a document; an uploaded page is null until it arrives. */
	public static class Item {
		public final byte[] id = newId(), parent;
		public final String name;
		public final byte[][] pages;
		boolean listed = true;

		Item(byte[] parent, String name, byte[][] pages) {
			this.parent = Arrays.copyOf(parent, 16);
			this.name = name;
			this.pages = pages;
		}
	}

	/** An open document of the conference. */
	public static class View {
		public byte[] fileId;
		public String name;
		public int pages, page, pwd;
	}

	public static int maxOpen = 4;
	/** What the local user told the other participants: {event, param2, param3}. */
	public static final List<int[]> toOthers = new ArrayList<>();
	public static final Map<Integer, View> views = new LinkedHashMap<>();
	static final List<Item> items = new ArrayList<>();
	static final List<DrawObj> strokes = new ArrayList<>();
	static DocShareManager mgr;
	static int handle, lastView = 1000;

	static {
		reset();
	}

	/** Empties the library, open documents and strokes (the engine's handlers are dropped), then seeds the library from the "stubs.doclib" folder if it exists. */
	public static synchronized void reset() {
		if (mgr != null) {
			mgr.removeAllHandler();
		}
		maxOpen = 4;
		items.clear();
		views.clear();
		strokes.clear();
		toOthers.clear();
		File dir = new File(System.getProperty("stubs.doclib", "stubs/data/doclib"));
		if (dir.isDirectory()) {
			load(dir, new byte[16]);
		}
	}

	public static synchronized void load(File dir, byte[] parent) {
		File[] fs = dir.listFiles(File::isDirectory);
		Arrays.sort(fs);
		for (File f : fs) {
			String n = f.getName();
			if (n.endsWith(".doc")) {
				File[] ps = f.listFiles(File::isFile);
				Arrays.sort(ps);
				addDoc(parent, n.substring(0, n.length() - 4), ps);
			} else {
				load(f, addFolder(parent, n));
			}
		}
	}

	public static synchronized byte[] addFolder(byte[] parent, String name) {
		Item it = new Item(parent, name, null);
		items.add(it);
		return it.id;
	}

	public static synchronized byte[] addDoc(byte[] parent, String name, File... pages) {
		byte[][] b = new byte[pages.length][];
		try {
			for (int i = 0; i < b.length; i++) {
				b[i] = Files.readAllBytes(pages[i].toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Item it = new Item(parent, name, b);
		items.add(it);
		return it.id;
	}

	public static synchronized Item find(String name) {
		for (Item it : items) {
			if (it.name.equals(name)) {
				return it;
			}
		}
		return null;
	}

	static Item byId(byte[] id) {
		for (Item it : items) {
			if (Arrays.equals(it.id, id)) {
				return it;
			}
		}
		return null;
	}

	static byte[] newId() {
		UUID u = UUID.randomUUID();
		return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
	}

	// ---- engine calls (ShadowDocShareManager) ----

	static synchronized int create(DocShareManager m) {
		mgr = m;
		return ++handle;
	}

	static synchronized void destroy(int h) {
		if (h == handle) {
			mgr = null;
		}
	}

	static void login(DocShareManager m) {
		m.callback(5, 0, 0, 0);
	}

	static synchronized void list(DocShareManager m) {
		m.clearList(0);
		int n = 0;
		for (Item it : items) {
			if (it.listed) {
				int pages = it.pages == null ? 0 : it.pages.length;
				m.addDocItem(0, it.name, n++, 0, it.id.clone(), it.pages == null ? 1 : 2, pages, pages, it.parent.clone(), 0, 0, 0, 0, 0);
			}
		}
		if (n > 0) {
			m.getFileRefreshFile(0, maxOpen);
		} else {
			m.callback(0, 0, maxOpen, 0);
		}
	}

	static synchronized int download(byte[] fileId, int page, String path) {
		Item it = byId(fileId);
		if (it == null || it.pages == null || page < 0 || page >= it.pages.length || it.pages[page] == null) {
			return -1;
		}
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), it.pages[page]);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	static synchronized void uploadStart(DocShareManager m, DocUploadMsgEntity e) {
		Item it = new Item(e.m_szDocParentID == null ? new byte[16] : e.m_szDocParentID, e.img_name, new byte[Math.max(e.wFileCount, 1)][]);
		it.listed = e.btemp == 0;
		items.add(it);
		m.getStartSendFile(13, e.wFileCount, it.id.clone(), 0, e.img_name, maxOpen);
	}

	static synchronized boolean upload(DocShareManager m, DocUploadFilesEntity e) {
		Item it = byId(e.szFileID);
		if (it == null || it.pages == null || e.currentPage < 0 || e.currentPage >= it.pages.length) {
			return false;
		}
		byte[] b;
		try {
			b = Files.readAllBytes(new File(e.lpszLocalFile).toPath());
		} catch (IOException x) {
			return false;
		}
		it.pages[e.currentPage] = b;
		m.setProcessInfo(14, b.length, b.length, e.currentPage + 1);
		if (!Arrays.asList(it.pages).contains(null)) {
			m.setCancelInfo(15, 2);
		}
		return true;
	}

	static synchronized void cancel(DocShareManager m, byte[] fileId) {
		Item it = byId(fileId);
		if (it != null && it.pages != null && Arrays.asList(it.pages).contains(null)) {
			items.remove(it);
		}
		m.setCancelInfo(15, 0);
	}

	static View put(int viewId, byte[] fileId, String name, int pages, int pwd) {
		Item it = byId(fileId);
		View v = new View();
		v.fileId = Arrays.copyOf(fileId, 16);
		v.name = it != null ? it.name : name;
		v.pages = it != null && it.pages != null ? it.pages.length : pages;
		v.pwd = pwd;
		views.put(viewId, v);
		return v;
	}

	static synchronized boolean open(int viewId, String name, int pages, int pwd, byte[] fileId) {
		put(viewId, fileId, name, pages, pwd);
		toOthers.add(new int[]{1, maxOpen, viewId});
		return true;
	}

	static synchronized boolean info(DocItem d, int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			return false;
		}
		d.setViewId(viewId);
		d.setName(v.name);
		d.setFileID(v.fileId.clone());
		d.setPages(v.pages);
		d.setCurPage(v.page);
		d.setFilePwd(v.pwd);
		d.setSerIp("");
		return true;
	}

	static synchronized void active(int viewId) {
		if (views.containsKey(viewId)) {
			toOthers.add(new int[]{2, 0, viewId});
		}
	}

	static synchronized void show(int viewId, int page) {
		View v = views.get(viewId);
		if (v != null) {
			v.page = page;
			toOthers.add(new int[]{4, page, viewId});
		}
	}

	static synchronized void close(int viewId) {
		if (views.remove(viewId) != null) {
			strokes.removeIf(o -> o.getDocId() == viewId);
			toOthers.add(new int[]{3, 0, viewId});
		}
	}

	// ---- the other participants (tests, start host) ----

	static void send(int event, int p2, int p3) {
		if (mgr != null) {
			mgr.callback(event, 0, p2, p3);
		}
	}

	/** Another participant opens and activates a document (an unknown id, e.g. 16 zero bytes, is a one-page whiteboard); returns its viewId. */
	public static synchronized int remoteOpen(byte[] fileId) {
		int viewId = ++lastView;
		put(viewId, fileId, "whiteboard", 1, 0);
		send(1, maxOpen, viewId);
		send(2, 0, viewId);
		return viewId;
	}

	/** Another participant's strokes (docId = viewId, currentPage = 0-based page, unique objId); all strokes are resent as copies. */
	public static synchronized void draw(DrawObj... objs) {
		strokes.addAll(Arrays.asList(objs));
		if (mgr != null) {
			ReflectionHelpers.setField(DocEventMng.class, mgr, "mDrawList", new ArrayList<DrawObj>());
			for (DrawObj o : strokes) {
				mgr.addDrawObj(copy(o));
			}
			mgr.showDrawObj();
		}
	}

	public static synchronized void erase(int... objIds) {
		strokes.removeIf(o -> has(objIds, o.getObjId()));
		if (mgr != null) {
			mgr.deleteDrawObj(objIds.clone());
		}
	}

	public static synchronized void move(PointObj delta, int... objIds) {
		for (DrawObj o : strokes) {
			if (has(objIds, o.getObjId())) {
				o.offset(copy(delta));
			}
		}
		if (mgr != null) {
			mgr.moveDrawObj(objIds.clone(), copy(delta));
		}
	}

	static boolean has(int[] ids, int id) {
		for (int i : ids) {
			if (i == id) {
				return true;
			}
		}
		return false;
	}

	/** RectF, which shapes hold, is not serializable: it crosses as its four sides. */
	static class Sides implements Serializable {
		final float left, top, right, bottom;

		Sides(RectF r) {
			left = r.left;
			top = r.top;
			right = r.right;
			bottom = r.bottom;
		}

		RectF rect() {
			return new RectF(left, top, right, bottom);
		}
	}

	/** A copy as the engine would hand it on: serialized and read back. */
	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(b) {
				{
					enableReplaceObject(true);
				}

				@Override
				protected Object replaceObject(Object x) {
					return x instanceof RectF ? new Sides((RectF) x) : x;
				}
			}) {
				out.writeObject(o);
			}
			return (T) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())) {
				{
					enableResolveObject(true);
				}

				@Override
				protected Object resolveObject(Object x) {
					return x instanceof Sides ? ((Sides) x).rect() : x;
				}
			}.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

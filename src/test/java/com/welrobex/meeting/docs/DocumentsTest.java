/*
 * Drives the meeting screen through its document features against DocServer and the conference
 * server. It covers opening, listing, switching and closing library documents, turning and zooming
 * pages, local and remote annotation, and screen and media shares. It then checks DocDownMng's
 * download queue and DocDataMng's open-document list directly. Most screen tests start with
 * leadWeekly, which stores the MeetActivity in meet, and the helpers library, press, page and
 * waitPage all read that field, so it must be set first. Views are driven through Robolectric
 * shadows and built MotionEvents. Work on other threads is awaited with waitFor, which polls while
 * running the main looper.
 */
package com.welrobex.meeting.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmezo.videocore.RemoteTextureView;
import com.ralritia.DocDataMng;
import com.ralritia.DocDownCallback;
import com.ralritia.DocDownMng;
import com.ralritia.DocUtils;
import com.rensabex.doc.canvas.DrawObjArrow;
import com.rensabex.doc.canvas.DrawObjLine;
import com.rensabex.doc.canvas.DrawObjOval;
import com.rensabex.doc.canvas.DrawObjPencil;
import com.rensabex.doc.canvas.DrawObjRect;
import com.rensabex.doc.canvas.DrawObjRectRound;
import com.rensabex.doc.canvas.PointObj;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.LineItem;
import com.rensabex.doc.entity.SaveCanvasPath;
import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.mng.ScreenShareMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.MeetListActivity;
import com.welrobex.meeting.view.draw.SketchpadView;
import com.welrobex.meeting.view.draw.TextuCtl;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.doc.DocServer;
import stubs.engine.ShadowMediaManager;
import stubs.engine.ShadowMediaShareManager;

/** The document jobs J22-J26 and J29, then the rules of DocDownMng and DocDataMng they rest on. */
public class DocumentsTest extends JobTest {
	/**
	 * Set by leadWeekly or by the test itself, and null until then; every dialog or pad helper
	 * reads it.
	 */
	MeetActivity meet;

	void leadWeekly() throws Exception {
		meet = leadWeeklyOnDataTab();
	}

	/** Leads the weekly meeting and opens the library's Welcome, then Reports/Summary. */
	void openWelcomeThenSummary() throws Exception {
		leadWeekly();
		ListView lib = library();
		tap(lib, "Welcome");
		waitPage("1/2");
		tap(lib, "Reports");
		tap(lib, "Summary");
		waitPage("1/1");
	}

	/** The popup of the document button. */
	View shareDialog() {
		// The button shows a PopupWindow, which is read back as the application's latest popup, so
		// no other popup may open in between.
		click(meet, R.id.btnOpenDoc);
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The library list of SelectDocDirDialog, opened from the share popup. */
	ListView library() throws Exception {
		// The share button opens meet.selectDocDialog, and its adapter is filled on another
		// thread. The list is therefore polled until its adapter is set and holds more than two
		// entries.
		shareDialog().findViewById(R.id.shareFileBtn).performClick();
		idle();
		ListView lib = meet.selectDocDialog.findViewById(R.id.doc_list);
		waitFor(() -> lib.getAdapter() != null && lib.getAdapter().getCount() > 2);
		return lib;
	}

	/** Taps the row showing name (rows count the list's header). */
	static void tap(ListView list, String name) {
		// populateItems lays out the rows so that findIndexOfItemContainingText can search their
		// text. It returns -1 when nothing matches, and the header is index 0, hence row > 0.
		shadowOf(list).populateItems();
		int row = shadowOf(list).findIndexOfItemContainingText(name);
		assertTrue(name + " not listed", row > 0);
		shadowOf(list).performItemClick(row);
		idle();
	}

	void press(int id) {
		meet.selectDocDialog.findViewById(id).performClick();
		idle();
	}

	String page() {
		return text(meet.findViewById(R.id.docLayout), R.id.tvPageInfo);
	}

	void waitPage(String info) throws InterruptedException {
		// The page label is only accepted while the document layout is visible, so a label left
		// from an earlier state does not end the wait.
		waitFor(() -> meet.findViewById(R.id.docLayout).getVisibility() == View.VISIBLE && info.equals(page()));
	}

	/** A touch on v with one pointer per x,y pair. */
	static void touch(View v, int action, float... xy) {
		// An odd trailing value is dropped by the integer division; for example, four values give
		// two pointers, (xy[0],xy[1]) with id 0 and (xy[2],xy[3]) with id 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. The metaState, button state, device, edge
		// flags, source and flags are 0, and both precisions are 1.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** One finger from (x0,y) to (x1,y). */
	static void drag(View v, float x0, float x1, float y) {
		// Down, a single move straight to x1, then up, so the whole distance arrives in one move
		// event.
		touch(v, MotionEvent.ACTION_DOWN, x0, y);
		touch(v, MotionEvent.ACTION_MOVE, x1, y);
		touch(v, MotionEvent.ACTION_UP, x1, y);
		idle();
	}

	static void doubleTap(View v) throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			touch(v, MotionEvent.ACTION_DOWN, 200, 160);
			touch(v, MotionEvent.ACTION_UP, 200, 160);
			// Real time passes between the two taps because the app times them by the clock; 50 ms
			// falls inside its double-tap window.
			Thread.sleep(50);
		}
		idle();
	}

	/** Scale (0) and translation (2, 5) of the shown page. */
	static float[] matrix(View pad) {
		// getValues fills the 3x3 matrix row by row, so index 0 is the x scale, 2 the x
		// translation and 5 the y translation.
		float[] v = new float[9];
		((ImageView) pad).getImageMatrix().getValues(v);
		return v;
	}

	int viewOf(String name) {
		// Gives the view id under which DocServer holds the open document of that name, or 0 when
		// no open view has that name.
		for (Integer v : DocServer.views.keySet()) {
			if (DocServer.views.get(v).name.equals(name)) {
				return v;
			}
		}
		return 0;
	}

	@Test
	public void openLibraryDocument() throws Exception {
		leadWeekly();
		ListView lib = library();
		tap(lib, "Reports");
		tap(lib, "Summary");
		waitPage("1/1");
		// leftBtn climbs out of Reports so that Welcome, at the level above, can be tapped.
		press(R.id.leftBtn);
		tap(lib, "Welcome");
		waitPage("1/2");
		assertEquals(40, ((BitmapDrawable) ((ImageView) meet.findViewById(R.id.sketchadView)).getDrawable()).getBitmap().getWidth());
		assertTrue(DocServer.views.containsKey(viewOf("Welcome")));
		// After btn_doc_type, the list must hold both opened documents and no longer the Reports
		// folder.
		press(R.id.btn_doc_type);
		shadowOf(lib).populateItems();
		assertEquals(-1, shadowOf(lib).findIndexOfItemContainingText("Reports"));
		assertTrue(shadowOf(lib).findIndexOfItemContainingText("Summary") > 0);
		assertTrue(shadowOf(lib).findIndexOfItemContainingText("Welcome") > 0);
	}

	/** Folders come first and files keep their name order; back from a nested folder climbs one level. */
	@Test
	public void libraryOrderAndBack() throws Exception {
		// The first argument of addFolder and addDoc is the parent folder's id, as the Drafts line
		// shows with Reports' id.
		DocServer.addFolder(new byte[16], "Zoo");
		DocServer.addDoc(new byte[16], "Agenda", new File("stubs/data/doclib/Welcome.doc/1.png"));
		// Reports moves into a newer folder, which the library then lists after it
		System.arraycopy(DocServer.addFolder(new byte[16], "Archive"), 0, DocServer.find("Reports").parent, 0, 16);
		DocServer.addFolder(DocServer.find("Reports").id, "Drafts");
		leadWeekly();
		ListView lib = library();
		shadowOf(lib).populateItems();
		int archive = shadowOf(lib).findIndexOfItemContainingText("Archive");
		int agenda = shadowOf(lib).findIndexOfItemContainingText("Agenda");
		// Folders come before files, and Agenda comes before Welcome by name.
		assertTrue(archive < agenda && agenda < shadowOf(lib).findIndexOfItemContainingText("Welcome"));
		tap(lib, "Archive");
		tap(lib, "Reports");
		tap(lib, "Drafts");
		press(R.id.leftBtn);
		// Each leftBtn press climbs exactly one level, which the dialog title shows going from
		// Drafts to Reports to Archive.
		assertEquals("Reports", text(meet.selectDocDialog.getWindow().getDecorView(), R.id.titleTv));
		press(R.id.leftBtn);
		assertEquals("Archive", text(meet.selectDocDialog.getWindow().getDecorView(), R.id.titleTv));
		shadowOf(lib).populateItems();
		assertTrue(shadowOf(lib).findIndexOfItemContainingText("Reports") > 0);
	}

	/** A refresh that finds more rows in the shown folder lists them all, the list's header never taken for a row. */
	@Test
	public void refreshListsRowsAddedToTheFolder() throws Exception {
		leadWeekly();
		ListView lib = library();
		tap(lib, "Reports");
		// The count is taken inside Reports so that the wait can look for exactly two more entries
		// after the refresh.
		int before = lib.getAdapter().getCount();
		for (String name : new String[] {"Minutes", "Plan"})
			DocServer.addDoc(DocServer.find("Reports").id, name, new File("stubs/data/doclib/Welcome.doc/1.png"));
		// setRefreshDoc asks for the listing again, and the list grows on another thread, hence
		// the waitFor.
		meet.setRefreshDoc();
		waitFor(() -> lib.getAdapter().getCount() == before + 2);
		shadowOf(lib).populateItems();
		assertTrue(shadowOf(lib).findIndexOfItemContainingText("Plan") > 0);
	}

	@Test
	public void switchAndCloseOpenDocuments() throws Exception {
		openWelcomeThenSummary();
		press(R.id.btn_close);
		ListView open = shareDialog().findViewById(R.id.openDocLv);
		shadowOf(open).populateItems();
		// This list of open documents has no header, so Welcome, opened first, sits at index 0.
		assertEquals(2, open.getCount());
		assertEquals(0, shadowOf(open).findIndexOfItemContainingText("Welcome"));
		shadowOf(open).performItemClick(0);
		idle();
		waitPage("1/2");
		// The last entry DocServer recorded in toOthers must carry Welcome's view id after the
		// switch. The wait covers it arriving after the page shows.
		waitFor(() -> Arrays.equals(new int[]{2, 0, viewOf("Welcome")}, DocServer.toOthers.get(DocServer.toOthers.size() - 1)));
		open = shareDialog().findViewById(R.id.openDocLv);
		shadowOf(open).populateItems();
		// Child 0 is the Welcome row. Deleting it must leave Summary shown and as the only view on
		// the server.
		open.getChildAt(0).findViewById(R.id.del_btn).performClick();
		waitPage("1/1");
		assertEquals(Arrays.asList(viewOf("Summary")), new ArrayList<>(DocServer.views.keySet()));
	}

	@Test
	public void closeFromTheLibraryRow() throws Exception {
		leadWeekly();
		ListView lib = library();
		tap(lib, "Welcome");
		waitPage("1/2");
		shadowOf(lib).populateItems();
		// ListView children cover only the laid-out rows, so the list index is offset by the first
		// visible position to find the child.
		View row = lib.getChildAt(shadowOf(lib).findIndexOfItemContainingText("Welcome") - lib.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, row.findViewById(R.id.del_btn).getVisibility());
		row.findViewById(R.id.del_btn).performClick();
		waitFor(() -> DocServer.views.isEmpty());
	}

	@Test
	public void turnZoomPanAndDoubleTapPages() throws Exception {
		// Three 940x800 PNG pages are written to the cache directory so that the pad has real
		// images to fit and zoom.
		File[] pages = new File[3];
		for (int i = 0; i < 3; i++) {
			pages[i] = new File(app.getCacheDir(), "slide" + i + ".png");
			ImageIO.write(new BufferedImage(940, 800, BufferedImage.TYPE_INT_RGB), "png", pages[i]);
		}
		DocServer.addDoc(new byte[16], "Slides", pages);
		leadWeekly();
		tap(library(), "Slides");
		waitPage("1/3");
		press(R.id.btn_close);
		View pad = meet.findViewById(R.id.sketchadView);
		// fit is the scale at which the page was first shown, and it is kept to tell a later
		// zoom-in apart from it.
		float fit = matrix(pad)[0];
		// A leftward drag of 360 px turns to the next page; DocServer must then record page index
		// 1, which the label shows as 2/3.
		drag(pad, 420, 60, 160);
		waitPage("2/3");
		waitFor(() -> DocServer.views.get(viewOf("Slides")).page == 1);
		// the app tells a double tap by the wall clock: taps 10-400 ms apart
		Thread.sleep(410);
		doubleTap(pad);
		assertTrue(matrix(pad)[0] > fit);
		doubleTap(pad);
		// A second double tap must bring the scale to exactly 1, not back to fit.
		assertEquals(1, matrix(pad)[0], 0.001);
		float x = matrix(pad)[2];
		drag(pad, 300, 200, 160);
		// At scale 1, a one-finger drag from 300 to 200 pans the page 100 px left instead of
		// turning it.
		assertEquals(x - 100, matrix(pad)[2], 0.001);
		// Real time passes first so that the pinch's first touch is not taken as a second tap.
		Thread.sleep(410);
		touch(pad, MotionEvent.ACTION_DOWN, 200, 160);
		// A second pointer goes down at index 1. The spread grows from 50 px (200 to 250) to 100
		// px (200 to 300), so the scale doubles from 1 to 2 and the page stays at 2/3.
		touch(pad, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 160, 250, 160);
		touch(pad, MotionEvent.ACTION_MOVE, 200, 160, 300, 160);
		touch(pad, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 160, 300, 160);
		touch(pad, MotionEvent.ACTION_UP, 200, 160);
		assertEquals(2, matrix(pad)[0], 0.001);
		assertEquals("2/3", page());
	}

	/** The stroke canvas of the page. */
	static ShadowLegacyCanvas strokes(View pad) {
		// m_canvas is a private field of the pad, so it is read by reflection and its Robolectric
		// shadow is extracted to see what was drawn.
		return Shadow.extract(ReflectionHelpers.getField(pad, "m_canvas"));
	}

	/** The points of each stroke drawn since the history was reset, as x,y,x,y... */
	static List<String> drawn(ShadowLegacyCanvas c) {
		List<String> l = new ArrayList<>();
		// Each drawn path becomes a string of its points cut to ints; for example, a path through
		// (10.7,10) and (50,10) reads "10,10 50,10".
		for (int i = 0; i < c.getPathPaintHistoryCount(); i++) {
			StringBuilder b = new StringBuilder();
			for (ShadowPath.Point p : ((ShadowLegacyPath) Shadow.extract(c.getDrawnPath(i))).getPoints()) {
				b.append((int) p.getX()).append(',').append((int) p.getY()).append(' ');
			}
			l.add(b.toString().trim());
		}
		return l;
	}

	/** A stroke canvas that keeps what is drawn on it until a CLEAR wipes it, as its bitmap would. */
	static class Sheet extends Canvas {
		/**
		 * Both counters go back to 0 on a CLEAR fill, and drawRect only counts without drawing.
		 */
		int paths, rects;

		@Override
		public void drawPath(Path path, Paint paint) {
			// Calling super keeps the path in the shadow's history, which drawn() reads.
			super.drawPath(path, paint);
			paths++;
		}

		@Override
		public void drawRect(RectF rect, Paint paint) {
			rects++;
		}

		@Override
		public void drawColor(int color, PorterDuff.Mode mode) {
			// Only a CLEAR fill resets the counters; any other mode leaves them.
			if (mode == PorterDuff.Mode.CLEAR)
				paths = rects = 0;
		}
	}

	@Test
	public void annotatePage() throws Exception {
		leadWeekly();
		tap(library(), "Welcome");
		waitPage("1/2");
		press(R.id.btn_close);
		View pad = meet.findViewById(R.id.sketchadView);
		click(meet, R.id.markBtn);
		assertEquals(View.VISIBLE, meet.findViewById(R.id.markView).getVisibility());
		assertEquals(View.VISIBLE, meet.findViewById(R.id.exitMarkBtn).getVisibility());
		click(meet, R.id.penBtn);
		float[] m = matrix(pad);
		Sheet sheet = new Sheet();
		// Sheet replaces the stroke canvas before drawing so that emptyBtn's clear can be seen in
		// its counters.
		ReflectionHelpers.setField(pad, "m_canvas", sheet);
		ShadowLegacyCanvas c = strokes(pad);
		// page pixels (2,10) to (38,10): a long swipe that draws instead of turning the page
		drag(pad, m[2] + 2 * m[0], m[2] + 38 * m[0], m[5] + 10 * m[0]);
		// Drawn points are in page coordinates. With scale 0.5 and translation (100,50), for
		// example, the screen drag runs from 101 to 119 at y 55 and is recorded as 2,10 to 38,10.
		assertTrue(drawn(c).get(drawn(c).size() - 1).startsWith("2,10 38,10"));
		assertEquals("1/2", page());
		click(meet, R.id.emptyBtn);
		// emptyBtn clears the stroke canvas, which Sheet shows as zero paths.
		assertEquals(0, sheet.paths);
		// a size of zero keeps the stroke bitmap
		((SketchpadView) pad).setCanvasSize(0, 0, new Matrix());
		// After the zero-size call, bitmap_create must still exist and must not be recycled.
		Bitmap strokeBitmap = ReflectionHelpers.getField(pad, "bitmap_create");
		assertTrue(strokeBitmap != null && !strokeBitmap.isRecycled());
		click(meet, R.id.exitMarkBtn);
		assertEquals(View.GONE, meet.findViewById(R.id.markView).getVisibility());
		assertEquals(View.GONE, meet.findViewById(R.id.exitMarkBtn).getVisibility());
		// The history is reset so that only the next drag counts. Outside mark mode, the reverse
		// drag turns to 2/2 and draws no path.
		c.resetCanvasHistory();
		drag(pad, m[2] + 38 * m[0], m[2] + 2 * m[0], m[5] + 10 * m[0]);
		waitPage("2/2");
		assertEquals(0, c.getPathPaintHistoryCount());
	}

	/** The text tool draws the typed text in its pen colour; a saved list draws each text item among others. */
	@Test
	public void textTool() throws Exception {
		leadWeekly();
		Canvas page = new Canvas();
		TextuCtl tool = new TextuCtl(3, Color.RED, meet);
		tool.draw(page);
		// touchDown opens an AlertDialog asking for the text. Confirming it draws "Hello" onto
		// page in the tool's red.
		tool.touchDown(20, 30);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Hello");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowLegacyCanvas c = Shadow.extract(page);
		assertEquals("Hello", c.getDrawnTextEvent(0).text);
		assertEquals(Color.RED, c.getDrawnTextEvent(0).paint.getColor());
		// All three items belong to view 7: one has no text and two carry text. Building a
		// TextuCtl over the list moves the two text items into saved and leaves one in items.
		List<LineItem> items = new ArrayList<>(Arrays.asList(new LineItem(7, 1, 0, 0, 9, 9, 0, 3, 0, 0, 1),
				new LineItem(7, 2, "Hi", 5, 5, 0, 0, 0, 0, 0, 10), new LineItem(7, 3, "Yo", 5, 40, 0, 0, 0, 0, 0, 10)));
		List<SaveCanvasPath> saved = new ArrayList<>();
		new TextuCtl(items, Color.BLUE, new Canvas(), 10, 0, saved, 7);
		assertEquals(2, saved.size());
		assertEquals(1, items.size());
	}

	static DrawObjPencil stroke(int viewId, int objId, float... xy) {
		// Each x,y pair becomes a PointObj; the pencil carries viewId and objId.
		PointObj[] p = new PointObj[xy.length / 2];
		for (int i = 0; i < p.length; i++) {
			p[i] = new PointObj(xy[2 * i], xy[2 * i + 1]);
		}
		return new DrawObjPencil(p, viewId, 0, objId, 0, 1, 3);
	}

	@Test
	public void remoteWhiteboard() throws Exception {
		leadWeekly();
		// remoteOpen returns the view id of a board opened from the server's side, which the app
		// shows at page 1/1.
		int board = DocServer.remoteOpen(new byte[16]);
		waitPage("1/1");
		Sheet sheet = new Sheet();
		ReflectionHelpers.setField(meet.findViewById(R.id.sketchadView), "m_canvas", sheet);
		ShadowLegacyCanvas c = strokes(meet.findViewById(R.id.sketchadView));
		c.resetCanvasHistory();
		// The third stroke belongs to view board + 1, so exactly two paths must be drawn on this
		// board.
		DocServer.draw(stroke(board, 1, 10, 10, 50, 10), stroke(board, 2, 10, 40, 50, 40), stroke(board + 1, 3, 1, 1, 2, 2));
		waitFor(() -> drawn(c).size() == 2);
		assertEquals(Arrays.asList("10,10 50,10", "10,40 50,40"), drawn(c));
		c.resetCanvasHistory();
		// Erasing object 1 redraws only the stroke that remains.
		DocServer.erase(1);
		waitFor(() -> drawn(c).size() == 1);
		assertEquals(Arrays.asList("10,40 50,40"), drawn(c));
		c.resetCanvasHistory();
		// The move shifts object 2 by (5,20), so 10,40 50,40 becomes 15,60 55,60.
		DocServer.move(new PointObj(5, 20), 2);
		waitFor(() -> drawn(c).size() == 1);
		assertEquals(Arrays.asList("15,60 55,60"), drawn(c));
		c.resetCanvasHistory();
		DocServer.draw(new DrawObjRect(new PointObj(1, 1), new PointObj(9, 9), board, 0, 4, 0, 0, 2),
				new DrawObjOval(new PointObj(2, 2), new PointObj(8, 6), board, 0, 5, 0, 0, 2));
		// Sheet counts the rect because its drawRect skips the shadow, while the oval is read from
		// the shadow's history; its width is 8 - 2 = 6.
		waitFor(() -> sheet.rects == 1 && c.getOvalPaintHistoryCount() == 1);
		assertEquals(6, c.getDrawnOval(0).oval.width(), 0.001);
	}

	/** A stroke canvas that notes the paint colour of each shape drawn on it. */
	static class Inks extends Canvas {
		/**
		 * The list is synchronized because shapes are drawn on another thread while the test polls
		 * its size.
		 */
		final List<Integer> colors = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void drawPath(Path path, Paint paint) {
			colors.add(paint.getColor());
		}

		@Override
		public void drawLine(float sx, float sy, float ex, float ey, Paint paint) {
			colors.add(paint.getColor());
		}

		@Override
		public void drawRect(RectF rect, Paint paint) {
			colors.add(paint.getColor());
		}

		@Override
		public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
			colors.add(paint.getColor());
		}

		@Override
		public void drawOval(RectF oval, Paint paint) {
			colors.add(paint.getColor());
		}
	}

	@Test
	public void remoteShapesInTheirColours() throws Exception {
		leadWeekly();
		int board = DocServer.remoteOpen(new byte[16]);
		waitPage("1/1");
		Inks inks = new Inks();
		ReflectionHelpers.setField(meet.findViewById(R.id.sketchadView), "m_canvas", inks);
		DocServer.draw(new DrawObjPencil(new PointObj[]{new PointObj(1, 1), new PointObj(9, 9)}, board, 0, 1, Color.RED, 0, 3),
				new DrawObjLine(new PointObj(1, 1), new PointObj(9, 1), board, 0, 2, Color.GREEN, 0, 2),
				// a vertical arrow: a line and its head
				new DrawObjArrow(new PointObj(5, 5), new PointObj(5, 40), board, 0, 3, Color.YELLOW, 0, 2),
				new DrawObjRect(new PointObj(1, 1), new PointObj(9, 9), board, 0, 4, Color.CYAN, 0, 2),
				new DrawObjRectRound(new PointObj(1, 1), new PointObj(9, 9), board, 0, 5, Color.MAGENTA, 0, 2),
				new DrawObjOval(new PointObj(2, 2), new PointObj(8, 6), board, 0, 6, Color.BLACK, 0, 2));
		// Six objects give at least seven colours, because the arrow draws twice, both times in
		// yellow.
		waitFor(() -> inks.colors.size() >= 7);
		assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.YELLOW, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK), inks.colors);
	}

	@Test
	public void watchScreenAndMediaShares() throws Exception {
		MeetListActivity list = loginAccount("alice", "alice123");
		ListView rows = list.findViewById(R.id.meetingListLv);
		shadowOf(rows).populateItems();
		meet = enter(list, shadowOf(rows).findIndexOfItemContainingText("Weekly meeting"));
		// join returns the new participant's id, which the share calls and the receiver checks
		// then use.
		int bob = server.join(1001, "bob");
		idle();
		server.shareScreen(bob, true);
		View screen = meet.findViewById(R.id.remoteTextureView);
		idle();
		// The screen receiver's shadow reports which id it is receiving, or 0 when none.
		ShadowMediaShareManager receiver = Shadow.extract(ReflectionHelpers.getField(ScreenShareMng.getInstance(), "screenManager"));
		assertTrue(meet.cbBarData.isChecked() && screen.isShown());
		assertEquals(bob, receiver.receiving());
		server.shareScreen(bob, false);
		idle();
		assertEquals(View.GONE, screen.getVisibility());
		assertEquals(0, receiver.receiving());
		ShadowMediaManager media = Shadow.extract(VideoMng.getInstance().getMediaManager());
		server.shareMedia(bob, true);
		View player = meet.findViewById(R.id.remoteTextureViewMedia);
		idle();
		assertTrue(player.isShown());
		// The media share's video is received under bob + 7 and its audio under bob, and both must
		// stop when the share ends.
		assertTrue(media.receivingVideo().contains(bob + 7) && media.receivingAudio().contains(bob));
		server.shareMedia(bob, false);
		idle();
		assertEquals(View.GONE, player.getVisibility());
		assertTrue(!media.receivingVideo().contains(bob + 7) && !media.receivingAudio().contains(bob));
	}

	@Test
	public void noRendererOnAReleasedSurface() throws Exception {
		leadWeekly();
		RemoteTextureView view = new RemoteTextureView(meet);
		ViewGroup root = meet.findViewById(android.R.id.content);
		root.addView(view, 100, 100);
		// The view is removed only after its surface has produced a render handle.
		waitFor(() -> view.getRenderHandle() != 0);
		root.removeView(view);
		// After removal, the start calls must leave the handle at 0 and must not register id 7
		// with the media manager.
		view.setStartVideo(VideoMng.getInstance().getMediaManager(), 0, 0);
		view.startRecvVideo(7, 0);
		assertEquals(0, view.getRenderHandle());
		assertTrue(!((ShadowMediaManager) Shadow.extract(VideoMng.getInstance().getMediaManager())).receivingVideo().contains(7));
	}

	// ---- rules ----

	@Test
	public void downloadQueueRetriesAndBlankPages() throws Exception {
		// The download folder is emptied and the default page file deleted, so the file checks
		// below see only what this test writes.
		FileUtil.mkDirs(DocDownMng.DOWN_PATH);
		FileUtil.delFileInDir(DocDownMng.DOWN_PATH);
		new File(DocUtils.DOWN_PATH_DEFAULT).delete();
		List<String> got = Collections.synchronizedList(new ArrayList<>());
		// Callbacks come from the download thread, hence the synchronized list; the third argument
		// records a no-server report.
		DocDownMng down = new DocDownMng(new DocDownCallback() {
			public void DownCallBack(int page) {
				got.add("ok" + page);
			}

			public void DownFailBack(int page) {
				got.add("fail" + page);
			}
		}, () -> got.add("no server"), app);
		// an all-zero id is a whiteboard page, written from the app's blank image
		down.insert("board", 0, 1, new byte[16]);
		waitFor(() -> got.size() == 1);
		assertEquals("ok0", got.get(0));
		assertTrue(new File(DocUtils.DOWN_PATH_DATATEMP + DocUtils.getFileName(new byte[16]) + "_0").length() > 0);
		// the current page first, then the pages around it
		byte[] welcome = DocServer.find("Welcome").id;
		got.clear();
		// Current page 1 of 2: page 1 is reported before page 0.
		down.insert("Welcome", 1, 2, welcome);
		waitFor(() -> got.size() == 2);
		assertEquals(Arrays.asList("ok1", "ok0"), got);
		assertTrue(new File(DocUtils.DOWN_PATH_DATATEMP + DocUtils.getFileName(welcome) + "_0").exists());
		// a page the server never gives: five tries 200 ms apart, then the blank default page
		got.clear();
		long t = System.nanoTime();
		// An id that DocServer does not know, so every try fails.
		down.insert("Gone", 0, 1, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
		waitFor(() -> got.size() == 1);
		assertEquals("fail0", got.get(0));
		// At least five waits of 200 ms, 1,000,000,000 ns in all, must pass before the failure is
		// reported.
		assertTrue(System.nanoTime() - t >= 5 * 200_000_000L);
		assertTrue(new File(DocUtils.DOWN_PATH_DEFAULT).length() > 0);
		// and the queue goes on
		down.insert("Summary", 0, 1, DocServer.find("Summary").id);
		waitFor(() -> got.size() == 2);
		// The thread is stopped only after the second callback, which shows that the queue carried
		// on past the failed item.
		down.exitDownloadThread();
		assertEquals(Arrays.asList("fail0", "ok0"), got);
	}

	static DocItem doc(String name, int id, int viewId) {
		byte[] fileId = new byte[16];
		// Only the first byte differs, so ids 1, 2 and 3 give distinct file ids.
		fileId[0] = (byte) id;
		DocItem d = new DocItem(name, 0, fileId, 2, 1, 1, new byte[16], 0, 0, 0, 0, 0, "");
		d.setViewId(viewId);
		return d;
	}

	static List<String> names(List<DocItem> l) {
		List<String> n = new ArrayList<>();
		for (DocItem d : l) {
			// Each entry is the name plus the view id, for example "A11", so entries with the same
			// name on different views can be told apart.
			n.add(d.getName() + d.getViewId());
		}
		return n;
	}

	@Test
	public void openListKeepsOneEntryPerView() {
		DocDataMng open = DocDataMng.getInstance();
		open.clearOpenDocLib();
		open.addDocOpen(doc("A", 1, 11));
		open.addDocOpen(doc("B", 2, 12));
		// Adding A on view 11 again moves it to the end instead of duplicating it, while A on view
		// 13 becomes a separate entry.
		open.addDocOpen(doc("A", 1, 11));
		open.addDocOpen(doc("A", 1, 13));
		assertEquals(Arrays.asList("B12", "A11", "A13"), names(open.getDocOpen()));
		assertTrue(open.isExistInOpenDoc(doc("", 2, 0).getFileID()));
		assertTrue(!open.isExistInOpenDoc(doc("", 3, 0).getFileID()));
		// updateFileCnt matches by file id, so B's page count becomes 7, read back through its
		// view 12.
		open.updateFileCnt(doc("", 2, 0).getFileID(), 7);
		assertEquals(7, open.findItemInDocOpenByViewId(12).getPages());
		open.removeDocOpenByViewId(11);
		DocItem lib = doc("C", 3, 0);
		// addPhoneDocOpen gives C view 14 and appends it, after which both C and B report type 1.
		open.addPhoneDocOpen(lib, 14);
		assertEquals(Arrays.asList("B12", "A13", "C14"), names(open.getDocOpen()));
		assertEquals(1, lib.getType());
		assertEquals(1, open.getDocOpen().get(0).getType());
	}

	@Test
	public void openingPastTheLimitClosesTheOldest() throws Exception {
		// With a limit of one, opening Summary must close Welcome both on the server and in
		// DocDataMng's list.
		DocServer.maxOpen = 1;
		openWelcomeThenSummary();
		waitFor(() -> DocServer.views.size() == 1);
		assertEquals("Summary", DocServer.views.values().iterator().next().name);
		assertEquals(Arrays.asList("Summary"), Arrays.asList(DocDataMng.getInstance().getDocOpen().get(0).getName()));
		assertEquals(1, DocDataMng.getInstance().getDocOpenCount());
	}

	@Test
	public void zoomedDocItemSerializes() throws Exception {
		DocItem d = doc("A", 1, 11);
		d.setMyMatrix(new Matrix());
		// Writing the item must not throw once a Matrix has been attached.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(d);
	}

	@Test
	public void crashFolderBesideTheOthers() {
		// The crash folder and the temp download folder must share a parent directory.
		assertEquals(new File(DocUtils.DOWN_PATH_DATATEMP).getParent(), new File(DocUtils.DOWN_PATH_CRASH).getParent());
	}
}

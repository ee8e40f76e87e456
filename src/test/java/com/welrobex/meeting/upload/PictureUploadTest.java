/*
 * Tests uploading gallery pictures into the document share. A Gallery content provider, registered
 * under MediaStore's authority, answers image queries from a static list of paths. Each test leads
 * a weekly meeting on the data tab, and picture() copies page images from the document library
 * into DCIM/Camera and lists them. Pictures are sent either through the share popup's picture
 * picker or through a library folder's upload album. The results are read back from DocServer's
 * library and its open views. The third test allows only one open document and checks that a
 * 1200-pixel picture arrives 600 pixels wide while a small one keeps its width.
 */
package com.welrobex.meeting.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.doc.DocServer;

public class PictureUploadTest extends JobTest {
	/** The device's pictures, as MediaStore lists them. */
	public static class Gallery extends ContentProvider {
		/**
		 * The list is static and shared by every Gallery instance, and it is cleared before each
		 * test so an earlier test's pictures never show up.
		 */
		static final List<String> paths = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// In each row, DATA gets the path and every other requested column gets the parent
			// folder's name, e.g. Camera for DCIM/Camera/first.png.
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : paths) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? p : new File(p).getParentFile().getName();
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded; the write methods below change
			// nothing and only give null or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	MeetActivity meet;
	File dir;

	@Before
	public void leadWithGallery() throws Exception {
		dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		// Cleared here because the list is static and would otherwise keep the previous test's
		// paths.
		Gallery.paths.clear();
		// Registers Gallery under MediaStore.AUTHORITY, so the app's MediaStore queries reach it.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		meet = leadWeeklyOnDataTab();
	}

	/** A picture in the gallery, copied from one of the stand-in library's page images. */
	File picture(String name, String page) throws Exception {
		File f = new File(dir, name);
		// REPLACE_EXISTING lets a later test copy the same name into the same folder again.
		Files.copy(new File("stubs/data/doclib/Welcome.doc/" + page).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Gallery.paths.add(f.getPath());
		return f;
	}

	View shareDialog() {
		click(meet, R.id.btnOpenDoc);
		// The share choices open in a popup window, taken as the latest one Robolectric recorded.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	static Dialog uploadDialog() {
		// The upload progress dialog is told apart from other dialogs by its msg_count view; this
		// gives null until that dialog has been shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.msg_count) != null) {
				return d;
			}
		}
		return null;
	}

	/** Shares every gallery picture through the picker and waits until the upload dialog closes. */
	Dialog sharePictures() throws Exception {
		shareDialog().findViewById(R.id.sharePicBtn).performClick();
		idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		RecyclerView grid = picker.findViewById(R.id.recycler);
		// Waits until the picker's adapter holds one item per gallery path. The grid is then
		// measured and laid out at 1000 by 1000 so that each position has a view holder; without a
		// layout, findViewHolderForAdapterPosition gives null.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == Gallery.paths.size());
		grid.measure(1000, 1000);
		grid.layout(0, 0, 1000, 1000);
		for (int i = 0; i < Gallery.paths.size(); i++) {
			grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.picker_cb_check).performClick();
		}
		picker.findViewById(R.id.btn_ok).performClick();
		// The upload counts as done once the progress dialog has appeared and closed, and the
		// closed dialog is returned so its last count can be read.
		waitFor(() -> uploadDialog() != null && !uploadDialog().isShowing());
		return uploadDialog();
	}

	static int width(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	@Test
	public void shareGalleryPictures() throws Exception {
		picture("first.png", "1.png");
		File second = picture("second.png", "2.png");
		Dialog progress = sharePictures();
		// 2/2 means both pictures were sent, and the new document opens at page 1 of 2.
		assertEquals("2/2", text(progress.getWindow().getDecorView(), R.id.msg_count));
		waitFor(() -> "1/2".equals(text(meet.getWindow().getDecorView(), R.id.tvPageInfo)));
		// Both pictures become pages of one document, named after the first file without its
		// extension, and the second page keeps the second picture's width.
		DocServer.Item doc = DocServer.find("first");
		assertEquals(2, doc.pages.length);
		assertEquals(BitmapFactory.decodeFile(second.getPath()).getWidth(), width(doc.pages[1]));
	}

	@Test
	public void uploadIntoFolder() throws Exception {
		picture("first.png", "1.png");
		picture("second.png", "2.png");
		shareDialog().findViewById(R.id.shareFileBtn).performClick();
		idle();
		ListView lib = meet.selectDocDialog.findViewById(R.id.doc_list);
		// More than two entries means the library list has loaded, and the Reports folder is then
		// opened by its text.
		waitFor(() -> lib.getAdapter() != null && lib.getAdapter().getCount() > 2);
		shadowOf(lib).populateItems();
		shadowOf(lib).performItemClick(shadowOf(lib).findIndexOfItemContainingText("Reports"));
		idle();
		meet.selectDocDialog.findViewById(R.id.upload_doc).performClick();
		idle();
		Dialog album = ShadowDialog.getLatestDialog();
		GridView grid = album.findViewById(R.id.myGrid);
		shadowOf(grid).populateItems();
		for (int i = 0; i < 2; i++) {
			// getChildAt works here only because populateItems added the adapter's views as
			// children of the grid.
			grid.getChildAt(i).findViewById(R.id.album_toggle).performClick();
		}
		album.findViewById(R.id.btn_doc_send).performClick();
		waitFor(() -> uploadDialog() != null && !uploadDialog().isShowing());
		assertEquals("2/2", text(uploadDialog().getWindow().getDecorView(), R.id.msg_count));
		// Once the upload ends, no receiver for data.broadcast.action is still registered.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("data.broadcast.action")));
		DocServer.Item doc = DocServer.find("first");
		// The document's parent is the Reports folder's id, and none of its pages is still null,
		// which is how DocServer marks a page not yet received.
		assertArrayEquals(DocServer.find("Reports").id, doc.parent);
		assertFalse(Arrays.asList(doc.pages).contains(null));
		// The list is repopulated on each poll until first appears after the list's first entry.
		waitFor(() -> {
			shadowOf(lib).populateItems();
			return shadowOf(lib).findIndexOfItemContainingText("first") > 0;
		});
	}

	/** A full open list loses its oldest document to the upload; a picture too large is scaled down first. */
	@Test
	public void uploadRules() throws Exception {
		// With room for only one open document, the document another participant opened has to
		// give way to the upload.
		DocServer.maxOpen = 1;
		// The returned view id is kept so the test can check that this document was closed.
		int board = DocServer.remoteOpen(new byte[16]);
		idle();
		File big = new File(dir, "big.png");
		// The 1200-pixel picture is expected to arrive 600 wide, while the copied page image keeps
		// its 40-pixel width, as the asserts below check.
		ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "png", big);
		Gallery.paths.add(big.getPath());
		picture("small.png", "1.png");
		sharePictures();
		// Only the uploaded document stays open, named big after the first gallery path.
		assertEquals(Arrays.asList("big"), DocServer.views.values().stream().map(v -> v.name).collect(Collectors.toList()));
		assertFalse(DocServer.views.containsKey(board));
		DocServer.Item doc = DocServer.find("big");
		assertEquals(600, width(doc.pages[0]));
		assertEquals(40, width(doc.pages[1]));
	}
}

/*
 * Builds, on demand, an ordered map from MediaStore bucket id to ImageBucket by querying external
 * images newest first and appending each row's file path to its bucket. The singleton needs init
 * before the first getImagesBucketList, since the content resolver is only set there. The built
 * map is then reused until a refresh is asked for.
 */
package com.ralritia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped per bucket (folder).
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getApplicationContext().getContentResolver();
	}

	/**
	 * Newest pictures first; refresh queries MediaStore again instead of returning the last result.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The flag is set even when the query returns no cursor, so an empty result is also kept
		// until a refresh.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list each call, but the ImageBucket objects inside are the same ones the map
		// holds.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = { Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_ADDED + " DESC");
		if (cur != null) {
			try {
				int pathIdx = cur.getColumnIndexOrThrow(Media.DATA);
				int bucketIdx = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
				int nameIdx = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				while (cur.moveToNext()) {
					String bucketId = cur.getString(bucketIdx);
					// LinkedHashMap keeps first-insertion order, and rows come newest first, so
					// buckets are ordered by their newest picture.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(nameIdx);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.path = cur.getString(pathIdx);
					bucket.imageList.add(item);
					// count stays equal to the imageList size, since both change only here.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}
}

/*
 * Writes a bitmap to a file as JPEG at quality 100 and reports success as a boolean; also deletes
 * the media-store image with the newest date taken.
 */
package com.melbevia.acaiclient.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class SaveToSd {
	public static boolean saveImage(Bitmap photo, String spath) {
		boolean result =false;
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// The file is closed on the error path too.
			try {
				if (bos != null)
					bos.close();
			} catch (Exception e1) {
			}
		}
		return result;
	}

	public static void deleteLatestPhoto(Activity context) {
		String[] projection = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATE_TAKEN };
		// Sorted newest first, so the first row is the photo to delete; the activity manages this
		// cursor, so it is not closed here.
		Cursor cursor = context.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		if (cursor != null && cursor.moveToFirst()) {
			ContentResolver cr = context.getContentResolver();
			// Deletes by that row's _ID, so one image is removed; with no images the cursor is
			// empty and nothing happens.
			cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.ImageColumns._ID + "="
							+ cursor.getString(0), null);
		}
	}
}

/*
 * Loads an image file scaled down toward screen size and turned upright by its EXIF orientation
 * tag; returns null when the EXIF data can't be read.
 */
package com.melbevia.acaiclient.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class RoateImgUtil {
	/**
	 *  获取正向bitmap（防止图片旋转90度）
	 */
	public static Bitmap roateImg(Activity context,String fileName) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(fileName);
			int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			exif.getAttribute(ExifInterface.TAG_MODEL);
			// Only the three plain rotations turn the image; mirrored or unknown orientations and
			// a missing tag leave degree at 0.
			switch (result) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// This pass only fills outWidth and outHeight; the bitmap it returns is null.
			options.inJustDecodeBounds = true;
			// 检查要加载图片大小,避免加载过多，导致内存超出限制
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);

			int outWidth = options.outWidth;// 图片原始宽带
			int outHeight = options.outHeight;// //图片原始高度

			float ch = (float) context.getWindowManager().getDefaultDisplay()
					.getHeight();// 获取屏幕宽高
			float cw = (float) context.getWindowManager().getDefaultDisplay()
					.getWidth();
			int inSampleSize = 1;// options 缩放率

			// Example: a 4000x3000 photo on a screen 1080 wide gives 4000/1080 = 3.7, cut to 3.
			// The decoder rounds 3 down to 2. A square image is sampled by its width.
			if (outWidth >= outHeight && outWidth > cw) {
				inSampleSize = (int) (options.outWidth / cw);
			} else if (outWidth < outHeight && outHeight > ch) {
				inSampleSize = (int) (options.outHeight / ch);
			}

			if (inSampleSize <= 0)
				inSampleSize = 1;
			options.inJustDecodeBounds = false;
			// 采样率
			options.inSampleSize = inSampleSize;
			// The RGB_565 set above is replaced before any pixels are decoded, so the result uses
			// ARGB_4444.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			// 内存不足时允许系统回收像素
			options.inPurgeable = true;
			// 与输入数据共享引用
			options.inInputShareable = true;
			// After this decode outWidth and outHeight hold the sampled size, e.g. 2000x1500 for
			// the 4000x3000 example, so the rotation below covers the whole bitmap.
			bitmap = BitmapFactory.decodeFile(fileName, options);
			if (degree > 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				Bitmap bitmapRoate = Bitmap.createBitmap(bitmap, 0, 0,
						options.outWidth, options.outHeight, matrix, true);
				if (bitmapRoate != null) {
					// The unrotated bitmap is freed only once the rotated copy exists.
					bitmap.recycle();
					bitmap = bitmapRoate;
				}
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

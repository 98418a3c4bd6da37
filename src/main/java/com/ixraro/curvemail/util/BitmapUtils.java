/*
 * Turns content URIs into bitmaps and renders them as square thumbnails with rounded corners. A
 * null from loadBitmap passes straight through styleThumbnail, so a caller needs to check for null
 * only once, at the end.
 */
package com.ixraro.curvemail.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads pictures for the chooser thumbnails and gives them their look.
 */
public class BitmapUtils {
	/** The picture behind uri, or null when it cannot be read. */
	public static Bitmap loadBitmap(Context context, Uri uri) {
		// Any failure lands in the catch and gives null, whether the URI is missing, access is
		// denied or the stream is null; data that cannot be decoded also gives null, from
		// decodeStream.
		try {
			InputStream input = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The bitmap scaled to size x size with rounded corners; null stays null. */
	public static Bitmap styleThumbnail(Bitmap bitmap, int size, float density) {
		if (bitmap == null) {
			return null;
		}
		// The source is stretched to a square whatever its aspect ratio, and the shader then fills
		// a rounded rectangle with it.
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, size, size, true),
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The corner radius scales with screen density, so density 2 gives 8-pixel corners.
		float corner = 4 * density;
		new Canvas(result).drawRoundRect(new RectF(0, 0, size, size), corner, corner, paint);
		return result;
	}
}

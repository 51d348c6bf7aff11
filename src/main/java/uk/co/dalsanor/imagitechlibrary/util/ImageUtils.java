package uk.co.dalsanor.imagitechlibrary.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * Example: a 1000x400 image with a 200x200 target gives heightRatio 2 and widthRatio 5, so 2
	 * is used. Ratios can round to 0, e.g. 50/200, and BitmapFactory treats any value of 1 or less
	 * as 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int target_width, int target_height) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > target_height || width > target_width) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) target_height);
			final int widthRatio = Math.round((float) width / (float) target_width);

			// Choose the smallest ratio as inSampleSize value, this will guarantee a final image
			// with both dimensions larger than or equal to the requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int target_width, int target_height) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = ImageUtils.calculateInSampleSize(options, target_width, target_height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

}

package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Calendar;

import timber.log.Timber;

public class Utils {

    public static final int MULTIPLIER_SMALL = 2;
    public static final int MULTIPLIER_TINY = 4;

    /**
     * Get the current time based on the system clock, using the <strong>calendar</strong>.
     * @return Returns the time in Milliseconds according to the system's Calendar.
     */
    public static long getCurrentTime()
    {
        // This is wall-clock time, so it jumps if the device clock is changed.
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Set the image for an ImageView from the assets folder, using Picasso.
     *
     * @param context   The context to get reference to the resources
     * @param assetName The name of the asset file within the assets images folder. Throws an exception if empty or null
     * @param view      The view to set the image to given the folder and filename
     */
    public static void setImageFromAssets(Context context, final String assetName, ImageView view) throws Exception {
        if (TextUtils.isEmpty(assetName)) {
            throw new Exception("Cannot load image: " + assetName);
        }

        // A view that already has a drawable is left unchanged. Clear it first to load a different
        // asset.
        if (view.getDrawable() == null) {
            // Assets are looked up under the images folder of assets. fit() waits until the view
            // has been measured before loading.
            Picasso.get()
                    .load("file:///android_asset/images/" + assetName)
                    .fit()
                    .centerInside()
                    .into(view);
        }
    }

    /**
     * Get an integer colour from a TypedArray.
     * @param a The TypedArray to get the colour from
     * @param index The index within the TypedArray to grab the colour from
     * @return The integer of the colour at the given index. Black if the typed array is null
     */
    public static int getColourFromIndex(TypedArray a, int index) {
        // Black is returned both for a null array and for a missing attribute at the index.
        int retVal = Color.BLACK;

        if (a != null) {
            retVal = a.getColor(index, Color.BLACK);
        }
        return retVal;
    }

    /**
     * Get a point representation of the screen size using the getSize method (from Honeycomb MR2+).
     *
     * @param point The point to fill with the information
     * @return The point representing the screen's bounds.
     */
    public static Point getScreenSizeHCMR2(Display display, Point point) {
        // Fills and returns the same Point instance that was passed in.
        display.getSize(point);
        return point;
    }

    /**
     * Get a point representation of the screen size using the getWidth/Height methods (before Honeycomb MR2). The function {@link #getScreenSizeHCMR2(Display, Point)} should be called instead
     * if it is supported by the device; it is much cleaner.
     *
     * @param point The point to fill with the information
     * @return The point representing the screen's bounds.
     */
    public static Point getScreenSizeBeforeHCMR2(Display display, Point point) {
        // These fill the same passed-in Point.
        point.x = display.getWidth();  // deprecated
        point.y = display.getHeight();  // deprecated
        return point;
    }

    /**
     * Set the image from assets to an ImageView, scaling small
     * images up using a fixed transform.
     *
     * @param context   The application's context
     * @param assetName The name and filepath of the asset
     * @param view      The ImageView to manipulate
     */
    public static void setImageFromAssetsCapScale2x(Context context, final String assetName, final ImageView view) throws Exception {
        if (TextUtils.isEmpty(assetName)) {
            throw new Exception("Cannot load image: " + assetName);
        }
        // Both limits are converted to pixels for this screen. At density 2.0 they are 288px and
        // 144px.
        final float sizeLimitSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144, context.getResources().getDisplayMetrics());
        final float sizeLimitTiny = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
        Picasso.get()
                .load("file:///android_asset/images/" + assetName)
                .transform(new Transformation() {

                    @Override
                    public String key() {
                        // Picasso caches results by this key together with the source, so changing
                        // the transform requires a new key.
                        return "scaleTinyToSmallImages";
                    }

                    @Override
                    public Bitmap transform(Bitmap source) {
                        int sourceWidth = source.getWidth();
                        int sourceHeight = source.getHeight();
                        Timber.d("Transform: source width: %d, height: %d", sourceWidth, sourceHeight);
                        // don't resize images wider than the small size limit
                        if (sourceWidth > sizeLimitSmall) {
                            Timber.d("image is big enough. Skipping resize");
                            return source;
                        } else {
                            Timber.d("image needs resize");
                            Bitmap scaledBitmap = null;
                            try {
                                // Scale image at correct multiplier
                                int multiplier = sourceWidth > sizeLimitTiny ? MULTIPLIER_SMALL : MULTIPLIER_TINY;
                                // With filter set to false, pixels are enlarged without smoothing.
                                scaledBitmap = Bitmap.createScaledBitmap(source, sourceWidth * multiplier, sourceHeight * multiplier, false);
                                // A transform that returns a new bitmap recycles its source, as
                                // Picasso requires. On failure the source is returned without
                                // being recycled.
                                source.recycle();
                                return scaledBitmap;
                            } catch (OutOfMemoryError e) {
                                Timber.e(e, "OOM while trying to scale image");
                                // Release the scaled bitmap if there is one
                                if (scaledBitmap != null) {
                                    scaledBitmap.recycle();
                                }
                                // Return the source without resizing
                                return source;
                            }
                        }
                    }
                })
                .into(view);
    }
}

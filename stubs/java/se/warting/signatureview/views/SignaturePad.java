// Stand-in for se.warting.signatureview.views.SignaturePad (its AAR's POM chain is not served).
// Written from the app's callers: the fragment_draw_signature layout and
// FragmentDrawSignatureBinding (inflated from XML), DrawSignatureFragment (clear()) and
// DrawSignatureViewModel (getTransparentSignatureBitmap(true), called off the main thread).
// A View that records touch strokes and draws them, on screen and into a bitmap.
package se.warting.signatureview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A drawing surface for a hand-written signature: black strokes on a transparent background. */
public class SignaturePad extends View {

    private static final float STROKE_WIDTH_DP = 3f;

    /** Guards the strokes, which the bitmap may be drawn from on another thread. */
    private final Object lock = new Object();
    private final List<Path> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path currentStroke;
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                STROKE_WIDTH_DP, getResources().getDisplayMetrics()));
    }

    /** Removes every stroke. */
    public void clear() {
        synchronized (lock) {
            strokes.clear();
            currentStroke = null;
        }
        invalidate();
    }

    /**
     * The strokes on a transparent bitmap of the view's size (at least 1x1). With
     * trimBlankSpace, the bitmap is cut to the strokes' bounds; with no strokes it stays whole.
     */
    public Bitmap getTransparentSignatureBitmap(boolean trimBlankSpace) {
        synchronized (lock) {
            int width = Math.max(getWidth(), 1);
            int height = Math.max(getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (Path stroke : strokes) {
                canvas.drawPath(stroke, paint);
            }
            if (!trimBlankSpace || strokes.isEmpty()) {
                return bitmap;
            }
            float margin = paint.getStrokeWidth() / 2f + 1f;
            int left = clamp((int) Math.floor(minX - margin), 0, width - 1);
            int top = clamp((int) Math.floor(minY - margin), 0, height - 1);
            int right = clamp((int) Math.ceil(maxX + margin), left + 1, width);
            int bottom = clamp((int) Math.ceil(maxY + margin), top + 1, height);
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        synchronized (lock) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    currentStroke = new Path();
                    currentStroke.moveTo(x, y);
                    if (strokes.isEmpty()) {
                        minX = maxX = x;
                        minY = maxY = y;
                    }
                    strokes.add(currentStroke);
                    addPoint(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentStroke == null) {
                        return false;
                    }
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addPoint(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentStroke != null) {
                        addPoint(x, y);
                    }
                    currentStroke = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    currentStroke = null;
                    break;
                default:
                    return false;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Path stroke : strokes) {
                canvas.drawPath(stroke, paint);
            }
        }
    }

    /** Extends the current stroke to (x, y); a stroke of one point is drawn as a dot. */
    private void addPoint(float x, float y) {
        currentStroke.lineTo(x, y);
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

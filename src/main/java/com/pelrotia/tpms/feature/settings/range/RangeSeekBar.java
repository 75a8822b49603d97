/*
 * Draws and drags a two-thumb range selector over a generic Number range. Both selected values
 * live as fractions 0..1: toNormalized and toValue convert between those fractions and the
 * caller's number type, and toScreenX and toNormalizedX convert between fractions and pixel x
 * positions. A touch down picks the nearer thumb. Each down, move and up event then moves that
 * thumb, redraws and reports both values. The setters and each drag keep the min fraction at or
 * below the max fraction.
 */
package com.pelrotia.tpms.feature.settings.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs selecting a range between absolute min and max. The thumbs cannot cross.
 * The listener hears the user's drags; the setters do not call it.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * THUMB_NONE means no drag is under way, and moveThumb ignores events while it holds.
     */
    private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;

    /**
     * The bounds as given; the runtime class of absoluteMinValue decides which Number type toValue
     * returns.
     */
    private final T absoluteMinValue, absoluteMaxValue;
    /**
     * The same bounds as doubles; all of the arithmetic uses these.
     */
    private final double absoluteMin, absoluteMax;
    // Selected values as fractions 0..1 of the bar.
    private double normalizedMin = 0d, normalizedMax = 1d;
    /**
     * Set on ACTION_DOWN and reset on ACTION_UP or ACTION_CANCEL.
     */
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekBarChangeListener<T> listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes below are dp multiplied by this; at a density of 2 the thumb radius is 24 px and the
     * track is 8 px high.
     */
    private final float density;
    private final float thumbRadius;
    private final float lineHeight;

    /**
     * Starts with the whole range selected, fractions 0 and 1. Nothing checks that min lies below
     * max; if the bounds are equal, every value maps to fraction 0.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    /**
     * Clamped between 0 and the current max fraction, so a min set above the max lands on the max.
     * For example, with min 0.2 and max 0.4, setting min to 0.6 gives 0.4. To raise both, set max
     * first.
     */
    public void setSelectedMinValue(T value) {
        normalizedMin = Math.max(0d, Math.min(toNormalized(value), normalizedMax));
        invalidate();
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    /**
     * Clamped between the current min fraction and 1, so a max set below the min lands on the min.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.min(1d, Math.max(toNormalized(value), normalizedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Equal bounds give 0 so there is no division by zero. For example, bounds 20..40 and value 25
     * give 0.25. Values outside the bounds come out below 0 or above 1, and the setters clamp
     * them.
     */
    private double toNormalized(T value) {
        if (absoluteMax == absoluteMin) return 0d;
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    /**
     * Turns a fraction of the bar back into a value of the same Number type as the bounds.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // For example, bounds 20..40 and fraction 0.26 give 25.2. Integer types round to the
        // nearest whole number, so Integer bounds return 25.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        Number n;
        if (absoluteMinValue instanceof Float) {
            n = (float) v;
        } else if (absoluteMinValue instanceof Double) {
            n = v;
        } else if (absoluteMinValue instanceof Long) {
            n = Math.round(v);
        } else if (absoluteMinValue instanceof Integer) {
            n = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Short) {
            n = (short) Math.round(v);
        } else if (absoluteMinValue instanceof Byte) {
            n = (byte) Math.round(v);
        } else {
            // Other Number subclasses such as BigDecimal fail here at the first getter call, not
            // in the constructor.
            throw new IllegalArgumentException("Unsupported number type " + absoluteMinValue.getClass());
        }
        return (T) n;
    }

    /**
     * The track starts one thumb radius inside the left padding and ends one radius before the
     * right padding, so a thumb at 0 or 1 is drawn in full. For example, width 300, no padding and
     * radius 24 put fraction 0 at x 24, 0.5 at 150 and 1 at 276.
     */
    private float toScreenX(double normalized) {
        return (float) (getPaddingLeft() + thumbRadius
                + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
    }

    /**
     * Inverse of toScreenX, clamped to 0..1. With the numbers above, x 87 gives (87-24)/252 =
     * 0.25. A view that is not laid out yet, or is narrower than two thumbs, gives 0.
     */
    private double toNormalizedX(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        if (width <= 0) return 0d;
        return Math.max(0d, Math.min(1d, (x - getPaddingLeft() - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 200 dp; under AT_MOST or EXACTLY it takes the given
        // size.
        int width = (int) (200 * density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height fits one thumb plus 8 dp and the vertical padding; only an EXACTLY spec
        // replaces it.
        int height = (int) (2 * thumbRadius + 8 * density) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the track in the space between the top and bottom padding.
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toScreenX(normalizedMin);
        float maxX = toScreenX(normalizedMax);

        // The previous draw left the shared paint in STROKE style, so the style is set back to
        // FILL first.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        canvas.drawRect(toScreenX(0d), centerY - lineHeight / 2, toScreenX(1d), centerY + lineHeight / 2, paint);

        paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        // The selected part between the thumbs is painted over the grey full-length track.
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
        // Each thumb is filled first and then outlined with the same paint in stroke style.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume touches, so they reach views behind it.
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                setPressed(true);
                // Keeps a scrolling parent from taking over the drag once it moves.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The down event moves the chosen thumb to the touch point at once, so a tap makes
                // the thumb jump there.
                moveThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                // Lets click listeners and accessibility see the tap; the up event then falls
                // through to the cancel cleanup.
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                setPressed(false);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The thumb closer to x; when both sit on the same spot, the one on the side of x.
     */
    private int nearestThumb(float x) {
        float minX = toScreenX(normalizedMin);
        float maxX = toScreenX(normalizedMax);
        float dMin = Math.abs(x - minX);
        float dMax = Math.abs(x - maxX);
        if (dMin < dMax) return THUMB_MIN;
        if (dMax < dMin) return THUMB_MAX;
        // For example, with both thumbs at x 150, a touch at 140 picks the min thumb so it can
        // move left, and one at 160 picks the max thumb.
        return x <= minX ? THUMB_MIN : THUMB_MAX;
    }

    private void moveThumb(float x) {
        if (pressedThumb == THUMB_NONE) return;
        double normalized = toNormalizedX(x);
        if (pressedThumb == THUMB_MIN) {
            // A dragged thumb stops at the other thumb instead of passing it.
            normalizedMin = Math.min(normalized, normalizedMax);
        } else {
            normalizedMax = Math.max(normalized, normalizedMin);
        }
        invalidate();
        // Called on every handled event of a drag, even when the values did not change.
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}

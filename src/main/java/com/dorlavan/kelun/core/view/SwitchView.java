/*
 * Draws and measures a two-state switch and routes taps through an optional listener. The click
 * listener set in the constructor is the only input. It reads opened to pick toggleToOn or
 * toggleToOff, or flips the state itself when no listener is set. setOpened is the only place the
 * state changes, and it invalidates so onDraw repaints the track colour and thumb position. A
 * listener that never calls setOpened leaves the switch as it was after a tap.
 */
package com.dorlavan.kelun.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb on its right when opened. A tap asks the
 * listener to toggle (toggleToOn from off, toggleToOff from on), and the listener decides by
 * calling setOpened; without a listener the tap toggles directly.
 */
public class SwitchView extends View {

    /**
     * Neither method changes the state by itself; the listener accepts a toggle by calling
     * setOpened.
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int COLOR_ON = Color.parseColor("#21B863");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened = false;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    setOpened(!opened);
                } else if (opened) {
                    listener.toggleToOff(SwitchView.this);
                } else {
                    listener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Invalidates even when the value is unchanged, so each call repaints.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the 48 by 28 dp default unless the parent sets an exact or smaller
        // size; at density 2 that is 96 by 56 px.
        setMeasuredDimension(resolveSize(Math.round(48 * density), widthMeasureSpec),
                resolveSize(Math.round(28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // Half the height rounds the track ends into half circles: at height 56 the radius is 28.
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits inside the track by a fourteenth of the height: at height 56 the inset is
        // 4 and the thumb radius 24.
        float inset = height / 14f;
        // The thumb centre is one radius from the left edge when off and one radius from the right
        // edge when on.
        float cx = opened ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}

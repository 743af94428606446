/*
 * Stand-in for the XToast library (com.hjq.xtoast; no registry here serves it): a view shown as a floating
 * window over an activity, optionally dragged about, with click listeners on its child views.
 */
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

public class XToast<X extends XToast<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }

    private final Activity activity;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View contentView;
    private int duration;

    public XToast(Activity activity) {
        this.activity = activity;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // Touches outside the floating view go on to the activity below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    @SuppressWarnings("unchecked")
    private X self() {
        return (X) this;
    }

    public X setContentView(int layoutId) {
        contentView = View.inflate(activity, layoutId, null);
        return self();
    }

    /** A move past the touch slop drags the window; a shorter touch stays a click. */
    public X setDraggable() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(activity).getScaledTouchSlop()) {
                            return false;
                        }
                        dragging = true;
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        if (contentView.isAttachedToWindow()) {
                            activity.getWindowManager().updateViewLayout(contentView, params);
                        }
                        return true;
                    default:
                        return dragging;
                }
            }
        });
        return self();
    }

    /** Milliseconds before the window goes away; 0 keeps it until the activity ends. */
    public X setDuration(int duration) {
        this.duration = duration;
        return self();
    }

    public X setImageDrawable(int viewId, int drawableId) {
        ((ImageView) contentView.findViewById(viewId)).setImageResource(drawableId);
        return self();
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return self();
    }

    public <V extends View> X setOnClickListener(int viewId, OnClickListener<V> listener) {
        final V view = contentView.findViewById(viewId);
        view.setOnClickListener(v -> listener.onClick(this, view));
        return self();
    }

    public X show() {
        activity.getWindowManager().addView(contentView, params);
        if (duration > 0) {
            contentView.postDelayed(() -> activity.getWindowManager().removeView(contentView), duration);
        }
        return self();
    }
}

/*
 * Wraps one PopupWindow that is configured once from a builder: the builder collects the view and
 * three flags, and create() passes the builder to the private constructor. The constructor sizes
 * the popup to its content and wires up the touch and dismiss behaviour. Dimming is done through
 * the hosting Activity's window alpha: showAtLocation lowers it to 0.7, and the dismiss listener
 * restores 1 on every dismissal, whether it comes from dissmiss() or from an outside tap.
 */
package com.zensara.bandu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built with PopupWindowBuilder, sized to its view.
 */
public class CustomPopWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    private final boolean backgroundDark;

    private CustomPopWindow(PopupWindowBuilder builder) {
        context = builder.context;
        backgroundDark = builder.backgroundDark;
        // Both dimensions are WRAP_CONTENT; the builder defaults focusable to true.
        popupWindow = new PopupWindow(builder.view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchableDismiss);
        // With outside dismissal off, the interceptor returns true for ACTION_OUTSIDE events and
        // for touches past the view's edges (for example x = -5, or y equal to the height),
        // consuming them so they cannot close the popup.
        if (!builder.outsideTouchableDismiss) {
            // A focusable popup also dismisses on a touch outside its bounds; such touches are swallowed.
            popupWindow.setTouchInterceptor((v, e) -> e.getAction() == MotionEvent.ACTION_OUTSIDE
                    || e.getX() < 0 || e.getY() < 0 || e.getX() >= v.getWidth() || e.getY() >= v.getHeight());
        }
        // Registered once here, so any dismissal un-dims; setBackgroundAlpha ignores the call when
        // dimming was never enabled.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        if (backgroundDark) {
            // Alpha 0.7 leaves the window behind the popup at 70% opacity until dismissal resets
            // it.
            setBackgroundAlpha(0.7f);
        }
        return this;
    }

    /**
     * Dismissing fires the listener set in the constructor, which restores the background alpha.
     */
    public void dissmiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim; with any other context, dimming does
        // nothing.
        if (backgroundDark && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean backgroundDark;
        /**
         * By default, a tap outside closes the popup and the popup takes focus.
         */
        private boolean outsideTouchableDismiss = true;
        private boolean focusable = true;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /** Dims the screen behind the popup while it shows. */
        public PopupWindowBuilder enableBackgroundDark(boolean backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        /** False leaves taps outside the popup without effect on it. */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean outsideTouchableDismiss) {
            this.outsideTouchableDismiss = outsideTouchableDismiss;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}

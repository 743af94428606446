package com.zensara.bandu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zensara.bandu.R;

/**
 * Loading dialog: a spinner over 加载中... The user cannot close it unless setIsAllowClose(true).
 */
public class ToastDialog extends Dialog {

    public ToastDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature requested after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_toast);
        setIsAllowClose(false);
    }

    /**
     * False keeps the dialog up against Back and taps outside it; only dismiss() closes it then.
     */
    public void setIsAllowClose(boolean isAllowClose) {
        setCancelable(isAllowClose);
        setCanceledOnTouchOutside(isAllowClose);
    }
}

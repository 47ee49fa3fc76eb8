/*
 * Modal dialog that offers a do-not-sell opt-out. The dismiss view reports false to the optional
 * callback and closes. The underlined opt-out text shows a success toast, reports true, and
 * closes; only when the stored region value equals 1 does it first save the do-not-sell state.
 * show() then lays the window out centered, full width and wrap height, with 16dp side padding.
 */
package com.renrafen.lib.statistical.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.impl.R;

class DoNotSellDialog extends Dialog {
    private final Context context;
    /**
     * This callback is optional; until setClickCallback sets it, taps only close the dialog.
     */
    private DialogResult clickCall;

    public DoNotSellDialog(@NonNull Context context) {
        super(context, R.style.privacy_dialog_desc_style);
        this.context = context;
        init();
    }

    private void init() {
        // Taps outside do not close it, but back still can, because cancelable keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout._layout_do_not_sell_dialog);

        findViewById(R.id.do_not_sell_dismiss).setOnClickListener(v -> {
            if (clickCall != null) {
                clickCall.clickOptOut(false);
            }
            dismiss();
        });
        TextView optOut = findViewById(R.id.do_not_sell_out);
        optOut.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        optOut.setOnClickListener(v -> {
            Toast.makeText(context, R.string.do_not_sell_region_success, Toast.LENGTH_LONG).show();
            if (clickCall != null) {
                clickCall.clickOptOut(true);
            }
            // A region value of 1 is the only case that persists the opt-out. With any other
            // value, the toast and the callback have still already fired.
            if (StatisticalLibPreference.getUserDoNotSellRegion(context) == 1) {
                StatisticalLibPreference.setUserDoNotSellState(context, true);
                dismiss();
            } else {
                dismiss();
            }
        });
    }

    public void setClickCallback(DialogResult clickCall) {
        this.clickCall = clickCall;
    }

    @Override
    public void show() {
        // Layout changes come after super.show(); if getWindow() returns null, the dialog stays
        // shown with its default layout.
        super.show();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // 16dp converted to pixels, for example 48 px at a display density of 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        window.getDecorView().setPadding(padding, 0, padding, 0);
    }

    public interface DialogResult {
        void clickOptOut(boolean result);
    }
}

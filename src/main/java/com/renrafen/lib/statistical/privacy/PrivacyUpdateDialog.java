/*
 * Non-cancelable dialog announcing updated user agreement and privacy policy terms. Its message is
 * a resource string with both link titles formatted in. Each title becomes a colored, underlined
 * clickable span that opens a DescDialog for the URL PrivacyManager currently holds. The continue
 * button sends an analytics event, records the shown version as the last agreed one, notifies the
 * listener with onDismissed(1, 2), and closes. show() sizes the window, sends a page-view event
 * and calls onShow.
 */
package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.impl.R;

class PrivacyUpdateDialog extends Dialog {
    private final Activity activity;
    /**
     * The version string saved as the agreed version when continue is tapped; it may be null.
     */
    private final String showVersion;
    /**
     * This listener is optional; when it is null, onShow and onDismissed are skipped.
     */
    private final PrivacyManager.IPrivacyDialogListener mListener;

    public PrivacyUpdateDialog(@NonNull Activity context, String currentVersion, PrivacyManager.IPrivacyDialogListener listener) {
        super(context, R.style.privacy_dialog_desc_style);
        this.activity = context;
        this.showVersion = currentVersion;
        this.mListener = listener;
        init();
    }

    /**
     * Returns null once the activity is finishing or destroyed, so a late link tap opens nothing
     * instead of showing a dialog on a dead window.
     */
    private DescDialog getDialog(String uri) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            return new DescDialog(activity, false, uri);
        }
        return null;
    }

    private SpannableStringBuilder getUpdateMessage() {
        Resources resources = activity.getResources();
        String userAgreementString = resources.getString(R.string.user_agreement);
        String privacyPolicyString = resources.getString(R.string.privacy_policy);
        String updateMsg = resources.getString(R.string.agreement_privacy_message, userAgreementString, privacyPolicyString);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(updateMsg);

        // indexOf finds the first occurrence of each title in the formatted text. The message must
        // contain both titles: a missing one gives -1, which setSpan rejects with an exception.
        int userAgreementStart = updateMsg.indexOf(userAgreementString);
        int privacyPolicyStart = updateMsg.indexOf(privacyPolicyString);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The URL is read at tap time, so it reflects PrivacyManager's value when the user
                // taps, not when the dialog was built.
                DescDialog userAgreementDialog = getDialog(PrivacyManager.getInstance().getTermsOfUse());
                if (userAgreementDialog != null) {
                    userAgreementDialog.show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // This runs after the default link styling from super, so the fixed color and
                // underline override it.
                ds.setColor(Color.parseColor("#55ab67"));
                ds.setUnderlineText(true);
            }
        };
        // For example, a title at index 10 with length 14 is spanned from 10 to 24; the exclusive
        // flags keep the span from growing when text is inserted at its edges.
        spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementStart + userAgreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DescDialog privacyPolicyDialog = getDialog(PrivacyManager.getInstance().getPrivacyUrl());
                if (privacyPolicyDialog != null) {
                    privacyPolicyDialog.show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#55ab67"));
                ds.setUnderlineText(true);
            }
        };
        // Same pattern as the user agreement span, using the privacy policy title's own start
        // index and length.
        spannableString.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyStart + privacyPolicyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        // Neither outside taps nor back close it, so within this class the continue button is the
        // only path that dismisses it.
        setCancelable(false);
        setContentView(R.layout._layout_privacy_update);

        findViewById(R.id.continue_button).setOnClickListener(v -> {
            StatisticalManager.getInstance().sendAllEvent(activity, "ppeula_update_continue");
            // A null version is not stored, so the previously agreed version stays in place.
            if (showVersion != null) {
                StatisticalLibPreference.setLastPrivacyAgreeVersion(activity, showVersion);
            }
            if (mListener != null){
                // The listener runs before dismiss(), while the dialog is still showing.
                mListener.onDismissed(1, 2);
            }
            dismiss();
        });

        TextView messageTV = findViewById(R.id.message_tv);
        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight hides
        // the tap background.
        messageTV.setMovementMethod(LinkMovementMethod.getInstance());
        messageTV.setHighlightColor(Color.TRANSPARENT);
        messageTV.setText(getUpdateMessage());
    }

    @Override
    public void show() {
        // Layout is applied after super.show(). A null window returns early, which also skips the
        // page-view event and onShow.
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
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        window.getDecorView().setPadding(padding, 0, padding, 0);

        // This is sent on every show() call, so showing the dialog again logs another view.
        StatisticalManager.getInstance().sendAllEvent(activity,
                "ppeula_update_pv");

        if (mListener != null){
            mListener.onShow();
        }
    }
}

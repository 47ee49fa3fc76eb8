package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrafen.lib.statistical.impl.R;

/**
 * Shows a policy page (terms of use or privacy policy) from its address.
 */
class DescDialog extends Dialog {

    /** cancelable: whether a tap outside the dialog closes it. */
    public DescDialog(Activity activity, boolean cancelable, String url) {
        super(activity, R.style.privacy_dialog_desc_style);
        setCanceledOnTouchOutside(cancelable);
        WebView webView = new WebView(activity);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

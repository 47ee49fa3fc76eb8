/*
 * Shows the currently selected test configuration, its stored file path and a formatted preview of
 * its contents, in a scrolling column built entirely in code. onCreateView creates the views and
 * keeps them in fields, and onViewCreated fills them once. The hosting activity can call
 * refreshContent again later to reload both texts from TestConfigStore.
 */
package com.lanbelor.ads.test.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import testconfig.TestConfigFiles;
import ads.testconfig.TestConfigStore;

public class PreviewConfigFragment extends Fragment {
    public final int headerColor;
    /**
     * These view fields are set only in onCreateView and stay null until then, so refreshContent
     * must not run before the view exists.
     */
    public LinearLayout contentLayout;
    public TextView contentTitleView;
    public TextView contentView;
    public TextView pathTitleView;
    public TextView pathView;
    public ScrollView scrollView;

    public PreviewConfigFragment() {
        this.headerColor = Color.parseColor("#abc88b");
    }

    /**
     * Reads the path and the raw content from TestConfigStore on every call instead of caching
     * them, so a file saved since the last call shows up. It needs an attached fragment, because
     * requireContext throws otherwise, and it needs the views from onCreateView.
     */
    public void refreshContent() {
        Context context = requireContext();
        String path = TestConfigStore.getConfigJsonPath(context);
        this.pathView.setText(path);
        String content = TestConfigStore.getConfigContent(context);
        // Only the content goes through TestConfigFiles.formatConfigPreview; the path is shown
        // exactly as the store returns it.
        String previewContent = TestConfigFiles.formatConfigPreview(content);
        this.contentView.setText(previewContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The padding values below are raw pixels, while the header text size is in
        // scale-independent pixels. Header text therefore follows the user's font scale, but the
        // padding does not.
        this.scrollView = new ScrollView(getContext());
        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setBackgroundColor(Color.WHITE);
        this.pathTitleView = new TextView(getContext());
        this.pathTitleView.setBackgroundColor(this.headerColor);
        this.pathTitleView.setTextColor(Color.WHITE);
        this.pathTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.pathTitleView.setText("下面显示已选文件所在路径");
        this.pathTitleView.setPadding(30, 30, 30, 30);
        this.pathView = new TextView(getContext());
        this.pathView.setPadding(30, 30, 30, 30);
        this.contentTitleView = new TextView(getContext());
        this.contentTitleView.setBackgroundColor(this.headerColor);
        this.contentTitleView.setTextColor(Color.WHITE);
        this.contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.contentTitleView.setText("下面显示已选文件的具体配置内容");
        this.contentTitleView.setPadding(30, 30, 30, 30);
        this.contentView = new TextView(getContext());
        this.contentView.setPadding(30, 30, 30, 30);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Every row fills the width, the headers and
        // the path wrap their height, and the content row takes the parent's height.
        this.contentLayout.addView(this.pathTitleView, new LinearLayout.LayoutParams(-1, -2));
        this.contentLayout.addView(this.pathView, new LinearLayout.LayoutParams(-1, -2));
        this.contentLayout.addView(this.contentTitleView, new LinearLayout.LayoutParams(-1, -2));
        this.contentLayout.addView(this.contentView, new LinearLayout.LayoutParams(-1, -1));
        this.scrollView.addView(this.contentLayout, new LinearLayout.LayoutParams(-1, -1));
        return this.scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned the view fields that refreshContent dereferences.
        refreshContent();
    }
}

/*
 * Screen for choosing, previewing and clearing the JSON file that drives test mode. onCreate
 * builds a code-only layout and, unless test mode is already on, opens the system document picker.
 * A picked document is saved through TestConfigFiles, and the preview fragment is then added or
 * refreshed in the root container. onStart also shows the preview, so the fragment is created on
 * the first start and only refreshed afterwards, and request code 32 ties pickConfigFile to
 * onActivityResult.
 */
package com.lanbelor.ads.test.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbelor.ads.test.TestManagerImpl;

import testconfig.TestConfigFiles;
import ads.testconfig.TestConfigLog;
import ads.testconfig.TestConfigStore;

public class TestConfigActivity extends AppCompatActivity {
    public Button clearButton;
    public Button helpButton;
    public Button reselectButton;
    /**
     * Created lazily by showPreviewFragment; null means this instance has not yet added the
     * fragment.
     */
    public PreviewConfigFragment previewFragment;
    public static final int BUTTON_COLOR = Color.parseColor("#9b95c9");
    /**
     * Generated once when the class loads and shared by every instance. The root FrameLayout
     * carries this id so the fragment transaction can find its container.
     */
    public static final int CONTAINER_ID = View.generateViewId();

    private void buildLayout() {
        // Must run before the setContentView call at the end of this method, because requesting a
        // window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setId(CONTAINER_ID);

        this.clearButton = new Button(this);
        this.helpButton = new Button(this);
        this.reselectButton = new Button(this);

        this.reselectButton.setText("重选配置");
        this.reselectButton.setTextColor(Color.WHITE);
        this.reselectButton.setBackgroundColor(BUTTON_COLOR);

        this.clearButton.setText("清除配置");
        this.clearButton.setBackgroundColor(BUTTON_COLOR);
        this.clearButton.setTextColor(Color.WHITE);

        this.helpButton.setText("查看帮助文档");
        this.helpButton.setBackgroundColor(BUTTON_COLOR);
        this.helpButton.setTextColor(Color.WHITE);

        // The three buttons share the bottom-right corner and are stacked only by their bottom
        // margins in pixels: clear at 20, help at 200 and reselect at 380.
        FrameLayout.LayoutParams clearButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearButtonLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        clearButtonLayoutParams.setMargins(0, 0, 30, 20);

        FrameLayout.LayoutParams helpButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helpButtonLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        helpButtonLayoutParams.setMargins(0, 0, 30, 200);

        FrameLayout.LayoutParams selectAgainButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAgainButtonLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        selectAgainButtonLayoutParams.setMargins(0, 0, 30, 380);

        // The hint is centred in the root and is the first child, so views added later, including
        // the preview fragment's, are drawn over it.
        TextView textView = new TextView(this);
        textView.setText("未选中配置，请点击「重选配置」选择配置\n或「清除配置」退出测试模式");
        FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER;

        rootLayout.addView(textView, textViewLayoutParams);
        rootLayout.addView(this.clearButton, clearButtonLayoutParams);
        rootLayout.addView(this.helpButton, helpButtonLayoutParams);
        rootLayout.addView(this.reselectButton, selectAgainButtonLayoutParams);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void onClearClick(View v) {
        // Clears the stored config and closes the screen without opening the picker.
        TestConfigStore.clear(this);
        finish();
    }

    public final void onHelpClick(View v) {
        TestConfigFiles.openHelpDoc(this);
    }

    public final void onReselectClick(View v) {
        // The stored config is cleared before the picker opens, so cancelling the picker leaves no
        // config selected.
        TestConfigStore.clear(this);
        pickConfigFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass. A cancelled pick, or a result for another request code,
        // leaves the stored config and the preview untouched.
        if (resultCode == RESULT_OK && requestCode == 32 && data != null && data.getData() != null) {
            uri = data.getData();
            // The file is saved before showPreviewFragment so that the refresh reads the new
            // content.
            TestConfigFiles.saveConfigFile(this, uri);
            TestConfigLog.logInfo("data", "picked data: " + uri);
            showPreviewFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
        this.clearButton.setOnClickListener(v -> onClearClick(v));
        this.helpButton.setOnClickListener(v -> onHelpClick(v));
        this.reselectButton.setOnClickListener(v -> onReselectClick(v));
        // When test mode is already enabled, the screen only previews the current config and waits
        // for a button press; otherwise the picker opens straight away.
        if (TestManagerImpl.getInnerInstance() != null && TestManagerImpl.getInnerInstance().isEnableTestMode()) {
            return;
        }
        pickConfigFile();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the picker, so the preview is added the
        // first time and refreshed on each start after that.
        showPreviewFragment();
    }

    public final void pickConfigFile() {
        // Asks the system document picker for one openable JSON document; the result arrives in
        // onActivityResult under request code 32.
        Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("application/json");
        startActivityForResult(pickIntent, 32);
        TestConfigFiles.showToast(this, "请点击选择您的测试配置");
    }

    public final void showPreviewFragment() {
        // The first call adds the fragment into the root container under the tag
        // PreviewConfigFragment, and the fragment fills itself in onViewCreated. Later calls only
        // reload its texts, which requires that its view has already been created.
        if (this.previewFragment == null) {
            this.previewFragment = new PreviewConfigFragment();
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, this.previewFragment, "PreviewConfigFragment").show(this.previewFragment).commit();
        } else {
            this.previewFragment.refreshContent();
        }
    }
}

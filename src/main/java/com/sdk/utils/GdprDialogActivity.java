/*
 * Full-screen, title-less consent dialog. The agree and reject buttons set a personalization flag
 * and close the activity, and onDestroy writes that flag through AdSdk. Resuming the page marks
 * the dialog as shown and the user as EU, so start2 launches it only while AdSdk still reports it
 * as not shown.
 */
package com.sdk.utils;

import launcher.ActivityLauncher;
import launcher.ContextValidator;
import ads.util.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.api.AdSdk;
import com.sdk.api.ResourceIds;

public class GdprDialogActivity extends Activity {
  /**
   * Defaults to false, so leaving the activity without tapping either button (for example with
   * back) saves personalization as disabled.
   */
  public boolean personalizationEnabled;
  public TextView agreeButton;
  public TextView rejectButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(ResourceIds.layout.activity_gdpr_dialog);
    agreeButton = (TextView) findViewById(ResourceIds.id.tv_agree);
    agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GdprDialogActivity.this.personalizationEnabled = true;
                GdprDialogActivity.this.finish();
            }
        });
    rejectButton = (TextView) findViewById(ResourceIds.id.tv_reject);
    rejectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GdprDialogActivity.this.personalizationEnabled = false;
        GdprDialogActivity.this.finish();
      }
    });
  }

  @Override
  public void onDestroy() {
    AdSdk.setPersonalizationEnabled(this, personalizationEnabled);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so once the page has been visible, start2 refuses to open it again.
    AdSdk.setGdprDialogShowed(this, true);
    AdSdk.setIsEUUser(this, true);
  }

  public static void start2(Context context) {
    launcher.ContextValidator.validate(context);
    // Returns with an error log instead of launching when AdSdk reports the dialog as already
    // shown.
    if (AdSdk.isGdprDialogShowed(context, false)) {
      LogUtils.logErrorTagged("GdprDialogActivity start()", "GdprDialogActivity Page already displayed.");
      return;
    }

    Intent intent = createIntent(context);
    // A failure to launch is caught and logged rather than passed to the caller.
    try {
      ActivityLauncher.startActivity(context, intent);
    } catch (Exception e) {
      LogUtils.logErrorTagged("GdprDialogActivity start()","GdprDialogActivity not found - did you declare it in AndroidManifest.xml?");
    }
  }

  public static Intent createIntent(Context context) {
    launcher.ContextValidator.validate(context);
    return ActivityLauncher.newIntent(context, GdprDialogActivity.class, null);
  }

}

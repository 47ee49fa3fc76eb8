/*
 * Guards two view helpers against bad input: image loading needs an ImageView and a non-empty url,
 * and text setting needs a non-null view. Each failed check is logged as severe, and the call
 * returns without loading anything.
 */
package ads.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.ads.utils.LogUtils;

import image.ImageLoader;

public abstract class AdImageLoader {
    public static void loadAdImage(View view, String url) {
        if (!(view instanceof ImageView)) {
            LogUtils.logSevere("加载广告图片失败：由于加载图片的view不是ImageView");
        } else if (TextUtils.isEmpty(url)) {
            LogUtils.logSevere("加载广告图片失败：由于加载图片的url为空");
        } else {
            ImageView imageView = (ImageView)view;
            ImageLoader.INSTANCE.load(imageView, imageView, url);
        }
    }

    public static void setTextSafely(TextView textView, String text) {
        if (textView == null) {
            LogUtils.logSevere("Attempted to add text (" + text + ") to null TextView.");
        } else {
            // Clearing first means a null text leaves the view empty instead of showing stale
            // text.
            textView.setText(null);
            if (text == null) {
                LogUtils.logSevere("Attempted to set TextView contents to null.");
            } else {
                textView.setText(text);
            }

        }
    }
}

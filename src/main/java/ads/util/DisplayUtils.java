package ads.util;

import android.content.Context;
import android.os.PowerManager;

/** Screen density, dp conversion and screen state of the own ad SDK. */
public class DisplayUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int toPxRounded(int dp, Context context) {
        return Math.round(dp * getDensity(context));
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}

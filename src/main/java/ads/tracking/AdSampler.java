/*
 * Decides once whether this user's sampled events are reported, then keeps the answer. A stored
 * flag of -1 means undecided, so a 1-in-10 draw picks sampled users and stores 0 for sampled and 1
 * otherwise.
 */
package ads.tracking;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;

import ads.adapter.AdPreferences;

import java.util.Random;

public class AdSampler {
  public boolean sampled;

  public static final AdSampler INSTANCE = new AdSampler();

  public static AdSampler getInstance() {
    return INSTANCE;
  }

  public AdSampler() {
    Context context = GlobalConfig.getInstance().getGlobalContext();
    int currentFlag = AdPreferences.getAdLogSampleUserFlag(context);
    if (currentFlag == -1) {
      int random = new Random().nextInt(10);
      sampled = random == 0;
      AdPreferences.saveLogSampleUserFlag(context, sampled ? 0 : 1);
    } else {
      sampled = currentFlag == 0;
    }
  }

  public boolean isSampled() {
    return sampled;
  }
}

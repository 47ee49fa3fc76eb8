/*
 * Runs as a named single task whose result is the bid token read from the SDK's ad service, using
 * the app's global context.
 */
package app.applovin.bidding;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.applovin.sdk.AppLovinSdk;

import task.runner.SingleTaskRunner;

public class BidderTokenFetcher extends SingleTaskRunner {

    public BidderTokenFetcher() {
        super("AppLovin-BidderTokenFetcher");
    }

    @Override
    public String loadResult() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        return AppLovinSdk.getInstance(context).getAdService().getBidToken();
    }
}

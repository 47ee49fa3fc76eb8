/*
 * Passes each boolean a listener reports straight to a Flutter MethodChannel.Result as its success
 * value.
 */
package flutter.channel;

import io.flutter.plugin.common.MethodChannel;

public final class BoolResultCallback implements AnalyticsReporter.BoolListener {
    public final MethodChannel.Result result;

    public BoolResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onSuccess(boolean response) {
        result.success(response);
    }
}

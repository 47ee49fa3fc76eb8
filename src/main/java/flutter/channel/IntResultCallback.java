/*
 * Passes each int a listener reports straight to a Flutter MethodChannel.Result as its success
 * value.
 */
package flutter.channel;

import io.flutter.plugin.common.MethodChannel;

public final class IntResultCallback implements IntResultProvider.Listener {
    public final MethodChannel.Result result;

    public IntResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onSuccess(int response) {
        result.success(response);
    }
}

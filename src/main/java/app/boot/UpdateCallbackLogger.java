/*
 * Writes one log line for each auto-update callback (request, parse, display and user action)
 * through AppLogger under the "UpdateUtil" tag, without affecting the update flow. The class has
 * no fields, so one instance can be shared.
 */
package app.boot;

import com.renrafen.lib.update.IUpdateChannel;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.callback.IUpdateCallback;

import app.log2.AppLogger;

/**
 * 自动更新回调日志实现
 */
public final class UpdateCallbackLogger implements IUpdateCallback {
    /**
     * Action callbacks also get the channel. Both arguments become text through string
     * concatenation, so a null argument prints as "null" rather than failing here.
     */
    @Override
    public void onActionCancel(IUpdateChannel channel, CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log("onActionCancel :" + callbackInfo + " , channel " + channel);
    }

    @Override
    public void onActionSkip(IUpdateChannel channel, CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log("onActionSkip :" + callbackInfo + " , channel " + channel);
    }

    @Override
    public void onActionUpdate(IUpdateChannel channel, CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log("onActionUpdate :" + callbackInfo + " , channel " + channel);
    }

    /**
     * Request and parse events log only the callback info, because no channel is passed to them.
     */
    @Override
    public void onBeginRequest(CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log("onBeginRequest :" + callbackInfo);
    }

    @Override
    public void onParseFailed(CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log("onParseFailed :" + callbackInfo);
    }

    @Override
    public void onParseSuccess(CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log("onParseSuccess :" + callbackInfo);
    }

    @Override
    public void onRequestFailed(CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log( "onRequestFailed :" + callbackInfo);
    }

    @Override
    public void onRequestSuccess(CallbackInfo callbackInfo) {
        AppLogger.instance.withTag("UpdateUtil").log( "onRequestSuccess :" + callbackInfo);
    }

    @Override
    public void onShowFailed(IUpdateChannel channel, CallbackInfo callbackInfo) {
        // The separator here is " ,channel " rather than the " , channel " used by the action
        // callbacks, so log searches must match both forms.
        AppLogger.instance.withTag("UpdateUtil").log( "onShowFailed :" + callbackInfo + " ,channel " + channel);
    }

    @Override
    public void onShowSuccess(IUpdateChannel channel, CallbackInfo callbackInfo) {
        // Here the channel label ends in a colon, which is a third form.
        AppLogger.instance.withTag("UpdateUtil").log( "onShowSuccess :" + callbackInfo + " , channel:" + channel);
    }
}

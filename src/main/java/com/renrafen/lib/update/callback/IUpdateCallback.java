package com.renrafen.lib.update.callback;

import com.renrafen.lib.update.IUpdateChannel;

public interface IUpdateCallback {
    void onActionCancel(IUpdateChannel channel, CallbackInfo callbackInfo);

    void onActionSkip(IUpdateChannel channel, CallbackInfo callbackInfo);

    void onActionUpdate(IUpdateChannel channel, CallbackInfo callbackInfo);

    void onBeginRequest(CallbackInfo callbackInfo);

    void onParseFailed(CallbackInfo callbackInfo);

    void onParseSuccess(CallbackInfo callbackInfo);

    void onRequestFailed(CallbackInfo callbackInfo);

    void onRequestSuccess(CallbackInfo callbackInfo);

    void onShowFailed(IUpdateChannel channel, CallbackInfo callbackInfo);

    void onShowSuccess(IUpdateChannel channel, CallbackInfo callbackInfo);
}

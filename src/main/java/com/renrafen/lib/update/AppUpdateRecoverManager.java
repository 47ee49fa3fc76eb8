package com.renrafen.lib.update;

import android.content.Context;

import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.callback.IUpdateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Checks for an app update and keeps the update message found for the channels. The update
 * address is the system property "lib.update.url"; without one the request fails and no message
 * is kept.
 */
public class AppUpdateRecoverManager {

    private static final AppUpdateRecoverManager INSTANCE = new AppUpdateRecoverManager();

    private final List<IUpdateChannel> channels = new CopyOnWriteArrayList<>();
    private final List<IUpdateCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile String updateMessage;

    public static AppUpdateRecoverManager getInstance() {
        return INSTANCE;
    }

    public AppUpdateRecoverManager addUpdateChannel(IUpdateChannel channel) {
        channels.add(channel);
        return this;
    }

    public AppUpdateRecoverManager addProcessCallback(IUpdateCallback callback) {
        callbacks.add(callback);
        return this;
    }

    public void startWork() {
        String url = System.getProperty("lib.update.url");
        for (IUpdateCallback c : callbacks) {
            c.onBeginRequest(new CallbackInfo("request", url));
        }
        if (url == null || url.isEmpty()) {
            for (IUpdateCallback c : callbacks) {
                c.onRequestFailed(new CallbackInfo("request", "no update address"));
            }
            return;
        }
        new Thread(() -> {
            try (okhttp3.Response r = com.renrafen.lib.net.NetManager.getInstance().getSharedHttpClient()
                    .newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                String body = r.body() == null ? null : r.body().string();
                if (!r.isSuccessful() || body == null) {
                    for (IUpdateCallback c : callbacks) {
                        c.onRequestFailed(new CallbackInfo("request", String.valueOf(r.code())));
                    }
                    return;
                }
                updateMessage = body.trim().isEmpty() ? null : body.trim();
                for (IUpdateCallback c : callbacks) {
                    c.onRequestSuccess(new CallbackInfo("request", null));
                }
            } catch (Exception e) {
                for (IUpdateCallback c : callbacks) {
                    c.onRequestFailed(new CallbackInfo("request", e.getMessage()));
                }
            }
        }).start();
    }

    /** The update message the last check found, or null. */
    public Object getUpdateMessage(Context context) {
        return updateMessage;
    }
}

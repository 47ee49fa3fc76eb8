package com.renrafen.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The library's HTTP client: string requests made asynchronously on OkHttp's threads, with the
 * outcome handed to the callback on the main thread (onSuccess or onFailed, then onComplete).
 */
public class NetManager {

    public interface FastCallback<T> {
        void onSuccess(Context context, T result);

        void onFailed(Context context, int errorCode, String msg);

        void onComplete(Context context);
    }

    /** errorCode of a request that failed before an HTTP status was received. */
    public static final int ERROR_NETWORK = -1;

    private static final NetManager INSTANCE = new NetManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getSharedHttpClient() {
        return client;
    }

    public void fastRequestStringAsync(Context context, String url, Method method, Headers headers,
                                       Params params, FastCallback callback) {
        fastRequestStringAsync(context, url, method, headers, params, 0, callback);
    }

    /** security: SecurityController flags (0 for a plain request). */
    @SuppressWarnings("unchecked")
    public void fastRequestStringAsync(Context context, String url, Method method, Headers headers,
                                       Params params, int security, FastCallback callback) {
        final Context appContext = context == null ? null : context.getApplicationContext();
        final Request request;
        try {
            request = buildRequest(url, method, headers, params == null ? Params.create() : params, security);
        } catch (RuntimeException e) {
            deliverFailure(appContext, callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(appContext, callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        deliverFailure(appContext, callback, r.code(), r.message());
                        return;
                    }
                    String body = r.body() == null ? "" : r.body().string();
                    if ((security & SecurityController.RESPONSE_V2) != 0) {
                        body = SecurityController.decryptResponse(body);
                    }
                    final String result = body;
                    if (callback != null) {
                        mainHandler.post(() -> {
                            callback.onSuccess(appContext, result);
                            callback.onComplete(appContext);
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    deliverFailure(appContext, callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private Request buildRequest(String url, Method method, Headers headers, Params params, int security) {
        if ((security & SecurityController.SIGN_V2) != 0) {
            SecurityController.sign(params);
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.values.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (method == Method.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if ((security & SecurityController.REQUEST_V2) != 0) {
                form.add("data", SecurityController.encryptRequest(new JSONObject(params.values).toString()));
            } else {
                for (Map.Entry<String, String> e : params.values.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.values.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.url(urlBuilder.build()).get().build();
    }

    private void deliverFailure(Context context, FastCallback callback, int code, String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            callback.onFailed(context, code, msg);
            callback.onComplete(context);
        });
    }
}

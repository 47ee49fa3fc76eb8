/*
 * Intercept hook that receives a request builder plus a coroutine continuation.
 */
package app.ktor.plugins;

import coroutines.Continuation;
import request.HttpRequestBuilder;

public interface ResponseInterceptor {
    public abstract Object intercept(HttpRequestBuilder builder, Continuation continuation);
}

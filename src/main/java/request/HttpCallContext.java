/*
 * Describes a request within an HTTP call: its URL, an HttpMethod2 value, an attribute store and
 * the owning RequestCall. The coroutine context comes from that call, and
 * CallContextHelper.coroutineContextOf reads it through getCall for implementations to return.
 */
package request;

import attributes.AttributeStore;
import call.RequestCall;
import http.HttpMessageBase;
import http.HttpMethod2;
import http.RequestUrl;
import scope.CoroutineScopeRef;

import kotlin.coroutines.CoroutineContext;

public interface HttpCallContext extends HttpMessageBase, CoroutineScopeRef {

     @Override
     abstract CoroutineContext getCoroutineContext();
    /**
     * The request URL
     */
    RequestUrl getUrl();

    HttpMethod2 getTransport();

    AttributeStore getBody();

    RequestCall getCall();

    public static abstract class CallContextHelper {

		public static CoroutineContext coroutineContextOf(HttpCallContext that){
            // Delegates to the call, so the request runs in the same coroutine context as its
            // call.
            return that.getCall().getCoroutineContext();
        }
    }

}

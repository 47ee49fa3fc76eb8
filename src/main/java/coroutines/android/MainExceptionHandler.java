/*
 * Coroutine exception handler element that, on API 26 and 27 only, passes each exception to the
 * handler returned by Thread's getUncaughtExceptionPreHandler, found by reflection. The lookup
 * result, even null, is cached in preHandler so later calls skip reflection. Anything thrown while
 * looking up or calling that handler is rethrown unchanged.
 */
package coroutines.android;

import android.os.Build;

import ja.J_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.Nullable;

public final class MainExceptionHandler extends AbstractCoroutineContextElement implements J_2 {
    /**
     * Holds this as the not-yet-looked-up marker, then the found Method or null.
     */
    @Nullable
    private volatile Object preHandler=this;

    public MainExceptionHandler() {
        super(J_2.M7);
    }

    public final Method findPreHandler() {
        Object cached = preHandler;
        if (cached != this) {
            return (Method) cached;
        }
        Method found = null;
        try {
            Method declared = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, because it is invoked with a null receiver.
            Method publicStatic = (Modifier.isPublic(declared.getModifiers()) && Modifier.isStatic(declared.getModifiers()))
                    ? declared
                    : null;

            found=publicStatic;
        } catch (Throwable e) {
            // no luck
        }
        preHandler = found;
        return found;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                Method method=findPreHandler();
                Object handlerObject=method!=null ? method.invoke(null) : null;

                Thread.UncaughtExceptionHandler handler =handlerObject instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler)handlerObject : null;
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), exception);
                }
            }
        } catch (Throwable thrown) {
            // rethrow always throws, so checked reflection errors escape without being wrapped.
            throw rethrow(thrown);
        }

    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

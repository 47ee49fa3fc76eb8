/*
 * Provides the coroutine main dispatcher tied to Android's main Looper through the s_2 interface.
 */
package coroutines.android;

import android.os.Looper;

import ja.J0_2;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import coroutines.android.d_2;
import coroutines.android.f;
import ma.s_2;

public final class MainDispatcherFactory implements s_2 {
    @Override
    public int a() {
        // (1 << 30) - 1 is 1073741823.
        return ((1 << 30) - 1);
    }

    @Override
    public String b() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override
    public J0_2 c(List allFactories) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException  {
        // The allFactories list is not read; with no main Looper this throws
        // IllegalStateException, otherwise it returns a d_2 built from f.a(mainL, true).
        final Looper mainL = Looper.getMainLooper();
        if (mainL == null) {
            throw new IllegalStateException("The main looper is not available");
        }
        return new d_2(f.a(mainL, true), null, 2, null);
    }
}

/*
 * Holds one process-wide coroutine scope on the default dispatcher, whose SupervisorJob keeps a
 * failing child from cancelling the scope or its other children.
 */
package com.lanbelor.ads.utils;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class AdCoroutineScope {
    public static final AdCoroutineScope INSTANCE = new AdCoroutineScope();
    public static final CoroutineScope scope;

    static {
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    }

    public final CoroutineScope getScope() {
        return scope;
    }
}

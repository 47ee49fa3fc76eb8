package com.lanbelor.ads.utils;

import coroutines.CoroutineScopeRef;
import coroutines.CoroutineScopes;
import coroutines.DispatcherProvider;
import coroutines.SupervisorJobKt;

public final class AdCoroutineScope {
    public static final AdCoroutineScope INSTANCE = new AdCoroutineScope();
    public static final CoroutineScopeRef scope;

    static {
        // A supervisor job, so one failing child does not cancel the other jobs in this
        // process-wide scope.
        scope = CoroutineScopes.createScope(SupervisorJobKt.supervisorJob(null, 1, null).plus(DispatcherProvider.getDispatcher()));
    }

    public final CoroutineScopeRef getScope() {
        return scope;
    }
}

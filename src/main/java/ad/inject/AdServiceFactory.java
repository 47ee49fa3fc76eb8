/*
 * Supplies AdService instances for a provider-based dependency graph. Each of the nine
 * dependencies is held as its own ObjectProvider. get pulls one value from every provider, in
 * constructor order, and passes them to createInstance, which only calls the AdService
 * constructor. create is a static shortcut for the constructor, and createInstance can be called
 * directly when the dependencies are already at hand.
 */
package ad.inject;

import provider.ObjectProvider;

import android.content.Context;

import java.util.concurrent.Executor;

import config.Config;
import di.Provider;
import store.Registry;
import store.Store;
import sync.Scheduler;
import tracking.Tracker;

/**
 * Every call to get builds a new AdService, and the factory itself keeps none.
 */
public final class AdServiceFactory implements Provider<AdService> {
    public final ObjectProvider<Context> contextProvider;

    public final ObjectProvider<Config> configProvider;

    public final ObjectProvider<Store> storeProvider;

    public final ObjectProvider<ResultCallback> callbackProvider;

    public final ObjectProvider<Executor> executorProvider;

    public final ObjectProvider<Scheduler> schedulerProvider;

    public final ObjectProvider<Tracker> trackerProvider;

    /**
     * A second, separate Tracker provider. Its value is passed as the secondTracker argument,
     * after the first tracker.
     */
    public final ObjectProvider<Tracker> secondTrackerProvider;

    public final ObjectProvider<Registry> registryProvider;

    public AdServiceFactory(ObjectProvider<Context> contextProvider,
                            ObjectProvider<Config> configProvider, ObjectProvider<Store> storeProvider,
                            ObjectProvider<ResultCallback> callbackProvider,
                            ObjectProvider<Executor> executorProvider,
                            ObjectProvider<Scheduler> schedulerProvider,
                            ObjectProvider<Tracker> trackerProvider,
                            ObjectProvider<Tracker> secondTrackerProvider,
                            ObjectProvider<Registry> registryProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.callbackProvider = callbackProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
        this.trackerProvider = trackerProvider;
        this.secondTrackerProvider = secondTrackerProvider;
        this.registryProvider = registryProvider;
    }

    @Override
    public AdService get() {
        // Each provider is asked again on every call, so whether two services share a store,
        // executor or tracker depends on the providers, not on this factory.
        return createInstance(contextProvider.get(),
                configProvider.get(),
                storeProvider.get(),
                callbackProvider.get(),
                executorProvider.get(),
                schedulerProvider.get(),
                trackerProvider.get(),
                secondTrackerProvider.get(),
                registryProvider.get());
    }

    /**
     * Static factory beside the constructor. It adds no checks and passes the providers through
     * unchanged.
     */
    public static AdServiceFactory create(ObjectProvider<Context> contextProvider,
                                          ObjectProvider<Config> configProvider,
                                          ObjectProvider<Store> storeProvider,
                                          ObjectProvider<ResultCallback> callbackProvider,
                                          ObjectProvider<Executor> executorProvider,
                                          ObjectProvider<Scheduler> schedulerProvider,
                                          ObjectProvider<Tracker> trackerProvider,
                                          ObjectProvider<Tracker> secondTrackerProvider,
                                          ObjectProvider<Registry> registryProvider) {
        return new AdServiceFactory(contextProvider, configProvider, storeProvider, callbackProvider, executorProvider, schedulerProvider, trackerProvider, secondTrackerProvider, registryProvider);
    }

    /**
     * Arguments go through in the same order. The two trackers share a type, so swapping them
     * compiles but hands each tracker the other's role.
     */
    public static AdService createInstance(Context context, Config config,
                                               Store store,
                                               ResultCallback callback,
                                               Executor executor,
                                               Scheduler scheduler,
                                               Tracker tracker, Tracker secondTracker, Registry registry) {
        return new AdService(context, config, store, callback, executor, scheduler, tracker, secondTracker, registry);
    }
}

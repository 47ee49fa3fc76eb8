/*
 * Supplies ItemRefresher instances to a provider-based dependency graph. get pulls an executor, a
 * store, a callback and a scheduler from their providers in that order and hands them to
 * createInstance, which calls the ItemRefresher constructor. create wraps the constructor for
 * static use.
 */
package ad.inject;

import provider.ObjectProvider;

import java.util.concurrent.Executor;

import di.Provider;
import store.Store;
import sync.Scheduler;

/**
 * Each get returns a new ItemRefresher with nothing cached, and the refresher does no work until
 * its start method is called.
 */
public final class ItemRefresherFactory implements Provider<ItemRefresher> {
    public final ObjectProvider<Executor> executorProvider;

    public final ObjectProvider<Store> repositoryProvider;

    public final ObjectProvider<ResultCallback> listenerProvider;

    public final ObjectProvider<Scheduler> schedulerProvider;

    public ItemRefresherFactory(ObjectProvider<Executor> executorProvider,
                                ObjectProvider<Store> repositoryProvider,
                                ObjectProvider<ResultCallback> listenerProvider,
                                ObjectProvider<Scheduler> schedulerProvider) {
        this.executorProvider = executorProvider;
        this.repositoryProvider = repositoryProvider;
        this.listenerProvider = listenerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public ItemRefresher get() {
        // Providers are asked on every call, so whether two refreshers share a store, executor or
        // scheduler is up to each provider.
        return createInstance(executorProvider.get(), repositoryProvider.get(),
                listenerProvider.get(), schedulerProvider.get());
    }

    public static ItemRefresherFactory create(ObjectProvider<Executor> executorProvider,
                                              ObjectProvider<Store> repositoryProvider,
                                              ObjectProvider<ResultCallback> listenerProvider,
                                              ObjectProvider<Scheduler> schedulerProvider) {
        return new ItemRefresherFactory(executorProvider, repositoryProvider, listenerProvider, schedulerProvider);
    }

    /**
     * Arguments go straight through in constructor order with no checks.
     */
    public static ItemRefresher createInstance(Executor executor ,
                                                      Store repository,
                                                      ResultCallback listener  ,
                                                      Scheduler scheduler) {
        return new ItemRefresher(executor, repository, listener, scheduler);
    }
}

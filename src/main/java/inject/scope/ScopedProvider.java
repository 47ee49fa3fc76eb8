package inject.scope;

/**
 * Provider type implemented by {@link InstanceProvider}.
 */
public interface ScopedProvider<T> extends provider.AnalyticsReporter<T> {}

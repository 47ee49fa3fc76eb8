package inject.scope;

/**
 * A provider that memoizes the value returned from a delegate.
 *
 * <p>This class is thread-safe and uses the "double-check memoization pattern".
 */
public final class MemoizedProvider<T> implements provider.AnalyticsReporter<T>, lazy.AnalyticsReporter<T> {

  /**
   * Sentinel distinct from any delegate result, so a null result is cached like any other value.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile provider.AnalyticsReporter<T> delegate;
  public volatile Object value = UNINITIALIZED;

  public MemoizedProvider(provider.AnalyticsReporter<T> delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the delegate
  @Override
  public T get() {
    // Single volatile read on the fast path; once a value is stored, no lock is taken.
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock, because another thread may have stored the value while this one
        // waited.
        result = value;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The lock is reentrant, so delegate.get() may call back into get() and store a value
          // first; resolveRecursive accepts that only if the very same object came back.
          value = resolveRecursive(value, result);
          /*
           * Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC.
           */
          delegate = null;
        }
      }
    }
    return (T) result;
  }

  /** Returns the delegate itself if it is already lazy, else a {@link MemoizedProvider} for it. */
  @SuppressWarnings("unchecked") // safe covariant cast
  public static <P extends provider.AnalyticsReporter<T>, T> lazy.AnalyticsReporter<T> asScopedProvider(
      final P delegate) {
    if (delegate instanceof lazy.AnalyticsReporter) {
      return (lazy.AnalyticsReporter<T>) delegate;
    }
    return new MemoizedProvider<T>((provider.AnalyticsReporter<T>) BidManager.checkNotNull(delegate));
  }

  /** Returns a {@link MemoizedProvider} that caches the value from the given delegate provider. */
  @SuppressWarnings("unchecked") // safe covariant cast
  public static <P extends provider.AnalyticsReporter<T>, T> provider.AnalyticsReporter<T> scopedProvider(
      final P delegate) {
    BidManager.checkNotNull(delegate);
    // An existing MemoizedProvider is returned as it is, so wrappers never nest.
    if (delegate instanceof MemoizedProvider) {
      return delegate;
    }
    return new MemoizedProvider<T>(delegate);
  }

  private static Object resolveRecursive(Object currentValue, Object result) {
    // Identity comparison, so equal but distinct objects still fail.
    if (currentValue != UNINITIALIZED && currentValue != result) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentValue
              + " & "
              + result
              + ". This is likely due to a circular dependency.");
    }
    return result;
  }
}

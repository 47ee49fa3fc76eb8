package inject.scope;

/**
 * A provider which is bound to an explicit instance.
 *
 * <p>This class simply returns the instance passed to it.
 */
public final class InstanceProvider<T> implements ScopedProvider<T>, lazy.AnalyticsReporter<T> {

  /**
   * of() rejects null, so a provider returning null comes from this constant or the public
   * constructor.
   */
  public static final InstanceProvider<Object> NULL_INSTANCE =
      new InstanceProvider<Object>(null);

  public final Object instance;

  public InstanceProvider(Object instance) {
    this.instance = instance;
  }

  @SuppressWarnings("unchecked")
  public static <T> ScopedProvider<T> of(T instance) {
    return (ScopedProvider<T>)
        new InstanceProvider<Object>(BidManager.checkNotNull(instance, "instance cannot be null"));
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    return (T) instance;
  }
}

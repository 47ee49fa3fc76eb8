package callback;

/**
 * Something that frees its resources (or finishes its work) when released.
 */
public interface Releasable {
    void release();
}

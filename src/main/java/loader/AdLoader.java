package loader;

/**
 * A loader chosen by ChainAdRequest.LoaderStarter for one request: prepared once (its controllers
 * wired to its listeners), then started; show() is replayed through it by full-screen requests.
 */
public interface AdLoader {
    void prepare();

    void start();

    void show();
}

package eventchain;

/**
 * The SDK's event chain, started at SDK start-up. Nothing in the tree sends through it, so starting
 * it has nothing to set up.
 */
public class EventChain {
    private static final EventChain instance = new EventChain();

    public static EventChain getInstance() {
        return instance;
    }

    public void init() {
    }
}

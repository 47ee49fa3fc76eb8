package lanvitix;

public abstract class NativeSecurity {

    // Loads the native security library.
    static {
        // Runs once when the class is first used, loading the native library.
        System.loadLibrary("amber_security");
    }

    /**
     * Empty on purpose: calling it forces class loading, which runs the static library load.
     */
    public static void init() {
    }

}

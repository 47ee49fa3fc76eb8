package launcher;

/** Argument checks of the own ad SDK before it starts screens. */
public class ContextValidator {
    public static void validate(android.content.Context context) {
        checkNotNull(context);
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException("argument is null");
    }
}

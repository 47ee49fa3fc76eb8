package banner;

/** Loads the banner view class the SDK picked by name. */
public class ClassLoaderHelper {
    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, ClassLoaderHelper.class.getClassLoader());
    }
}

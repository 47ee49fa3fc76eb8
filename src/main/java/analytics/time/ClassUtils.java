/*
 * Checks whether an object's class or a superclass has the given canonical name. An anonymous or
 * local class has no canonical name, so the walk ends there and returns false.
 */
package analytics.time;

public abstract class ClassUtils {
    // Walks up the class hierarchy looking for a matching canonical name.
    public static boolean isClassNamed(Object obj, String className) {
        Class<?> cls = obj.getClass();
        while (cls.getCanonicalName() != null) {
            if (cls.getCanonicalName().equals(className)) {
                return true;
            }
            Class<?> superclass = cls.getSuperclass();
            Class<?> objectClass = Object.class;
            if (cls == objectClass) {
                break;
            }
            cls = superclass;
        }
        return false;
    }
}

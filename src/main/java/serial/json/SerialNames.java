/*
 * Annotation kept at runtime that carries an array of name strings, readable through reflection.
 */
package serial.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 序列化注解
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SerialNames {
    String[] names();
}

/*
 * Annotation kept at runtime that carries one discriminator string, readable through reflection.
 */
package serial.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 序列化注解
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Discriminator {
    String discriminator();
}

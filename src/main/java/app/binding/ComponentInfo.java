/*
 * Marks a class with a component name and an optional onCreated string, which can be read through
 * reflection at runtime.
 */
package app.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentInfo {
    String name();
    String onCreated() default "";
}

/*
 * Marks a field with a binding name and an optional property, plus autoGen and isId flags, which
 * can be read through reflection at runtime.
 */
package app.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldBinding {
    String name();
    String property() default "";
    boolean autoGen() default true;
    boolean isId() default false;
}

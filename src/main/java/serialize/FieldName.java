package serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML name of a field (the Java name when empty); ignore keeps the field out of the XML.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldName {
    /**
     * Empty means the Java field name is used.
     */
    String name() default "";

    /**
     * An ignored field is neither written nor read.
     */
    boolean ignore() default false;
}

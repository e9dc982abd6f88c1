package serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML element name of a node class, read by serialization.XmlMapper.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TagName {
    /**
     * Root and list-item elements of an annotated class take this name.
     */
    String tagName();
}

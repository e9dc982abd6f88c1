package util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads child elements and numeric attributes of a DOM element.
 */
public final class XmlUtils {
    private XmlUtils() {
    }

    /** The first direct child element with that tag, or null. */
    public static Element getChildElement(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The attribute of the first child with that tag as an int; 0 when either is missing. */
    public static int getChildIntAttribute(Element parent, String tag, String attribute) {
        Element child = getChildElement(parent, tag);
        return child == null ? 0 : (int) getLongAttribute(child, attribute);
    }

    /** 0 when the attribute is missing or not a number. */
    public static long getLongAttribute(Element element, String attribute) {
        try {
            return Long.parseLong(element.getAttribute(attribute).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

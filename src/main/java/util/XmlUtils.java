package util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reading child elements and number attributes of a DOM element.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /** The first child element with that tag, or null. */
    public static Element getChildElement(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        // Only direct children are searched, not deeper descendants.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // tag must not be null; text and comment nodes are skipped.
            if (node instanceof Element && tag.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /** The attribute of the first child with that tag as an int; 0 when either is missing or not a number. */
    public static int getChildIntAttribute(Element parent, String tag, String attribute) {
        // Values outside int range wrap when cast, e.g. 4294967297 gives 1.
        return (int) getLongAttribute(getChildElement(parent, tag), attribute);
    }

    /** The attribute as a long; 0 when the element or the attribute is missing or not a number. */
    public static long getLongAttribute(Element element, String attribute) {
        if (element == null) {
            return 0;
        }
        try {
            // A missing attribute reads as empty text, which does not parse and so gives 0;
            // surrounding spaces are trimmed first.
            return Long.parseLong(element.getAttribute(attribute).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

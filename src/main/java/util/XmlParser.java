package util;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML text into a DOM Document.
 */
public final class XmlParser {

    private XmlParser() {
    }

    /** The document, or null when the text is null or not well-formed XML. */
    public static Document parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            // Encoded as UTF-8 bytes. Any failure, malformed XML included, gives null, so callers
            // test for null instead of catching.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Saves an object graph to an XML file by reflection and rebuilds it from one. The chained setters
 * store their settings on the instance: write(File) needs value set, and read(Class) needs source
 * set. Writing goes from fieldsOf through writeObject and writeItem, which recurse into nested
 * objects, collection items and map values. Reading parses the DOM and resolves the root class;
 * readObject then fills a new instance and hands list and map elements to readCollection and
 * readMap. Those two use the TagResolver and the field's generic type arguments to choose each
 * item's class.
 */
package serialization;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import serialize.FieldName;
import serialize.TagName;

/**
 * Writes an object tree to XML and reads it back by reflection. An object is an element named by
 * its class's {@link TagName} (or by the field that holds it); its plain fields (primitives,
 * boxes, strings, enums) are attributes, its lists and maps are child elements named by the field,
 * holding one element per item. Static, transient and final fields and fields marked
 * {@code @FieldName(ignore = true)} are left out; null values are not written. When reading, an
 * item's element name goes through the tag resolver to find its class, so lists typed by a type
 * variable (Node children) come back with their real classes.
 */
public class XmlMapper {

    /**
     * Maps an element name to the class to build, or null when the name is no tag.
     */
    public interface TagResolver {
        /**
         * Called for the root element, for every collection item and for each map value element; a
         * null answer makes resolve return its fallback.
         */
        Class<?> getClassByTag(String tag);
    }

    private static final String TAG = "XmlMapper";
    /**
     * Element name for simple items, whose text goes in a value attribute, and for complex items
     * whose class has no TagName.
     */
    private static final String ITEM = "item";
    /**
     * One element per map entry, with optional key and value attributes or one child element for a
     * complex value.
     */
    private static final String ENTRY = "entry";

    /**
     * Optional; while null, every resolve call returns its fallback, so items are read as the
     * declared item type.
     */
    private TagResolver tagResolver;
    /**
     * Used only by read; a null or missing file throws inside read's try block, and read returns
     * null.
     */
    private File source;
    /**
     * The root object for write, which returns false while this is null.
     */
    private Object value;
    private boolean prettyPrint;

    public static XmlMapper create() {
        return new XmlMapper();
    }

    public XmlMapper tagResolver(TagResolver resolver) {
        this.tagResolver = resolver;
        return this;
    }

    public XmlMapper source(File file) {
        this.source = file;
        return this;
    }

    public XmlMapper prettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    public XmlMapper value(Object value) {
        this.value = value;
        return this;
    }

    /**
     * Returns the root object, or null when the source can't be parsed or its root is not of the
     * given type.
     */
    public Object read(Class<?> type) {
        // Try-with-resources closes the stream on every path, including when parsing throws.
        try (InputStream in = new FileInputStream(source)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            // When the resolver does not know the root name, the requested type itself is built,
            // so the root tag need not match.
            Class<?> cls = resolve(root.getTagName(), type);
            // For example, a resolver that maps the root tag to a class outside the requested
            // hierarchy yields null here instead of a wrong object.
            if (!type.isAssignableFrom(cls)) {
                Log.w(TAG, "read: root " + root.getTagName() + " is not a " + type.getName());
                return null;
            }
            return readObject(root, cls);
        } catch (Exception e) {
            Log.w(TAG, "read: " + source, e);
            return null;
        }
    }

    /**
     * Writes the value to the file, replacing it. Returns false when anything fails.
     */
    public boolean write(File file) {
        if (value == null) {
            return false;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            String tag = tagOf(value.getClass());
            // Root name is the class's TagName, else its simple name; read still works with the
            // latter because resolve falls back to the requested type.
            document.appendChild(writeObject(document, tag != null ? tag : value.getClass().getSimpleName(), value));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            if (prettyPrint) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // Apache-style transformer key for indent width; without it, INDENT alone may add
                // line breaks but no spaces.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            // Opening the stream truncates any existing file before transform runs.
            try (OutputStream out = new FileOutputStream(file)) {
                transformer.transform(new DOMSource(document), new StreamResult(out));
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "write: " + file, e);
            return false;
        }
    }

    /**
     * The fallback may be null, which readCollection relies on to tell tagged items from untagged
     * ones.
     */
    private Class<?> resolve(String tag, Class<?> fallback) {
        if (tagResolver != null) {
            Class<?> cls = tagResolver.getClassByTag(tag);
            if (cls != null) {
                return cls;
            }
        }
        return fallback;
    }

    private static String tagOf(Class<?> cls) {
        TagName tagName = cls.getAnnotation(TagName.class);
        return tagName != null ? tagName.tagName() : null;
    }

    /**
     * The stored fields, superclass fields first.
     */
    private static List<Field> fieldsOf(Class<?> cls) {
        // Each class's own fields are prepended, so climbing from subclass to superclass leaves
        // base fields first; for B extends A, A.a comes before B.b.
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    // Synthetic fields are compiler-added and have no counterpart in the XML.
                    continue;
                }
                FieldName fieldName = field.getAnnotation(FieldName.class);
                if (fieldName != null && fieldName.ignore()) {
                    continue;
                }
                // Lets private fields be read on write and set on read.
                field.setAccessible(true);
                own.add(field);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private static String nameOf(Field field) {
        FieldName fieldName = field.getAnnotation(FieldName.class);
        // An empty name in the annotation means the Java field name is used.
        if (fieldName != null && !fieldName.name().isEmpty()) {
            return fieldName.name();
        }
        return field.getName();
    }

    private static boolean isSimple(Class<?> cls) {
        // Boxes and enums count as simple, so they become attributes rather than child elements.
        return cls.isPrimitive() || cls == String.class || cls == Boolean.class || cls == Character.class
                || Number.class.isAssignableFrom(cls) || Enum.class.isAssignableFrom(cls);
    }

    private static String textOf(Object value) {
        // Enums are written by name(), not toString(), so Enum.valueOf in fromText reads them
        // back.
        return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromText(String text, Class<?> type) {
        // Unparsable text throws from here, up through the read* methods to read, which then
        // returns null.
        if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, text);
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any text other than "true", ignoring case, gives false instead of failing.
            return Boolean.parseBoolean(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        } else if (type == short.class || type == Short.class) {
            return Short.parseShort(text);
        } else if (type == byte.class || type == Byte.class) {
            return Byte.parseByte(text);
        } else if (type == char.class || type == Character.class) {
            // Only the first character is kept; an empty attribute throws
            // StringIndexOutOfBoundsException.
            return text.charAt(0);
        }
        // Strings, and any simple type not matched above, get the raw text.
        return text;
    }

    private Element writeObject(Document document, String name, Object object) throws IllegalAccessException {
        Element element = document.createElement(name);
        for (Field field : fieldsOf(object.getClass())) {
            Object fieldValue = field.get(object);
            // Null fields are omitted, so on reading they keep whatever the no-arg constructor
            // sets.
            if (fieldValue == null) {
                continue;
            }
            String fieldName = nameOf(field);
            // Uses the runtime class of the value, not the declared field type.
            if (isSimple(fieldValue.getClass())) {
                element.setAttribute(fieldName, textOf(fieldValue));
            } else if (fieldValue instanceof Collection) {
                Element list = document.createElement(fieldName);
                for (Object item : (Collection<?>) fieldValue) {
                    list.appendChild(writeItem(document, item));
                }
                element.appendChild(list);
            } else if (fieldValue instanceof Map) {
                Element map = document.createElement(fieldName);
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) fieldValue).entrySet()) {
                    Element entryElement = document.createElement(ENTRY);
                    // A null key writes no key attribute, which readMap turns back into a null
                    // key.
                    if (entry.getKey() != null) {
                        entryElement.setAttribute("key", String.valueOf(entry.getKey()));
                    }
                    // Simple values go in a value attribute, complex ones in a child element, and
                    // a null value in neither, so it reads back as null.
                    if (entry.getValue() != null && isSimple(entry.getValue().getClass())) {
                        entryElement.setAttribute("value", textOf(entry.getValue()));
                    } else if (entry.getValue() != null) {
                        entryElement.appendChild(writeItem(document, entry.getValue()));
                    }
                    map.appendChild(entryElement);
                }
                element.appendChild(map);
            } else {
                // A nested object is named by its field, not its TagName, because readObject finds
                // its class from the field type.
                element.appendChild(writeObject(document, fieldName, fieldValue));
            }
        }
        return element;
    }

    private Element writeItem(Document document, Object item) throws IllegalAccessException {
        if (item == null) {
            // An empty item reads back as null only when the item type is simple or unknown.
            return document.createElement(ITEM);
        }
        if (isSimple(item.getClass())) {
            Element element = document.createElement(ITEM);
            element.setAttribute("value", textOf(item));
            return element;
        }
        String tag = tagOf(item.getClass());
        // A tagged class is written under its tag so the resolver can restore the real class for
        // lists typed by a type variable.
        return writeObject(document, tag != null ? tag : ITEM, item);
    }

    private static Object newInstance(Class<?> cls) throws ReflectiveOperationException {
        // Requires a no-arg constructor, possibly private; without one NoSuchMethodException
        // aborts the whole read.
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private Object readObject(Element element, Class<?> cls) throws ReflectiveOperationException {
        Object object = newInstance(cls);
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field field : fieldsOf(cls)) {
            // Because fields are ordered base class first, a subclass field with the same XML name
            // replaces the base field here.
            fields.put(nameOf(field), field);
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            Field field = fields.get(attribute.getNodeName());
            // Attributes naming no field, or naming a non-simple field, are ignored.
            if (field != null && isSimple(field.getType())) {
                field.set(object, fromText(attribute.getNodeValue(), field.getType()));
            }
        }
        for (Element child : childElements(element)) {
            // Child elements are matched to fields by tag name; unknown children are skipped.
            Field field = fields.get(child.getTagName());
            if (field == null) {
                continue;
            }
            Class<?> type = field.getType();
            if (Collection.class.isAssignableFrom(type)) {
                field.set(object, readCollection(child, field));
            } else if (Map.class.isAssignableFrom(type)) {
                field.set(object, readMap(child, field));
            } else if (!isSimple(type)) {
                field.set(object, readObject(child, type));
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private Collection<Object> readCollection(Element element, Field field) throws ReflectiveOperationException {
        Class<?> type = field.getType();
        // An interface or abstract type such as List gets an ArrayList; a concrete type such as
        // LinkedList is built through its no-arg constructor.
        Collection<Object> items = type.isInterface() || Modifier.isAbstract(type.getModifiers())
                ? new ArrayList<>() : (Collection<Object>) newInstance(type);
        // Null for raw fields or type-variable arguments, e.g. List<T>.
        Class<?> itemType = typeArgument(field, 0);
        for (Element child : childElements(element)) {
            // A tag known to the resolver always wins over the declared item type.
            Class<?> cls = resolve(child.getTagName(), null);
            if (cls != null) {
                items.add(readObject(child, cls));
            } else if (itemType == null || isSimple(itemType)) {
                // For List<Integer>, <item value="7"/> gives 7; with no value attribute the item
                // is null, and unknown item types read as String.
                items.add(child.hasAttribute("value")
                        ? fromText(child.getAttribute("value"), itemType != null ? itemType : String.class) : null);
            } else {
                // An untagged complex item is built as the declared item type.
                items.add(readObject(child, itemType));
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private Map<Object, Object> readMap(Element element, Field field) throws ReflectiveOperationException {
        Class<?> type = field.getType();
        Map<Object, Object> map = type.isInterface() || Modifier.isAbstract(type.getModifiers())
                ? new LinkedHashMap<>() : (Map<Object, Object>) newInstance(type);
        Class<?> keyType = typeArgument(field, 0);
        Class<?> valueType = typeArgument(field, 1);
        for (Element child : childElements(element)) {
            // Keys are parsed with the declared key type or kept as strings; a missing key
            // attribute gives a null key.
            Object key = child.hasAttribute("key")
                    ? fromText(child.getAttribute("key"), keyType != null ? keyType : String.class) : null;
            Object entryValue = child.hasAttribute("value")
                    ? fromText(child.getAttribute("value"), valueType != null ? valueType : String.class) : null;
            List<Element> valueElements = childElements(child);
            // A child element replaces any value attribute, and only the first child is read.
            if (!valueElements.isEmpty()) {
                Element valueElement = valueElements.get(0);
                entryValue = readObject(valueElement, resolve(valueElement.getTagName(), valueType));
            }
            // A repeated key replaces the earlier entry's value.
            map.put(key, entryValue);
        }
        return map;
    }

    /**
     * The class of a field's type argument, or null when it is no plain class.
     */
    private static Class<?> typeArgument(Field field, int index) {
        // For Map<String, List<Foo>>, index 0 gives String but index 1 is itself parameterized and
        // gives null; wildcards also give null.
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
            if (index < arguments.length) {
                Type argument = arguments[index];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
            }
        }
        return null;
    }

    private static List<Element> childElements(Element element) {
        List<Element> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text nodes, including whitespace added by pretty printing, are dropped, so indented
            // files read back the same.
            if (nodes.item(i) instanceof Element) {
                children.add((Element) nodes.item(i));
            }
        }
        return children;
    }
}

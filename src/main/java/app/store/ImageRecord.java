/*
 * Serializable holder for an index, a count and a text value.
 */
package app.store;

import java.io.Serializable;

public class ImageRecord implements Serializable {
    public int index;
    public int count;
    public String text;
}

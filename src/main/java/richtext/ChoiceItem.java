package richtext;

import cn.fenvinor.view.richeditor.ItemType2;

/**
 * One entry of a tool bar drop menu: a COLOR entry holds its text (a colour "#AARRGGBB", a font
 * name or a size), a PICTURE entry an image resource.
 */
public class ChoiceItem {

    private final ItemType2 type;
    private final String value;
    private final int imageRes;

    public ChoiceItem(ItemType2 type, String value) {
        this.type = type;
        this.value = value;
        this.imageRes = 0;
    }

    public ChoiceItem(ItemType2 type, int imageRes) {
        this.type = type;
        // A PICTURE item's value is empty, so PICTURE items differ only by imageRes.
        this.value = "";
        this.imageRes = imageRes;
    }

    public ItemType2 getType() {
        return type;
    }

    public String getText() {
        return value;
    }

    public String getValue() {
        return value;
    }

    /**
     * An item equals another item of the same type and value, and the plain string of its value
     * (the drop menu compares items with the selected string).
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return o.equals(value);
        }
        if (!(o instanceof ChoiceItem)) {
            return false;
        }
        ChoiceItem other = (ChoiceItem) o;
        return type == other.type && imageRes == other.imageRes && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        // The hash uses the value alone, so an item hashes like its value string, and items equal
        // by equals share a hash.
        return value.hashCode();
    }
}

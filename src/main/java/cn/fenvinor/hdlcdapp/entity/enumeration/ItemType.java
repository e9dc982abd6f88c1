package cn.fenvinor.hdlcdapp.entity.enumeration;

/**
 * Kind of a RecyclerViewDataModel row; the adapters use ordinal() as the view type.
 */
public enum ItemType {
    /**
     * Adapters use ordinal() as the view type, so reordering constants changes them.
     */
    FONT_SIZE,
    FONT_AUTO,
    TEXT_EFFECT,
    IMAGE_EFFECT
}

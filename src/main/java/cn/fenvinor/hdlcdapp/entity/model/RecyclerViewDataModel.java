/*
 * Base for list row models, holding an ItemType that stays null until setItemType is called.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;

public class RecyclerViewDataModel {

    protected ItemType mItemType;




    public ItemType getItemType() {
        return mItemType;
    }

    public void setItemType(ItemType itemType) {
        mItemType = itemType;
    }
}

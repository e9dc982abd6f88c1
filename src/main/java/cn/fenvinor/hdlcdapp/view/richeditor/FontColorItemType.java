/*
 * Kinds of picker entry: a value shown as a swatch or text, or a picture.
 */
package cn.fenvinor.hdlcdapp.view.richeditor;

public enum FontColorItemType {
    COLOR,

    PICTURE
}

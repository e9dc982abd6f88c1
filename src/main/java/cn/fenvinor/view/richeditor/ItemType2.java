/*
 * Kinds of drop-menu row: a color entry or a picture entry.
 */
package cn.fenvinor.view.richeditor;

public enum ItemType2 {

    COLOR, PICTURE;

}

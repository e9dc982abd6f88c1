/*
 * Toolbar view that shows and edits the text style of an attached RichEditor. Each button toggles
 * a flag (bold, italic, underline), sets an alignment, selects all, or opens a ColorPickerPopup
 * listing font names, sizes, text colors or background colors. A choice first updates this view's
 * own state and highlight through the public setters. Then, if an editor is attached, it pushes
 * the same value to the editor. In the other direction, the editor calls applyStyle, setAlignment
 * and setFontName through RichEditListener, and these only refresh the display. Supply the option
 * lists through the set...List methods before the matching picker opens.
 */
package cn.fenvinor.hdlcdapp.view.richeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvinor.hdlcdapp.R;

import java.util.ArrayList;
import java.util.List;

import richtext.ColorItem;
import richtext.RichEditListener;
import richtext.RichEditor;

/**
 * Acts as both the control panel and the RichEditListener, so the editor can report the style at
 * its selection back into the same fields.
 */
public class RichEditToolBar extends FrameLayout implements RichEditListener {

    private Context context;
    private List<String> fontNames = new ArrayList<>();
    private List<String> fontSizes = new ArrayList<>();
    private List<String> fontColors = new ArrayList<>();

    /**
     * Last known style. The toggles invert these values, so they only match the editor while it
     * keeps reporting through applyStyle.
     */
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private String verticalAlignment;
    private String horizontalAlignment;
    /**
     * ARGB color ints. A bgColor of 0 means no background and is drawn as the transparent
     * resource.
     */
    private int fontColor;
    private String fontName;
    /**
     * -1 stands for a size that could not be parsed. The display then falls back to the first
     * entry of fontSizes.
     */
    private int fontSize;
    private int bgColor;
    /**
     * Passed to every popup this toolbar creates.
     */
    private boolean dropMenuFocusable;

    private View fontNameButton;
    private View fontSizeButton;
    private View fontColorButton;
    private View bgColorButton;
    private TextView fontNameText;
    private TextView fontSizeText;

    private View fontColorView;
    private View bgColorView;

    private ViewGroup boldButton;
    private ViewGroup italicButton;
    private ViewGroup underlineButton;
    private ViewGroup alignLeftButton;
    private ViewGroup alignCenterButton;
    private ViewGroup alignRightButton;
    private ViewGroup alignTopButton;
    private ViewGroup alignMiddleButton;
    private ViewGroup alignBottomButton;
    private ViewGroup selectAllButton;
    protected RichEditor richEditor;

    public RichEditToolBar(Context context) {
        super(context);
        // Code-created toolbars always use the second layout.
        initView(context, 2);
    }

    public RichEditToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichEditToolBar);
        int layoutType = 2;
        if (typedArray != null) {
            // With XML attributes, index 0 of the styleable is read with a default of 1. Value 1
            // selects layout_rich_text_toolbar, and any other value selects
            // layout_rich_text_toolbar2.
            layoutType = typedArray.getInt(0, 1);
            typedArray.recycle();
        }
        initView(context, layoutType);
    }

    /**
     * Both layouts must contain every id looked up here, because each found view immediately gets
     * a click listener.
     */
    private void initView(Context context, int layoutType) {
        this.context = context;
        View view;
        if (layoutType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_rich_text_toolbar, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_rich_text_toolbar2, this);
        }
        fontNameButton = view.findViewById(R.id.btn_font_name);
        fontSizeButton = view.findViewById(R.id.btn_font_size);
        fontColorButton = view.findViewById(R.id.btn_font_color);
        bgColorButton = view.findViewById(R.id.btn_bg_color);

        fontNameText = view.findViewById(R.id.tv_font_name);
        fontSizeText = view.findViewById(R.id.tv_font_size);

        fontColorView = view.findViewById(R.id.view_font_color);
        bgColorView = view.findViewById(R.id.view_bg_color);

        boldButton = view.findViewById(R.id.btn_bold);
        italicButton = view.findViewById(R.id.btn_italic);
        underlineButton = view.findViewById(R.id.btn_underline);
        alignLeftButton = view.findViewById(R.id.btn_align_left);
        alignCenterButton = view.findViewById(R.id.btn_align_center);
        alignRightButton = view.findViewById(R.id.btn_align_right);
        alignTopButton = view.findViewById(R.id.btn_align_top);
        alignMiddleButton = view.findViewById(R.id.btn_align_middle);
        alignBottomButton = view.findViewById(R.id.btn_align_bottom);

        selectAllButton = view.findViewById(R.id.btn_select_all);

        fontNameButton.setOnClickListener(v -> onFontNameClick(v));
        fontSizeButton.setOnClickListener(v -> onFontSizeClick(v));
        fontColorButton.setOnClickListener(v -> onFontColorClick(v));
        bgColorButton.setOnClickListener(v -> onBgColorClick(v));

        boldButton.setOnClickListener(v->onBoldClick(v));
        italicButton.setOnClickListener(v->onItalicClick(v));
        underlineButton.setOnClickListener(v->onUnderlineClick(v));
        alignLeftButton.setOnClickListener(v->onAlignLeftClick(v));
        alignCenterButton.setOnClickListener(v->onAlignCenterClick(v));
        alignRightButton.setOnClickListener(v->onAlignRightClick(v));
        alignTopButton.setOnClickListener(v->onAlignTopClick(v));
        alignMiddleButton.setOnClickListener(v->onAlignMiddleClick(v));
        alignBottomButton.setOnClickListener(v->onAlignBottomClick(v));
        selectAllButton.setOnClickListener(v->onSelectAllClick(v));
    }

    private void onFontNameClick(View v) {
        showFontNamePicker();
    }

    private void onFontSizeClick(View v) {
        showFontSizePicker();
    }

    private void onFontColorClick(View v) {
        showFontColorPicker();
    }

    private void onBgColorClick(View v) {
        showBgColorPicker();
    }

    private void onBoldClick(View v) {
        toggleBold();
    }

    private void onItalicClick(View v) {
        toggleItalic();
    }

    private void onUnderlineClick(View v) {
        toggleUnderline();
    }

    private void onAlignLeftClick(View v) {
        alignLeft();
    }

    private void onAlignCenterClick(View v) {
        alignCenter();
    }

    private void onAlignRightClick(View v) {
        alignRight();
    }
    private void onAlignTopClick(View v){
        alignTop();
    }
    private void onAlignMiddleClick(View v){
        alignMiddle();
    }
    private void onAlignBottomClick(View v){
        alignBottom();
    }
    private void onSelectAllClick(View v){
        selectAll();
    }


    /**
     * A COLOR entry is parsed, for example "#FF3399FF" becomes 0xFF3399FF, then shown and applied.
     * The PICTURE entry clears the background to 0 in both the view and the editor.
     */
    private void onBgColorSelected(ColorItem item) {
        switch (item.getType()) {
            case COLOR: {
                int colorValue = Color.parseColor(item.getValue());
                setBgColor(colorValue);
                if (richEditor != null) {
                    richEditor.setBgColorSelectedArea(bgColor);
                }
                break;
            }
            case PICTURE: {
                setBgColor(0);
                if (richEditor != null) {
                    richEditor.setBgColorSelectedArea(0);
                }
                break;
            }
        }
    }

    private void onFontColorSelected(ColorItem item) {
        // Color.parseColor throws on a string it cannot read. Entries from setFontColorList always
        // carry '#' plus the added alpha.
        int colorValue = Color.parseColor(item.getValue());
        setFontColor(colorValue);
        if (richEditor != null) {
            richEditor.setColorForSelectedText(fontColor);
        }
    }

    private void onFontNameSelected(ColorItem item) {
        setFontName(item.getValue());
        if (richEditor != null) {
            richEditor.setFontName(item.getValue());
        }
    }

    /**
     * A non-numeric entry such as "abc" is caught and leaves -1. That -1 is then stored, shown as
     * the first size in the list, and sent to the editor.
     */
    private void onFontSizeSelected(ColorItem item) {
        int sizeValue = -1;
        try {
            sizeValue = Integer.parseInt(item.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFontSize(sizeValue);
        if (richEditor != null) {
            richEditor.setSizeForSelectedText(fontSize);
        }
    }

    /**
     * Each alignment action updates the local state and highlight first, then passes the stored
     * value to the editor, so the buttons react even with no editor attached.
     */
    private void alignBottom() {
        setVerticalAlignment("bottom");
        if (richEditor != null) {
            richEditor.setVerticalAlignment(verticalAlignment);
        }

    }

    private void alignCenter() {
        setHorizontalAlignment("center");
        if (richEditor != null) {
            richEditor.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void alignLeft() {
        setHorizontalAlignment("left");
        if (richEditor != null) {
            richEditor.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void alignMiddle() {
        setVerticalAlignment("middle");
        if (richEditor != null) {
            richEditor.setVerticalAlignment(verticalAlignment);
        }
    }

    private void alignRight() {
        setHorizontalAlignment("right");
        if (richEditor != null) {
            richEditor.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void alignTop() {
        setVerticalAlignment("top");
        if (richEditor != null) {
            richEditor.setVerticalAlignment(verticalAlignment);
        }
    }

    /**
     * The flag is flipped before the editor call, so the editor receives the new value: a bold
     * value of false becomes true and is sent as true.
     */
    private void toggleBold() {
        setBold(!bold);
        if (richEditor != null) {
            richEditor.setBoldForSelectedText(bold);
        }
    }

    private void toggleItalic() {
        setItalic(!italic);
        if (richEditor != null) {
            richEditor.setItalicForSelectedText(italic);
        }
    }

    private void toggleUnderline() {
        setUnderline(!underline);
        if (richEditor != null) {
            richEditor.setUnderlineForSelectedText(underline);
        }
    }

    /**
     * Only forwards to the editor; no toolbar state changes.
     */
    private void selectAll(){
        if (richEditor!=null) {
            richEditor.selectAll();
        }
    }

    /**
     * A new popup is built on each click. The list starts with the PICTURE entry at index 0,
     * followed by one COLOR entry for each text color.
     */
    private void showBgColorPicker() {
        List<String> fontColorList = getFontColorList();
        List<ColorItem> colorItems = new ArrayList<>();
        colorItems.add(new ColorItem(FontColorItemType.PICTURE, R.drawable.svg_add));
        for (String color : fontColorList) {
            ColorItem item = new ColorItem(FontColorItemType.COLOR, color);
            colorItems.add(item);
        }
        ColorPickerPopup popup = new ColorPickerPopup(context);
        popup.setFocusable(dropMenuFocusable);
        popup.setWidth(dp2px(context, 80));
        popup.setHeight(dp2px(context, 180));
        // The selection is the decimal form of the int, for example 0xFF3399FF gives "-13395457".
        // It is compared with item values and resource ids, and when nothing is equal the list
        // scrolls to 0.
        popup.showItems(colorItems, String.valueOf(bgColor));
        // The listener is attached before showAsDropDown, so it is in place before the user can
        // tap.
        popup.setOnItemClickListener(item -> {
            onBgColorSelected(item);
        });
        popup.showAsDropDown(bgColorButton);
    }

    private void showFontColorPicker() {
        ColorPickerPopup popup = new ColorPickerPopup(context);
        popup.setFocusable(dropMenuFocusable);
        popup.setWidth(dp2px(context, 80));
        popup.setHeight(dp2px(context, 180));
        popup.showColors(getFontColorList(), String.valueOf(fontColor));
        popup.setOnItemClickListener(item -> {
            onFontColorSelected(item);
        });
        popup.showAsDropDown(fontColorButton);
    }

    private void showFontNamePicker() {
        ColorPickerPopup popup = new ColorPickerPopup(context);
        popup.setFocusable(dropMenuFocusable);
        // Uses the button's measured width, which is 0 if the toolbar has not been laid out yet.
        popup.setWidth(fontNameButton.getWidth());
        popup.setHeight(dp2px(context, 180));
        popup.showColors(getFontNameList(), String.valueOf(fontName));
        popup.setOnItemClickListener(item -> {
            onFontNameSelected(item);
        });
        popup.showAsDropDown(fontNameButton);
    }

    private void showFontSizePicker() {
        ColorPickerPopup popup = new ColorPickerPopup(context);
        popup.setFocusable(dropMenuFocusable);
        popup.setWidth(dp2px(context, 50));
        popup.setHeight(dp2px(context, 180));
        String sizeValue;
        // Needs a non-empty fontSizes list when fontSize is -1, because the first entry stands in
        // as the selection.
        if (fontSize == -1) {
            sizeValue = fontSizes.get(0);
        } else {
            sizeValue = String.valueOf(fontSize);
        }
        popup.showColors(getFontSizeList(), sizeValue);
        popup.setOnItemClickListener(item -> {
            onFontSizeSelected(item);
        });
        popup.showAsDropDown(fontSizeButton);
    }

    /**
     * Only the group's first child is tinted: a translucent blue when on, and background resource
     * 0 (none) when off. Every button group needs at least one child.
     */
    private void highlightGroup(boolean highlight, ViewGroup buttonGroup) {
        if (highlight) {
            buttonGroup.getChildAt(0).setBackgroundColor(Color.parseColor("#4C3399ff"));
        } else {
            buttonGroup.getChildAt(0).setBackgroundResource(0);
        }

    }


    @Override
    public void applyStyle(boolean bold, boolean italic, boolean underline, int fontSize, int fontColor, int bgColor) {
        setBold(bold);
        setItalic(italic);
        setUnderline(underline);
        setFontSize(fontSize);
        setFontColor(fontColor);
        setBgColor(bgColor);
    }

    @Override
    public void setAlignment(String verticalAlignment, String horizontalAlignment) {
        setVerticalAlignment(verticalAlignment);
        setHorizontalAlignment(horizontalAlignment);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes reach the next picker.
     */
    public List<String> getFontColorList() {
        return this.fontColors;
    }

    public List<String> getFontNameList() {
        return this.fontNames;
    }

    public List<String> getFontSizeList() {
        return this.fontSizes;
    }

    /**
     * A non-zero color is drawn as a rectangle with a 10-pixel corner radius. A color of 0 shows
     * the transparent resource instead.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
        if (color != 0) {
            GradientDrawable drawable = new GradientDrawable();
            float v = 10;
            drawable.setCornerRadius(v);
            drawable.setColor(color);
            bgColorView.setBackground(drawable);
        } else {
            bgColorView.setBackgroundResource(R.drawable.background_transparent);
        }
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        highlightGroup(bold, boldButton);
    }

    public void setDropMenuFocusable(boolean dropMenuFocusable) {
        this.dropMenuFocusable = dropMenuFocusable;
    }

    /**
     * Unlike setBgColor, there is no special case, so 0 draws a fully transparent swatch.
     */
    public void setFontColor(int color) {
        this.fontColor = color;
        GradientDrawable drawable = new GradientDrawable();
        float v = 10;
        drawable.setCornerRadius(v);
        drawable.setColor(color);
        fontColorView.setBackground(drawable);
    }

    /**
     * Prefixes full alpha after removing '#', so "#3399FF" and "3399FF" both become "#FF3399FF".
     * Only six-digit input yields the eight-digit form that the popup draws as a swatch. A null
     * list leaves the list empty.
     */
    public void setFontColorList(List<String> fontColors) {
        this.fontColors.clear();
        if (fontColors != null) {
            for (String color : fontColors) {
                String newColor = "#FF" + color.replace("#", "");//补满A

                this.fontColors.add(newColor);
            }
        }
    }

    @Override
    public void setFontName(String fontName) {
        // The field keeps null, while the label shows "". The font name picker then receives
        // String.valueOf(null), which is "null", as its selection.
        this.fontName = fontName;
        if (fontName == null) {
            fontName = "";
        }
        fontNameText.setText(fontName);
    }

    public void setFontNameList(List<String> fontNames) {
        this.fontNames.clear();
        if (fontNames != null) {
            this.fontNames.addAll(fontNames);
        }
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // -1 shows the first configured size, so fontSizes must not be empty at that point.
        if (fontSize == -1) {
            fontSizeText.setText(fontSizes.get(0));
        } else {
            fontSizeText.setText(String.valueOf(fontSize));
        }
    }

    /**
     * Copies the given entries into the existing list, so references from getFontSizeList stay
     * valid.
     */
    public void setFontSizeList(List<String> fontSizes) {
        this.fontSizes.clear();
        if (fontSizes != null) {
            this.fontSizes.addAll(fontSizes);
        }
    }

    /**
     * "center" highlights only the center button. Any other string, or null, leaves all three
     * unhighlighted.
     */
    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        highlightGroup("left".equals(horizontalAlignment), alignLeftButton);
        highlightGroup("center".equals(horizontalAlignment), alignCenterButton);
        highlightGroup("right".equals(horizontalAlignment), alignRightButton);
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        highlightGroup(italic, italicButton);
    }

    @Override
    public void setRichEditText(RichEditor richEditText) {
        this.richEditor = richEditText;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        highlightGroup(underline, underlineButton);
    }

    /**
     * Matches the strings "top", "middle" and "bottom" that the alignment actions send.
     */
    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        highlightGroup("top".equals(verticalAlignment), alignTopButton);
        highlightGroup("middle".equals(verticalAlignment), alignMiddleButton);
        highlightGroup("bottom".equals(verticalAlignment), alignBottomButton);
    }

    /**
     * Rounds to the nearest pixel. For example, 80 dp at density 2.75 gives 80 × 2.75 + 0.5 =
     * 220.5, which is truncated to 220.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}

/*
 * A formatting toolbar that inflates a one- or two-row layout, wires each button to a handler, and
 * relays choices to an attached RichTextEditor. Each action first updates the toolbar's own state
 * and highlights through its public setters. It then forwards the new value to the editor when one
 * was set with setRichEditText; with no editor, only the toolbar changes. Font name, size and
 * color choices come from DropMenuPopup lists, which must be filled through the list setters
 * before a picker opens. As a TextStyleListener, updateStyle lets the editor side push styles back
 * into the display without calling the editor.
 */
package cn.fenvinor.view.richeditor;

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

import cn.fenvinor.view.R;

import java.util.ArrayList;
import java.util.List;

import richtext.ChoiceItem;
import richtext.RichTextEditor;
import richtext.TextStyleListener;

public class RichEditToolBar extends FrameLayout implements TextStyleListener {
    private View fontNameButton;
    private View fontSizeButton;
    private View fontColorButton;
    private View bgColorButton;
    private TextView fontNameText;
    private TextView fontSizeText;
    private View fontColorView;
    private View bgColorView;
    private ViewGroup imageCopyView;
    private ViewGroup imagePasteView;
    private ViewGroup boldView;
    private ViewGroup italicView;
    private ViewGroup underlineView;
    private ViewGroup alignLeftView;
    private ViewGroup alignCenterView;
    private ViewGroup alignRightView;
    private ViewGroup alignTopView;
    private ViewGroup alignMiddleView;
    private ViewGroup alignBottomView;
    private ViewGroup selectAllView;
    private ViewGroup copyView;
    private ViewGroup pasteView;
    /**
     * Target of every forwarded action; it stays null until setRichEditText, and each forwarding
     * call checks for that.
     */
    protected RichTextEditor richTextEditor;
    private List<String> fontNameList = new ArrayList<>();
    private List<String> fontSizeList = new ArrayList<>();
    private List<String> fontColorList = new ArrayList<>();
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int fontSize;
    private int fontColor;
    private int bgColor;
    private String fontName;
    private String verticalAlignment;
    private String horizontalAlignment;
    /**
     * Read when a picker opens, so a change applies only to pickers opened afterwards.
     */
    private boolean dropMenuFocusable;
    private Context context;

    public RichEditToolBar(@NonNull Context context) {
        super(context);
        // Without attributes the two-row layout is used.
        initViews(context, 2);
    }

    public RichEditToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int lineCount;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichEditToolBar);

        if (a != null) {
            // From XML the default is 1, so the one-row layout is used when lineCount is not
            // given. Only the value 1 picks that layout; any other value gives the two-row one.
            lineCount = a.getInt(R.styleable.RichEditToolBar_lineCount, 1);
            a.recycle();
        } else {
            lineCount = 2;
        }
        initViews(context, lineCount);
    }

    private void onFontNameClick(View view) {
        showFontNamePicker();
    }

    private void onFontSizeClick(View view) {
        showFontSizePicker();
    }

    private void onAlignTopClick(View view) {
        applyAlignTop();
    }

    private void onAlignMiddleClick(View view) {
        applyAlignMiddle();
    }

    private void onAlignBottomClick(View view) {
        applyAlignBottom();
    }

    private void onSelectAllClick(View view) {
        selectAll();
    }

    private void onCopyClick(View view) {
        copy();
    }

    private void onImageCopyClick(View view) {
        copy();
    }

    private void onPasteClick(View view) {
        paste();
    }

    private void onImagePasteClick(View view) {
        paste();
    }

    private void onFontColorClick(View view) {
        showFontColorPicker();
    }

    private void onBgColorClick(View view) {
        showBgColorPicker();
    }

    private void onBoldClick(View view) {
        toggleBold();
    }

    private void onItalicClick(View view) {
        toggleItalic();
    }

    private void onUnderlineClick(View view) {
        toggleUnderline();
    }

    private void onAlignLeftClick(View view) {
        applyAlignLeft();
    }

    private void onAlignCenterClick(View view) {
        applyAlignCenter();
    }

    private void onAlignRightClick(View view) {
        applyAlignRight();
    }

    private void onBgColorItemSelected(ChoiceItem item) {
        // COLOR entries carry a color string parsed with Color.parseColor, which throws
        // IllegalArgumentException on a malformed value. The PICTURE entry, listed first by
        // showBgColorPicker, means no background: 0 is stored and sent, and setBgColor then shows
        // the pattern drawable.
        switch (item.getType()) {
            case COLOR:
                setBgColor(Color.parseColor(item.getValue()));
                if (richTextEditor != null) {
                    richTextEditor.setBgColorSelectedArea(bgColor);
                }
                break;

            case PICTURE:
                setBgColor(0);
                if (richTextEditor != null) {
                    richTextEditor.setBgColorSelectedArea(0);
                }
                break;
            default:
                break;
        }
    }

    private void onFontColorItemSelected(ChoiceItem item) {
        setFontColor(Color.parseColor(item.getValue()));
        if (richTextEditor != null) {
            richTextEditor.setColorForSelectedText(fontColor);
        }
    }

    private void onFontNameItemSelected(ChoiceItem item) {
        setFontName(item.getValue());
        if (richTextEditor != null) {
            richTextEditor.setFontName(item.getValue());
        }
    }

    private void onFontSizeItemSelected(ChoiceItem item) {
        // -1 is the fallback when the value does not parse as an int. Example: a value of "12sp"
        // leaves -1, the label then shows the first fontSizeList entry, and -1 is still forwarded
        // to the editor.
        int size = -1;
        try {
            size = Integer.parseInt(item.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setFontSize(size);
        if (richTextEditor != null) {
            richTextEditor.setSizeForSelectedText(fontSize);
        }
    }

    private void applyAlignBottom() {
        setVerticalAlignment("bottom");
        if (richTextEditor != null) {
            richTextEditor.setVerticalAlignment(verticalAlignment);
        }
    }

    private void applyAlignCenter() {
        setHorizontalAlignment("center");
        if (richTextEditor != null) {
            richTextEditor.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void applyAlignLeft() {
        setHorizontalAlignment("left");
        if (richTextEditor != null) {
            richTextEditor.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void applyAlignMiddle() {
        setVerticalAlignment("middle");
        if (richTextEditor != null) {
            richTextEditor.setVerticalAlignment(verticalAlignment);
        }
    }

    private void applyAlignRight() {
        setHorizontalAlignment("right");
        if (richTextEditor != null) {
            richTextEditor.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void applyAlignTop() {
        setVerticalAlignment("top");
        if (richTextEditor != null) {
            richTextEditor.setVerticalAlignment(verticalAlignment);
        }
    }

    private void toggleBold() {
        // The stored flag flips first and the new value is sent; for example, bold false becomes
        // true and the editor gets true. After updateStyle reports a style from the editor, the
        // next toggle starts from that value.
        setBold(!bold);
        if (richTextEditor != null) {
            richTextEditor.setBoldForSelectedText(bold);
        }
    }

    private void toggleItalic() {
        setItalic(!italic);
        if (richTextEditor != null) {
            richTextEditor.setItalicForSelectedText(italic);
        }
    }

    private void toggleUnderline() {
        setUnderline(!underline);
        if (richTextEditor != null) {
            richTextEditor.setUnderlineForSelectedText(underline);
        }
    }

    private void selectAll() {
        if (richTextEditor != null) {
            richTextEditor.selectAll();
        }
    }

    /**
     * The list starts with a PICTURE entry meaning no background, followed by one COLOR entry per
     * font color, so the background and font pickers share one color list. The current value is
     * passed as String.valueOf(bgColor), a decimal int.
     */
    private void showBgColorPicker() {
        List<String> colors = getFontColorList();
        List<ChoiceItem> dropMenuColorItems = new ArrayList<>();
        dropMenuColorItems.add(new ChoiceItem(ItemType2.PICTURE, R.drawable.bg_default_font));
        for (String color : colors) {
            dropMenuColorItems.add(new ChoiceItem(ItemType2.COLOR, color));
        }
        DropMenuPopup popup = new DropMenuPopup(context);
        popup.setFocusable(dropMenuFocusable);
        // Popup sizes are given in dp and converted with dpToPx for the screen density.
        popup.setWidth(dpToPx(context, 80));
        popup.setHeight(dpToPx(context, 180));
        popup.setItems(dropMenuColorItems,
                String.valueOf(bgColor));
        popup.setOnItemSelectedListener(item -> {
            onBgColorItemSelected(item);
        });
        popup.showAsDropDown(bgColorButton);
    }

    private void copy() {
        if (richTextEditor != null) {
            richTextEditor.copyText();
        }
    }

    private void showFontColorPicker() {
        DropMenuPopup popup = new DropMenuPopup(context);
        popup.setFocusable(dropMenuFocusable);
        popup.setWidth(dpToPx(context, 80));
        popup.setHeight(dpToPx(context, 180));
        popup.setColorItems(getFontColorList(),
                String.valueOf(fontColor));
        popup.setOnItemSelectedListener(item -> {
            onFontColorItemSelected(item);
        });
        popup.showAsDropDown(fontColorButton);
    }

    private void showFontNamePicker() {
        DropMenuPopup popup = new DropMenuPopup(context);
        popup.setFocusable(dropMenuFocusable);
        // The width matches the font name button, so the button must already be laid out; before
        // layout getWidth returns 0.
        popup.setWidth(fontNameButton.getWidth());
        popup.setHeight(dpToPx(context, 180));
        // When no font has been chosen, String.valueOf passes the text "null" as the current
        // value.
        popup.setColorItems(getFontNameList(),
                String.valueOf(fontName));
        popup.setOnItemSelectedListener(item -> {
            onFontNameItemSelected(item);
        });
        popup.showAsDropDown(fontNameButton);
    }

    private void showFontSizePicker() {
        DropMenuPopup popup = new DropMenuPopup(context);
        popup.setFocusable(dropMenuFocusable);
        popup.setWidth(dpToPx(context, 50));
        popup.setHeight(dpToPx(context, 180));
        // A fontSize of -1 means no size, and the first entry of fontSizeList is then marked as
        // current. The list must be non-empty or get(0) throws IndexOutOfBoundsException.
        String fontSizeStr = fontSize == -1 ? fontSizeList.get(0)
                : String.valueOf(fontSize);
        popup.setColorItems(getFontSizeList(),
                fontSizeStr);

        popup.setOnItemSelectedListener(item -> {
            onFontSizeItemSelected(item);
        });
        popup.showAsDropDown(fontSizeButton);
    }

    private void paste() {
        if (richTextEditor != null) {
            richTextEditor.pasteText();
        }
    }

    /**
     * Highlights the option's first child rather than the container, so every option view needs at
     * least one child. setBackgroundResource(0) removes the background entirely.
     */
    private void highlightOption(boolean isHighlight, ViewGroup optionView) {
        if (isHighlight) {
            optionView.getChildAt(0).setBackgroundColor(Color.parseColor("#4C3399ff"));
        } else {
            optionView.getChildAt(0).setBackgroundResource(0);
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dpToPx(Context context, float f) {
        return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews(Context context, int lineCount) {
        this.context = context;
        View root;
        if (lineCount == 1) {
            root = LayoutInflater.from(context).inflate(R.layout.rich_edit_tool_bar_one_line, this);
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.rich_edit_tool_bar, this);
        }

        // Every id is looked up in whichever layout was inflated; the listeners set below need
        // each of these buttons to exist there, or setOnClickListener throws NullPointerException.
        fontNameButton = root.findViewById(R.id.fl_font_type);
        fontSizeButton = root.findViewById(R.id.fl_font_size);
        fontColorButton = root.findViewById(R.id.ll_font_color);
        bgColorButton = root.findViewById(R.id.ll_bg_color);
        fontNameText = root.findViewById(R.id.tv_font_name);
        fontSizeText = root.findViewById(R.id.tv_font_size);
        fontColorView = root.findViewById(R.id.view_font_color);
        bgColorView = root.findViewById(R.id.view_bg_color);
        boldView = root.findViewById(R.id.ll_font_bold);
        italicView = root.findViewById(R.id.ll_font_italic);
        underlineView = root.findViewById(R.id.ll_font_under_line);
        underlineView = root.findViewById(R.id.ll_font_under_line);
        alignLeftView = root.findViewById(R.id.ll_font_align_left);
        alignCenterView = root.findViewById(R.id.ll_font_align_center);
        alignRightView = root.findViewById(R.id.ll_font_align_right);
        alignTopView = root.findViewById(R.id.ll_font_align_top);
        alignMiddleView = root.findViewById(R.id.ll_font_align_middle);
        alignBottomView = root.findViewById(R.id.ll_font_align_bottom);
        selectAllView = root.findViewById(R.id.ll_select_all);
        ViewGroup selectZHView = root.findViewById(R.id.ll_select_zh_clipboard);
        ViewGroup selectClipboardView = root.findViewById(R.id.ll_select_clipboard);
        copyView = root.findViewById(R.id.ll_select_copy);
        pasteView = root.findViewById(R.id.ll_select_paste);
        imageCopyView = root.findViewById(R.id.ll_img_select_copy);
        imagePasteView = root.findViewById(R.id.ll_img_select_paste);

        // 设置点击监听
        fontNameButton.setOnClickListener(this::onFontNameClick);
        // The image copy and paste buttons share copy() and paste() with the plain ones, so both
        // pairs reach the editor's copyText and pasteText.
        fontSizeButton.setOnClickListener(this::onFontSizeClick);
        fontColorButton.setOnClickListener(this::onFontColorClick);
        bgColorButton.setOnClickListener(this::onBgColorClick);
        boldView.setOnClickListener(this::onBoldClick);
        italicView.setOnClickListener(this::onItalicClick);
        underlineView.setOnClickListener(this::onUnderlineClick);
        alignLeftView.setOnClickListener(this::onAlignLeftClick);
        alignCenterView.setOnClickListener(this::onAlignCenterClick);
        alignRightView.setOnClickListener(this::onAlignRightClick);
        alignTopView.setOnClickListener(this::onAlignTopClick);
        alignMiddleView.setOnClickListener(this::onAlignMiddleClick);
        alignBottomView.setOnClickListener(this::onAlignBottomClick);
        selectAllView.setOnClickListener(this::onSelectAllClick);
        copyView.setOnClickListener(this::onCopyClick);
        imageCopyView.setOnClickListener(this::onImageCopyClick);
        pasteView.setOnClickListener(this::onPasteClick);
        imagePasteView.setOnClickListener(this::onImagePasteClick);
    }

    /**
     * Only updates fields and visuals through the setters and never calls richTextEditor, so an
     * editor reporting its style here gets no call back. The -1 rule of setFontSize applies to
     * fontSize.
     */
    @Override
    public void updateStyle(boolean isBold, boolean isItalic, boolean isUnderline, int fontSize, int fontColor,
                  int bgColor) {
        setBold(isBold);
        setItalic(isItalic);
        setUnderline(isUnderline);
        setFontSize(fontSize);
        setFontColor(fontColor);
        setBgColor(bgColor);
    }

    public List<String> getFontColorList() {
        return fontColorList;
    }

    public List<String> getFontNameList() {
        return fontNameList;
    }

    public List<String> getFontSizeList() {
        return fontSizeList;
    }

    /**
     * 0 stands for no background color and shows the pattern drawable; any other value is drawn as
     * a swatch with a 10 px corner radius.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
        if (color != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(10);
            gradientDrawable.setColor(color);
            bgColorView.setBackground(gradientDrawable);
        } else {
            bgColorView.setBackgroundResource(R.drawable.font_bg_repeat);
        }
    }

    public void setBold(boolean isBold) {
        this.bold = isBold;
        highlightOption(isBold, boldView);
    }

    public void setDropMenuFocusable(boolean flag) {
        dropMenuFocusable = flag;

    }

    /**
     * Unlike setBgColor, there is no special case for 0, so a 0 color gives a transparent swatch.
     */
    public void setFontColor(int color) {
        this.fontColor = color;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(color);
        fontColorView.setBackground(gradientDrawable);
    }

    /**
     * Each entry is stored as #FF plus its digits with any '#' removed, giving full alpha in
     * Color.parseColor's #AARRGGBB form. For example, "#3399FF" and "3399FF" both become
     * "#FF3399FF". Entries must therefore be six-digit RGB, and a null list only clears.
     */
    public void setFontColorList(List<String> fontColors) {
        fontColorList.clear();
        if (fontColors != null) {
            for (String color : fontColors) {
                fontColorList.add("#FF" + color.replace("#", ""));
            }

        }
    }

    public void setFontName(String font) {
        this.fontName = font;
        fontNameText.setText(font == null ? "" : font);
    }

    /**
     * Copies the names into the toolbar's own list; a null argument only clears it.
     */
    public void setFontNameList(List<String> names) {
        fontNameList.clear();
        if (names != null) {
            fontNameList.addAll(names);
        }
    }

    /**
     * -1 means no size and shows the first fontSizeList entry, so the size list must be set before
     * this is called with -1.
     */
    public void setFontSize(int size) {
        this.fontSize = size;
        if (size == -1) {
            fontSizeText.setText(fontSizeList.get(0));
        } else {
            fontSizeText.setText(String.valueOf(size));
        }
    }

    public void setFontSizeList(List<String> fontSizes) {
        fontSizeList.clear();
        if (fontSizes != null) {
            fontSizeList.addAll(fontSizes);
        }
    }

    /**
     * Highlights only the option whose name equals alignment; any other string, or null, clears
     * all three.
     */
    public void setHorizontalAlignment(String alignment) {
        this.horizontalAlignment = alignment;
        highlightOption("left".equals(alignment), alignLeftView);
        highlightOption("center".equals(alignment), alignCenterView);
        highlightOption("right".equals(alignment), alignRightView);
    }

    public void setItalic(boolean isItalic) {
        this.italic = isItalic;
        highlightOption(isItalic, italicView);
    }

    /**
     * Only stores the reference; the toolbar does not read the editor's current style here, so its
     * display changes only through its own actions or updateStyle.
     */
    public void setRichEditText(RichTextEditor editText) {
        this.richTextEditor = editText;
    }

    public void setUnderline(boolean isUnderline) {
        this.underline = isUnderline;
        highlightOption(isUnderline, underlineView);
    }

    /**
     * Same rule as setHorizontalAlignment, for top, middle and bottom.
     */
    public void setVerticalAlignment(String alignment) {
        this.verticalAlignment = alignment;
        highlightOption("top".equals(alignment), alignTopView);
        highlightOption("middle".equals(alignment), alignMiddleView);
        highlightOption("bottom".equals(alignment), alignBottomView);
    }
}

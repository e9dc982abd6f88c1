/*
 * A toolbar view whose buttons set the font name, size, text color, background color, bold and
 * italic of the attached RichTextEditor. A click on a menu button builds a fresh DropMenuPopup.
 * The chosen item goes through an apply method, which stores the value in a field, updates that
 * field's indicator view through its setter, and then forwards it to richEditText if one has been
 * attached. The editor can report its style back through updateStyle, which refreshes the
 * indicators only and sends nothing back. The option lists must be filled through their setters
 * before the matching menu is opened.
 */
package cn.fenvinor.view.richeditor;

import android.content.Context;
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

/**
 * 文本编辑工具条
 */
public class AnimationTextEditToolBar extends FrameLayout implements TextStyleListener {

    /**
     * 字体
     */
    private List<String> fontNameList = new ArrayList<>();
    /**
     * 字体大小
     */
    private List<String> fontSizeList = new ArrayList<>();
    /**
     * 字体颜色
     */
    private List<String> fontColorList = new ArrayList<>();

    /**
     * Current toolbar state; each field is written only through its setter, so the indicator views
     * stay in step with it.
     */
    private String fontName;
    private int fontSize;
    private int fontColor;
    private int bgColor;
    private boolean italic;
    private boolean bold;
    private Context context;
    private View fontTypeView;
    private View fontSizeView;
    private View fontColorView;
    private View bgColorView;
    private TextView fontNameText;
    private TextView fontSizeText;
    private View fontColorSwatch;
    private View bgColorSwatch;
    private ViewGroup boldView;
    private ViewGroup italicView;
    /**
     * Applied to every popup before it is shown, so a change affects only menus opened afterwards.
     */
    private boolean dropMenuFocusable;

    /**
     * Optional target; when it is null, choices update only the toolbar's own indicators.
     */
    protected RichTextEditor richEditText;

    public AnimationTextEditToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Highlights the group's first child with a fixed tint, and clears it by setting background
     * resource 0.
     */
    private void setGroupHighlight(boolean highlighted, ViewGroup checkBox) {
        if (highlighted) {
            checkBox.getChildAt(0).setBackgroundColor(Color.parseColor("#4C3399ff"));
        } else {
            checkBox.getChildAt(0).setBackgroundResource(0);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated into this FrameLayout itself, so the findViewById lookups below resolve inside
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.rich_edit_tool_bar_no_align, this);
        fontTypeView = findViewById(R.id.fl_font_type);
        fontSizeView = findViewById(R.id.fl_font_size);
        fontColorView = findViewById(R.id.ll_font_color);
        bgColorView = findViewById(R.id.ll_bg_color);
        fontNameText = findViewById(R.id.tv_font_name);
        fontSizeText = findViewById(R.id.tv_font_size);
        fontColorSwatch = findViewById(R.id.view_font_color);
        bgColorSwatch = findViewById(R.id.view_bg_color);
        boldView = findViewById(R.id.ll_font_bold);
        italicView = findViewById(R.id.ll_font_italic);
        fontTypeView.setOnClickListener(this::onFontNameClick);
        fontSizeView.setOnClickListener(this::onFontSizeClick);
        fontColorView.setOnClickListener(this::onFontColorClick);
        bgColorView.setOnClickListener(this::onBgColorClick);
        boldView.setOnClickListener(this::onBoldClick);
        italicView.setOnClickListener(this::onItalicClick);
    }

    private void onFontNameClick(View v) {
        showFontNameMenu();
    }

    private void onFontSizeClick(View v) {
        showFontSizeMenu();
    }

    private void onFontColorClick(View v) {
        showFontColorMenu();
    }

    private void onBgColorClick(View v) {
        showBgColorMenu();
    }

    private void onBoldClick(View v) {
        toggleBold();
    }

    private void onItalicClick(View v) {
        toggleItalic();
    }

    private void applyBgColor(ChoiceItem item) {
        // Item values are color strings that Color.parseColor accepts, such as those built by
        // setFontColorList.
        setBgColor(Color.parseColor(item.getValue()));
        if (richEditText != null) {
            richEditText.setBgColorForSelectedText(bgColor);
        }
    }

    private void applyFontColor(ChoiceItem item) {
        setFontColor(Color.parseColor(item.getValue()));
        if (richEditText != null) {
            // Selects the whole text before coloring the selection, so the chosen color applies to
            // all of the text rather than only the user's selection.
            richEditText.selectAll();
            richEditText.setColorForSelectedText(fontColor);
        }
    }

    private void applyFontName(ChoiceItem item) {
        setFontName(item.getValue());
        if (richEditText != null) {
            richEditText.setFontName(item.getValue());
        }
    }

    private void applyFontSize(ChoiceItem item) {
        // A value that fails to parse leaves -1. The toolbar then shows "-1", and showFontSizeMenu
        // treats -1 as "no size" and falls back to the first list entry.
        int size = -1;
        try {
            size = Integer.parseInt(item.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFontSize(size);
        if (richEditText != null) {
            richEditText.setSizeForSelectedText(fontSize);
        }
    }

    private void toggleBold() {
        // Flips the stored flag first, so the editor receives the new state. For example, with
        // bold false, setBold(true) highlights the button and the editor is sent true.
        setBold(!bold);
        if (richEditText != null) {
            richEditText.setBoldForSelectedText(bold);
        }
    }

    private void toggleItalic() {
        setItalic(!italic);
        if (richEditText != null) {
            richEditText.setItalicForSelectedText(italic);
        }
    }


    /**
     * 显示背景色菜单
     */
    private void showBgColorMenu() {
        // A new popup is built on every click, so list or focusability changes made in between are
        // picked up.
        DropMenuPopup dropMenuPopup = new DropMenuPopup(context);
        dropMenuPopup.setFocusable(dropMenuFocusable);
        // Fixed at 80 by 180 dp, converted through RichEditToolBar.dpToPx.
        dropMenuPopup.setWidth(RichEditToolBar.dpToPx(context, 80));
        dropMenuPopup.setHeight(RichEditToolBar.dpToPx(context, 180));
        dropMenuPopup.setColorItems(getFontColorList(), String.valueOf(bgColor));
        dropMenuPopup.setOnItemSelectedListener(item -> applyBgColor(item));
        dropMenuPopup.showAsDropDown(bgColorView);
    }

    /**
     * 显示字体颜色菜单
     */
    private void showFontColorMenu() {
        DropMenuPopup dropMenuPopup = new DropMenuPopup(context);
        dropMenuPopup.setFocusable(dropMenuFocusable);
        dropMenuPopup.setWidth(RichEditToolBar.dpToPx(context, 80));
        dropMenuPopup.setHeight(RichEditToolBar.dpToPx(context, 180));
        dropMenuPopup.setColorItems(getFontColorList(), String.valueOf(fontColor));
        dropMenuPopup.setOnItemSelectedListener(item -> applyFontColor(item));
        dropMenuPopup.showAsDropDown(fontColorView);
    }


    /**
     * 显示字体菜单
     */
    private void showFontNameMenu() {
        DropMenuPopup dropMenuPopup = new DropMenuPopup(context);
        dropMenuPopup.setFocusable(dropMenuFocusable);
        // Matches the button's current pixel width, so the menu lines up under it. This width is 0
        // if the button has not been laid out yet.
        dropMenuPopup.setWidth(fontTypeView.getWidth());
        dropMenuPopup.setHeight(RichEditToolBar.dpToPx(context, 180));
        dropMenuPopup.setColorItems(getFontNameList(), String.valueOf(fontName));
        dropMenuPopup.setOnItemSelectedListener(item -> applyFontName(item));
        dropMenuPopup.showAsDropDown(fontTypeView);
    }

    /**
     * 显示字号菜单
     */
    private void showFontSizeMenu() {
        DropMenuPopup dropMenuPopup = new DropMenuPopup(context);
        dropMenuPopup.setFocusable(dropMenuFocusable);
        dropMenuPopup.setWidth(RichEditToolBar.dpToPx(context, 50));
        dropMenuPopup.setHeight(RichEditToolBar.dpToPx(context, 180));
        // With fontSize at -1, the first entry of fontSizeList is shown as the current value. That
        // path requires the list to be non-empty.
        String size = fontSize == -1 ? fontSizeList.get(0) : String.valueOf(fontSize);
        dropMenuPopup.setColorItems(getFontSizeList(), size);
        dropMenuPopup.setOnItemSelectedListener(item -> {
            applyFontSize(item);
        });
        dropMenuPopup.showAsDropDown(fontSizeView);
    }


    @Override
    public void updateStyle(boolean bold, boolean italic, boolean stroke, int size, int fontColor, int bgColor) {
        setBold(bold);
        setItalic(italic);
        setFontSize(size);
        setFontColor(fontColor);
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

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // A new rounded drawable is built per call, so the swatch never shares a drawable with
        // another view.
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setCornerRadius(10);
        colorDrawable.setColor(bgColor);
        bgColorSwatch.setBackground(colorDrawable);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        setGroupHighlight(bold, boldView);
    }

    public void setDropMenuFocusable(boolean dropMenuFocusable) {
        this.dropMenuFocusable = dropMenuFocusable;
    }

    public void setFontColor(int color) {
        this.fontColor = color;
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setCornerRadius(10);
        colorDrawable.setColor(color);
        fontColorSwatch.setBackground(colorDrawable);
    }

    /**
     * Rebuilds the list in place, so references already returned by getFontColorList see the new
     * content. Each entry gets an opaque alpha prefix, for example "#3399FF" becomes "#FF3399FF".
     * A null argument leaves the list empty.
     */
    public void setFontColorList(List<String> colorList) {
        fontColorList.clear();
        if (colorList != null) {
            for (String s : colorList) {
                s = "#FF" + s.replace("#", "");
                fontColorList.add(s);
            }
        }
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        // A null name is shown as empty text while the field itself keeps null.
        fontNameText.setText(fontName == null ? "" : fontName);
    }

    /**
     * Copies the entries into the existing list instead of keeping the caller's list, so later
     * changes by the caller do not leak in.
     */
    public void setFontNameList(List<String> fontNameList) {
        this.fontNameList.clear();
        if (fontNameList != null) {
            this.fontNameList.addAll(fontNameList);
        }
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        fontSizeText.setText(String.valueOf(fontSize));
    }

    public void setFontSizeList(List<String> fontSizeList) {
        this.fontSizeList.clear();
        if (fontSizeList != null) {
            this.fontSizeList.addAll(fontSizeList);
        }
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        setGroupHighlight(italic, italicView);
    }

    public void setRichEditText(RichTextEditor editText) {
        this.richEditText = editText;
    }
}

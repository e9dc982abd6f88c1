/*
 * Edits the settings of a single text node on an LCD program screen and reports each change to the
 * inherited listener. loadArguments reads the node and the option lists, bindViews wires every
 * row, toggle and button to a handler, and updateViews copies the node's current values into the
 * widgets. Each handler writes to the shared node, refreshes its own widgets, then calls
 * listener.onNodeChanged. Most handlers first return early through isUnavailable. Font, size and
 * colour pickers use adapters that are built once and kept; the effect, enter-time and move-speed
 * menus are rebuilt on every click.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.display.text.ProgramOptions;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;
import cn.fenvinor.hdlcdapp.entity.model.FontAutoModel;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.hdlcdapp.ui.adapter.FontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.FontTypeAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.TextFontSizeAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.DecimalEditDialogFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.view.CustomHorizontalScrollView;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import com.fenvinor.applibs.common.model.ColorModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.fenvinor.FontSizeItemFactory;
import app.fenvinor.DisplayOptions;

import cn.fenvinor.hdlcdapp.HDApplication;

import app.display.font.TypefaceManager;

/**
 * Implements the three adapter callback interfaces so the font, font-size and colour popups report
 * picks straight back to this fragment; the listener from LcdSettingFragment both receives
 * onNodeChanged and hosts the keyboard dialogs through showKeyboard.
 */
public class LcdTextSettingFragment extends LcdSettingFragment
        implements FontTypeAdapter.OnFontSelectListener, FontColorAdapter.OnFontColorClickListener, TextFontSizeAdapter.OnFontSizeListener {
    // --- populated in loadArguments / ensure* ---
    private TextNode node;
    /**
     * enterTimes and moveSpeeds hold integer strings, which are parsed with Integer.valueOf both
     * when matching the node's current value and when the user picks an entry.
     */
    private List<String> enterTimes;
    private List<String> effectNames;
    private List<String> moveSpeeds;
    /**
     * Parallel to effectNames: the label at index i belongs to effect code effectValues[i], and
     * this is how a menu position becomes the code stored on the node.
     */
    private int[] effectValues;

    // --- popup menus ---
    private FontTypeAdapter fontAdapter;
    /**
     * fontSizeItems is built from the node the first time the size menu opens and is then reused,
     * so later changes to the node do not rebuild the list.
     */
    private TextFontSizeAdapter fontSizeAdapter;
    private FontColorAdapter colorAdapter;
    /**
     * Popup shared by both colour menus; currentColorTarget tells onColorClick which colour a pick
     * applies to.
     */
    private ItemSelectMenuPopup popup;
    /**
     * The FontTypefaceModel objects are marked selected in place, both when the menu opens and on
     * each pick, so the adapter always draws the latest marks.
     */
    private List<FontTypefaceModel> fonts;
    private List<RecyclerViewDataModel> fontSizeItems;
    /**
     * Each colour list is cached after the first fetch; the background list also gets a
     * transparent entry prepended only at that time.
     */
    private List<ColorModel> backgroundColors;
    private List<ColorModel> textColors;
    /**
     * Set just before a colour popup is shown, to either the text swatch or the background swatch;
     * onColorClick compares it with equals to decide which node colour to change.
     */
    private View currentColorTarget;

    /**
     * Must run before updateViews, which reads effectNames and effectValues to label the current
     * effect.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments, node stays null; updateViews then returns at once and the
            // guarded handlers return early through isUnavailable.
            node = (TextNode) bundle.getSerializable("model");
        }
        effectNames = ProgramOptions.getTextEffectNames(getSafeContext());
        effectValues = ProgramOptions.getTextEffectValues();
        enterTimes = ProgramOptions.getEnterTimes();
        moveSpeeds = ProgramOptions.getMoveSpeeds();
    }

    // views
    private TextView textView;
    private CustomHorizontalScrollView scrollView;
    private FrameLayout fontNameContainer, fontSizeContainer;
    private LinearLayout textColorContainer, boldLayout, italicLayout, underlineLayout, alignLeftLayout, alignRightLayout, alignCenterLayout, alignTopLayout, alignBottomLayout, alignMiddleLayout;
    private TextView fontNameText,
            fontSizeText;
    private ImageView scrollArrow;

    private TextView displayTimeText;
    private TextView effectText;
    private TextView enterTimeText;
    private TextView moveSpeedText;
    private CustomSwitch clearScreenSwitch;

    private LinearLayout effectRow;
    private LinearLayout textEffectRow;
    private View moveSpeedRow;
    private CustomSwitch endToEndSwitch;
    private View backgroundColorView;

    /**
     * Puts the node under the "model" key, which is the key loadArguments reads back.
     */
    public static LcdTextSettingFragment newInstance(TextNode node) {
        LcdTextSettingFragment fragment = new LcdTextSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", node);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called before inflation so the option lists exist by the time onViewCreated runs
        // updateViews.
        loadArguments();
        return inflater.inflate(R.layout.zz_application_program_program_lcd_text_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because updateViews writes into the view fields that bindViews
        // assigns.
        bindViews(view);
        updateViews();
    }

    private void bindViews(View view) {
        view.findViewById(R.id.countdown_decrease).setOnClickListener(this::onDecreaseClick);
        view.findViewById(R.id.countdown_increase).setOnClickListener(this::onIncreaseClick);
        view.findViewById(R.id.effect_row).setOnClickListener(this::onEffectClick);
        view.findViewById(R.id.display_time_row).setOnClickListener(this::onDisplayTimeClick);
        view.findViewById(R.id.background_row).setOnClickListener(this::onBackgroundColorClick);
        view.findViewById(R.id.scroll_down_layout).setOnClickListener(this::onScrollArrowClick);

        // effectRow holds the view with id enter_time_row; tapping it opens the enter-time menu,
        // and updateEffectVisibility shows or hides it.
        effectRow = (LinearLayout) view.findViewById(R.id.enter_time_row);
        effectRow.setOnClickListener(this::onEnterTimeClick);

        // textEffectRow opens the move-speed menu when tapped and is shown together with
        // moveSpeedRow.
        textEffectRow = (LinearLayout) view.findViewById(R.id.text_effect_title_layout);
        textEffectRow.setOnClickListener(this::onMoveSpeedClick);

        clearScreenSwitch = (CustomSwitch) view.findViewById(R.id.clear_screen_switch);
        clearScreenSwitch.setOnCheckedChangeListener(this::onClearScreenChanged);

        // moveSpeedRow gets no click listener here; only its visibility is changed, in
        // updateEffectVisibility.
        moveSpeedRow = view.findViewById(R.id.move_speed_row);
        endToEndSwitch = (CustomSwitch) view.findViewById(R.id.end_to_end_switch);
        endToEndSwitch.setOnCheckedChangeListener(this::onEndToEndChanged);

        textView = view.findViewById(R.id.text_view);

        scrollView = view.findViewById(R.id.scroll_view);

        fontNameContainer = view.findViewById(R.id.font_name_layout);

        fontSizeContainer = view.findViewById(R.id.font_size_layout);

        textColorContainer = view.findViewById(R.id.text_text_color_layout);

        boldLayout = view.findViewById(R.id.text_bold_layout);

        italicLayout = view.findViewById(R.id.text_italic_layout);

        underlineLayout = view.findViewById(R.id.text_underline_layout);

        alignLeftLayout = view.findViewById(R.id.text_horizontal_left_layout);

        alignRightLayout = view.findViewById(R.id.text_horizontal_right_layout);

        alignCenterLayout = view.findViewById(R.id.text_horizontal_center_layout);

        alignTopLayout = view.findViewById(R.id.text_vertical_top_layout);

        alignBottomLayout = view.findViewById(R.id.text_vertical_buttom_layout);

        alignMiddleLayout = view.findViewById(R.id.text_vertical_middle_layout);

        fontNameText = view.findViewById(R.id.text_font_name);

        fontSizeText = view.findViewById(R.id.text_font_size);

        scrollArrow = view.findViewById(R.id.scroll_down_image);

        displayTimeText = view.findViewById(R.id.display_time_text);

        effectText = view.findViewById(R.id.effect_text);
        enterTimeText = view.findViewById(R.id.enter_time_text);
        moveSpeedText = view.findViewById(R.id.move_speed_text);
        backgroundColorView = view.findViewById(R.id.background_color);

        // Scroll events keep the arrow's direction and tag in line with the current position; see
        // onScrollChanged.
        scrollView.setListener(this::onScrollChanged);
        textView.setOnClickListener(this::onTextInputClick);
        fontNameContainer.setOnClickListener(this::onFontClick);

        fontSizeContainer.setOnClickListener(this::onFontSizeClick);

        textColorContainer.setOnClickListener(this::onTextColorClick);

        boldLayout.setOnClickListener(this::onBoldClick);

        italicLayout.setOnClickListener(this::onItalicClick);

        underlineLayout.setOnClickListener(this::onUnderlineClick);

        alignLeftLayout.setOnClickListener(this::onAlignLeftClick);

        alignRightLayout.setOnClickListener(this::onAlignRightClick);

        alignCenterLayout.setOnClickListener(this::onAlignCenterClick);

        alignTopLayout.setOnClickListener(this::onAlignTopClick);

        alignBottomLayout.setOnClickListener(this::onAlignBottomClick);

        alignMiddleLayout.setOnClickListener(this::onAlignMiddleClick);
    }

    /**
     * Fills every widget from the node without calling the listener, so opening the screen reports
     * no change.
     */
    private void updateViews() {
        if (node == null) return;

        textView.setText(node.getText());
        fontNameText.setText(TextUtils.isEmpty(node.getFontName()) ? "" : node.getFontName());
        fontSizeText.setText(String.valueOf(node.getTextSize()));
        // Child 0 of the text colour container is the swatch; showTextColorMenu later uses that
        // same child as currentColorTarget.
        textColorContainer.getChildAt(0).setBackground(createColorDrawable(node.getTextColor()));
        setLayoutSelected(node.isBold(), boldLayout);
        setLayoutSelected(node.isItalic(), italicLayout);
        setLayoutSelected(node.isUnderline(), underlineLayout);
        updateHorizontalAlign(node);
        updateVerticalAlign(node);
        displayTimeText.setText(String.format("%s%s", String.valueOf(node.getDisplayTime()), getString(R.string.seconds)));

        // An effect code missing from effectValues shows the first label, because findEffectIndex
        // falls back to 0.
        effectText.setText(effectNames.get(findEffectIndex(node.getEffectType())));

        String enterTimeString = node.getEnterTime() + " " + getString(R.string.seconds);
        enterTimeText.setText(enterTimeString);
        moveSpeedText.setText(String.valueOf(node.getMoveSpeed()));

        clearScreenSwitch.setChecked(node.isClearScreen());
        endToEndSwitch.setChecked(node.isEndToEnd());
        // Set visibility based on effect type
        updateEffectVisibility(node.getEffectType());

        // A background colour of 0 hides the swatch instead of painting it, matching what
        // onColorClick does when the transparent entry is picked.
        int backgroundColor = node.getBackgroundColor();
        if (backgroundColor == 0) {
            backgroundColorView.setVisibility(View.INVISIBLE);
        } else {
            backgroundColorView.setVisibility(View.VISIBLE);
            backgroundColorView.setBackground(createColorDrawable(backgroundColor));
        }
    }

    /**
     * Linear search that returns the first index holding the code, so with duplicate codes the
     * earliest one wins; an unmatched code returns 0, which both labels the row and preselects the
     * first menu item.
     */
    private int findEffectIndex(int effect) {
        for (int i = 0; i < effectValues.length; i++) {
            if (effect == effectValues[i]) {
                return i;
            }
        }
        return 0; // Default to first effect if not found
    }

    /**
     * Codes 101 to 104 show the move-speed rows and hide the enter-time row; code 0 hides all
     * three; any other code shows only the enter-time row.
     */
    private void updateEffectVisibility(int effectType) {
        // Show based on type
        if (effectType == 101 || effectType == 102 || effectType == 103 || effectType == 104) {
            textEffectRow.setVisibility(View.VISIBLE);
            effectRow.setVisibility(View.GONE);
            moveSpeedRow.setVisibility(View.VISIBLE);
        } else {
            moveSpeedRow.setVisibility(View.GONE);
            textEffectRow.setVisibility(View.GONE);
            if (effectType == 0) {
                effectRow.setVisibility(View.GONE);
            } else {
                effectRow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when there is no listener or no node to edit; guarded handlers then return without
     * touching the widgets.
     */
    private boolean isUnavailable() {
        return null == listener || null == node;
    }

    /**
     * Compiles the pattern on every call; the pattern accepts digits, optionally followed by any
     * single character and more digits, and does not allow an empty string or a sign.
     */
    private boolean isNumeric(String strNum) {
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]+)?$");
        Matcher matcher = pattern.matcher(strNum);
        return matcher.matches();
    }

    /**
     * Builds a swatch with a 3 dp corner radius, a 1 px border in a fixed colour, and the given
     * colour as its fill.
     */
    private Drawable createColorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3));
        drawable.setStroke(1, Color.parseColor("#d7d7d7"));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Marks or unmarks a toggle by painting child 0 of the layout; setBackgroundResource(0)
     * removes the background altogether.
     */
    private void setLayoutSelected(boolean isSelected, LinearLayout layoutView) {
        if (isSelected) {
            layoutView.getChildAt(0).setBackgroundColor(Color.parseColor("#4C3399ff"));
        } else {
            layoutView.getChildAt(0).setBackgroundResource(0);
        }
    }

    /**
     * Only the button whose code matches is highlighted: 1 left, 2 centre, 3 right; any other
     * value leaves all three unhighlighted.
     */
    private void updateHorizontalAlign(TextNode node) {
        int h = node.getHorizontalAlign();
        setLayoutSelected(h == 1, alignLeftLayout);
        setLayoutSelected(h == 3, alignRightLayout);
        setLayoutSelected(h == 2, alignCenterLayout);
    }

    /**
     * Same scheme for the vertical buttons: 256 top, 512 middle, 768 bottom; any other value
     * highlights none.
     */
    private void updateVerticalAlign(TextNode node) {
        int v = node.getVerticalAlign();
        setLayoutSelected(v == 256, alignTopLayout);
        setLayoutSelected(v == 768, alignBottomLayout);
        setLayoutSelected(v == 512, alignMiddleLayout);
    }

    /**
     * Compares each parsed colour string with the current int and marks matches. It returns the
     * last matching index, or 0 if none match, and that index is used to scroll the popup.
     */
    private int markSelectedColor(List<ColorModel> colors, int current) {
        int selected = 0;
        for (int i = 0; i < colors.size(); i++) {
            ColorModel c = colors.get(i);
            if (Color.parseColor(c.getColor()) == current) {
                c.setSelectState(true);
                selected = i;
            } else {
                c.setSelectState(false);
            }
        }
        return selected;
    }

    /**
     * Does nothing while isUnavailable is true, so callers must check again afterwards instead of
     * assuming the adapter exists.
     */
    private void ensureFontAdapter() {
        if (isUnavailable()) return;
        if (fontAdapter == null) {
            fonts = DisplayOptions.getLocalFontTypefaces();
            fontAdapter = new FontTypeAdapter(getActivity(), fonts);
            fontAdapter.setSelectListener(this);
        }
    }

    /**
     * The size items come from FontSizeItemFactory using the current node; they may include
     * entries that are not FontSizeModel, which is why the loops below check type before casting.
     */
    private void ensureFontSizeAdapter() {
        if (isUnavailable()) return;
        if (fontSizeAdapter == null) {
            fontSizeItems = FontSizeItemFactory.buildFontSizeItems(node);
            fontSizeAdapter = new TextFontSizeAdapter(getActivity(), fontSizeItems);
            fontSizeAdapter.setListener(this);
        }
    }

    /**
     * The adapter and popup are created once (100 dp by 162 dp) and shared by the text and
     * background colour menus, which swap in their own lists with setColors.
     */
    private void ensureColorPopup() {
        if (isUnavailable()) return;
        if (colorAdapter == null) {
            colorAdapter = new FontColorAdapter(getActivity());
            colorAdapter.setOnFontColorClickListener(this);
        }
        if (popup == null) {
            popup = new ItemSelectMenuPopup(getActivity());
            popup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
            popup.setHeight(DensityUtils.dp2px(getActivity(), 162));
            popup.setAdapter(colorAdapter);
        }
    }

    // Click handlers
    private void onEnterTimeClick(View v) {
        showEnterTimeMenu();
    }

    private void onDecreaseClick(View v) {
        decreaseDisplayTime();
    }

    private void onIncreaseClick(View v) {
        increaseDisplayTime();
    }

    private void onEffectClick(View v) {
        showEffectMenu();
    }

    private void onDisplayTimeClick(View v) {
        showDisplayTimeDialog();
    }

    private void onScrollArrowClick(View v) {
        toggleScrollArrow();
    }

    private void onMoveSpeedClick(View v) {
        showMoveSpeedMenu();
    }

    /**
     * Writes the switch state to the node and notifies straight away; this handler has no
     * isUnavailable check.
     */
    private void onClearScreenChanged(Object v, boolean b) {
        node.setClearScreen(b);
        listener.onNodeChanged(node);
    }

    private void onEndToEndChanged(Object v, boolean b) {
        node.setEndToEnd(b);
        listener.onNodeChanged(node);
    }

    private void onBackgroundColorClick(View v) {
        showBackgroundColorMenu();
    }

    private void onTextInputClick(View v) {
        showTextInputDialog();
    }

    private void onFontClick(View v) {
        showFontMenu();
    }

    private void onFontSizeClick(View v) {
        showFontSizeMenu();
    }

    private void onTextColorClick(View v) {
        showTextColorMenu();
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
        setHorizontalAlignLeft();
    }

    private void onAlignRightClick(View v) {
        setHorizontalAlignRight();
    }

    private void onAlignCenterClick(View v) {
        setHorizontalAlignCenter();
    }

    private void onAlignTopClick(View v) {
        setVerticalAlignTop();
    }

    private void onAlignBottomClick(View v) {
        setVerticalAlignBottom();
    }

    private void onAlignMiddleClick(View v) {
        setVerticalAlignMiddle();
    }

    /**
     * Sizes a fresh popup at 156 dp by 162 dp, preselects the node's effect by position, and
     * anchors the popup below the effect label.
     */
    private void showEffectMenu() {
        if (isUnavailable()) return;
        ItemSelectMenuPopup effectPopup = new ItemSelectMenuPopup(getActivity());
        effectPopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 156));
        effectPopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
        int selected = findEffectIndex(node.getEffectType());

        effectPopup.showItems(
                effectNames,
                selected,
                this::onEffectSelected,
                ItemSelectMenuAdapter.ItemMenuType.DEFAULT);

        effectPopup.showBelowAnchorLeft(effectText);
    }

    /**
     * Changes visibility before storing the code, so the enter-time and move-speed rows match the
     * new effect as soon as the listener hears of the change.
     */
    private void onEffectSelected(int position) {
        if (isUnavailable()) return;
        String effect = effectNames.get(position);
        int eff = effectValues[position];
        updateEffectVisibility(eff);
        node.setEffectType(eff);
        effectText.setText(effect);
        listener.onNodeChanged(node);
    }

    /**
     * Preselects the entry whose parsed value equals the node's enter time, stopping at the first
     * match; if none matches, the first entry is preselected.
     */
    private void showEnterTimeMenu() {
        if (isUnavailable()) return;
        ItemSelectMenuPopup timePopup = new ItemSelectMenuPopup(getActivity());
        timePopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
        timePopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
        int current = 0;
        for (int i = 0; i < enterTimes.size(); i++) {
            if (Integer.valueOf(enterTimes.get(i)) == node.getEnterTime()) {
                current = i;
                break;
            }
        }

        timePopup.showItems(
                enterTimes,
                current,
                this::onEnterTimeSelected,
                ItemSelectMenuAdapter.ItemMenuType.DEFAULT);

        timePopup.showBelowAnchorLeft(enterTimeText);
    }

    /**
     * Enter time takes precedence: if display time is shorter it is raised to match. For example,
     * with display time 3 and a pick of 5, both become 5 and both labels are refreshed.
     */
    private void onEnterTimeSelected(int position) {
        if (isUnavailable()) return;
        String time = enterTimes.get(position);
        int t = Integer.valueOf(time);
        node.setEnterTime(t);
        enterTimeText.setText(String.format(
                "%s %s",
                time,
                getString(R.string.seconds)));
        if (node.getDisplayTime() < t) {
            node.setDisplayTime(t);
            displayTimeText.setText(String.format("%s%s", String.valueOf(t), getString(R.string.seconds)));
        }
        listener.onNodeChanged(node);
    }

    /**
     * Matches the node's move speed the same way as the enter-time menu, falling back to position
     * 0 when nothing matches.
     */
    private void showMoveSpeedMenu() {
        if (isUnavailable()) return;
        ItemSelectMenuPopup movePopup = new ItemSelectMenuPopup(getActivity());
        movePopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
        movePopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
        int current = 0;
        for (int i = 0; i < moveSpeeds.size(); i++) {
            if (Integer.valueOf(moveSpeeds.get(i)) == node.getMoveSpeed()) {
                current = i;
                break;
            }
        }

        movePopup.showItems(
                moveSpeeds,
                current,
                this::onMoveSpeedSelected,
                ItemSelectMenuAdapter.ItemMenuType.DEFAULT);

        movePopup.showBelowAnchorLeft(moveSpeedText);
    }

    /**
     * The label shows the raw string while the node stores its parsed integer.
     */
    private void onMoveSpeedSelected(int position) {
        if (isUnavailable()) return;
        String speed = moveSpeeds.get(position);
        node.setMoveSpeed(Integer.valueOf(speed));
        moveSpeedText.setText(speed);
        listener.onNodeChanged(node);
    }


    /**
     * Seeds the dialog with the text currently shown. Every onTextUpdated writes to the label and
     * the node and notifies, so edits arrive while typing; onTextSubmitted adds nothing.
     */
    private void showTextInputDialog() {
        if (isUnavailable()) return;
        InputEditDialogFragment editDialog = new InputEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("textContent", textView.getText());
        editDialog.setArguments(bundle);
        editDialog.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextUpdated(String newText) {
                textView.setText(newText);
                node.setText(newText);
                listener.onNodeChanged(node);
            }

            @Override
            public void onTextSubmitted(String newText) {
            }
        });
        // The listener presents the dialog, so this does nothing visible if the host does not show
        // it.
        listener.showKeyboard(editDialog);
    }

    /**
     * Calls ensureFontAdapter before the guard; when unavailable, the adapter is not built and the
     * guard stops before fonts is read.
     */
    private void showFontMenu() {
        ensureFontAdapter();
        if (isUnavailable()) return;
        ItemSelectMenuPopup fontPopup = new ItemSelectMenuPopup(getActivity());
        fontPopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 175));
        fontPopup.setHeight(DensityUtils.dp2px(getActivity(), 175));

        // disable change animations
        RecyclerView rv = fontPopup.getRecyclerView();
        // Turning off change animations lets notifyDataSetChanged redraw the moved selection
        // without running change animations on each row. requireNonNull throws if the RecyclerView
        // has no item animator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv.getItemAnimator();
        Objects.requireNonNull(itemAnimator).setSupportsChangeAnimations(false);

        fontPopup.setAdapter(fontAdapter);

        // Marks the font whose name equals the node's font name and remembers its index for
        // scrolling; with no match, index 0 is used and nothing is marked.
        int selected = 0;
        for (int i = 0; i < fonts.size(); i++) {
            FontTypefaceModel font = fonts.get(i);
            if (font.getFontName().equals(node.getFontName())) {
                font.setSelectState(true);
                selected = i;
            } else {
                font.setSelectState(false);
            }
        }
        // update adapter and selection before showing popup
        fontAdapter.notifyDataSetChanged();
        fontPopup.scrollToItem(selected);

        // The popup opens above the font name container, offset horizontally by 20 dp.
        int offsetX = DensityUtils.dp2px(HDApplication.getContext(), 20);
        fontPopup.showAboveAnchorRight(fontNameContainer, offsetX);
    }

    /**
     * Only local fonts are applied; any other font model is ignored, and neither the node nor the
     * selection marks change.
     */
    @Override
    public void onFontSelected(FontTypefaceModel font) {
        if (isUnavailable()) return;
        if (font.isLocalFont()) {
            for (int i = 0; i < fonts.size(); i++) {
                fonts.get(i).setSelectState(font.getFontName().equals(fonts.get(i).getFontName()));
            }

            fontAdapter.notifyDataSetChanged();
            node.setFontName(font.getFontName());
            listener.onNodeChanged(node);
            fontNameText.setText(
                    TextUtils.isEmpty(node.getFontName()) ? "" : node.getFontName());
            // Asks TypefaceManager for the chosen font's typeface by name, using the application
            // context.
            TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(font.getFontName());
        }
    }

    @Override
    public void onFontAutoSelected(FontAutoModel font) {
        // do nothing
    }

    /**
     * Marks every size entry equal to the chosen size and skips entries of other types, then
     * stores the size on the node and shows the node's value in the label.
     */
    @Override
    public void onFontSizeSelected(FontSizeModel sizeModel) {
        if (isUnavailable()) return;

        for (int i = 0; i < fontSizeItems.size(); i++) {
            RecyclerViewDataModel dataModel = fontSizeItems.get(i);
            if (dataModel instanceof FontSizeModel) {
                ((FontSizeModel) dataModel).setSelectState(((FontSizeModel) dataModel).getSize() == sizeModel.getSize());
            }
        }

        fontSizeAdapter.notifyDataSetChanged();

        node.setTextSize(sizeModel.getSize());
        listener.onNodeChanged(node);
        fontSizeText.setText(String.valueOf(node.getTextSize()));
    }

    /**
     * Marks the entry whose size equals the node's text size by checking getItemType before
     * casting; scrolls to that entry or, with no match, to index 0.
     */
    private void showFontSizeMenu() {
        ensureFontSizeAdapter();
        if (isUnavailable()) return;
        ItemSelectMenuPopup sizePopup = new ItemSelectMenuPopup(getActivity());
        sizePopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
        sizePopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
        sizePopup.setAdapter(fontSizeAdapter);

        int selectedIndex = 0;
        for (int i = 0; i < fontSizeItems.size(); i++) {
            RecyclerViewDataModel data = fontSizeItems.get(i);
            if (data.getItemType() == ItemType.FONT_SIZE) {
                FontSizeModel sizeModel = (FontSizeModel) data;
                if (node.getTextSize() == sizeModel.getSize()) {
                    sizeModel.setSelectState(true);
                    selectedIndex = i;
                } else {
                    sizeModel.setSelectState(false);
                }
            }
        }

        // update adapter and selection before showing
        fontSizeAdapter.notifyDataSetChanged();
        sizePopup.scrollToItem(selectedIndex);

        // The anchor offset is half the container's width, so it depends on the container having
        // been laid out.
        sizePopup.showAboveAnchorRight(fontSizeContainer, fontSizeContainer.getWidth() / 2);

    }

    /**
     * Fetches the text colour list on first use and then keeps it, so selection marks persist
     * between openings.
     */
    private void showTextColorMenu() {
        ensureColorPopup();
        if (textColors == null) {
            textColors = DisplayOptions.getColorModels();
        }

        int current = markSelectedColor(textColors, node.getTextColor());

        // The text swatch becomes the target before the popup opens, so a later onColorClick
        // updates the text colour.
        currentColorTarget = textColorContainer.getChildAt(0);
        colorAdapter.setColors(textColors);
        colorAdapter.notifyDataSetChanged();
        popup.scrollToItem(current);

        popup.showAboveAnchorLeft(currentColorTarget);
    }

    /**
     * Passes the current display time, a text colour, allowFloat false and maxLength 5 as dialog
     * arguments; the typed result comes back in onDisplayTimeInput.
     */
    private void showDisplayTimeDialog() {
        DecimalEditDialogFragment dialog = new DecimalEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("textContent", String.format("%s", String.valueOf(node.getDisplayTime())));
        bundle.putInt("fontColor", Color.parseColor("#333333"));
        bundle.putBoolean("allowFloat", false);
        bundle.putInt("maxLength", 5);
        dialog.setArguments(bundle);
        dialog.setListener(this::onDisplayTimeInput);
        listener.showKeyboard(dialog);
    }

    /**
     * Reads the text before the guard, then drops input that is not numeric.
     */
    private void onDisplayTimeInput(CharSequence text) {
        final String value = text.toString();
        if (isUnavailable()) return;
        if (!isNumeric(value)) return;
        // Input such as "12.5" passes isNumeric but makes Integer.valueOf throw; the stack trace
        // is printed, v stays 0, and the clamps below raise it.
        int v = 0;
        try {
            v = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clamps in order to the range 1 to 86400, then raises the value to at least the enter
        // time. For example, "0" with enter time 3 becomes 1 and then 3, and "99999" becomes
        // 86400.
        if (v < 1) v = 1;
        if (v > 86400) v = 86400;
        if (v < node.getEnterTime()) v = node.getEnterTime();
        node.setDisplayTime(v);
        displayTimeText.setText(String.format("%s%s", String.valueOf(v), getString(R.string.seconds)));
        listener.onNodeChanged(node);
    }

    private void showBackgroundColorMenu() {
        ensureColorPopup();

        // The transparent entry is prepended only when the list is first fetched, so repeat
        // openings do not add it again; it parses to 0, which hides the background swatch.
        if (backgroundColors == null) {
            backgroundColors = DisplayOptions.getColorModels();
            ColorModel transparent = new ColorModel();
            transparent.setColor("#00000000");
            backgroundColors.add(0, transparent);
        }

        int current = markSelectedColor(backgroundColors, node.getBackgroundColor());

        currentColorTarget = backgroundColorView;
        colorAdapter.setColors(backgroundColors);
        colorAdapter.notifyDataSetChanged();
        popup.scrollToItem(current);

        popup.showAboveAnchorLeft(currentColorTarget);
    }

    /**
     * Dismisses the popup before the guard, so the popup closes even when nothing can be edited.
     */
    @Override
    public void onColorClick(ColorModel color) {
        if (popup != null) {
            popup.dismiss();
        }
        if (isUnavailable()) return;
        int colorValue = Color.parseColor(color.getColor());

        // A colour value of 0 hides the target swatch instead of painting it; any other value
        // makes the swatch visible and repaints it.
        if (colorValue == 0) {
            currentColorTarget.setVisibility(View.INVISIBLE);
        } else {
            currentColorTarget.setVisibility(View.VISIBLE);
            currentColorTarget.setBackground(createColorDrawable(colorValue));
        }

        // Selection marks are updated by matching colour strings, not parsed ints, so two entries
        // that parse to the same colour but are written differently are marked separately.
        if (currentColorTarget.equals(backgroundColorView)) {
            for (int i = 0; i < backgroundColors.size(); i++) {
                backgroundColors.get(i).setSelectState(backgroundColors.get(i).getColor().equals(color.getColor()));
            }
            node.setBackgroundColor(colorValue);
        } else if (currentColorTarget.equals(textColorContainer.getChildAt(0))) {
            for (int i = 0; i < textColors.size(); i++) {
                textColors.get(i).setSelectState(textColors.get(i).getColor().equals(color.getColor()));
            }
            node.setTextColor(colorValue);
        }
        colorAdapter.notifyDataSetChanged();
        listener.onNodeChanged(node);
    }

    /**
     * A null or non-Boolean tag scrolls to the far right and sets the arrow state. A Boolean tag
     * true scrolls to the right end and stores false; false scrolls back to the start and stores
     * true.
     */
    private void toggleScrollArrow() {
        Object tag = scrollArrow.getTag(R.id.tag_key_arrow);
        if (tag == null) {
            scrollView.scrollTo(scrollView.getChildAt(0).getWidth(), 0);
            setScrollArrowState(true);
        }
        if (!(tag instanceof Boolean)) {
            scrollView.scrollTo(scrollView.getChildAt(0).getWidth(), 0);
            setScrollArrowState(true);
        } else {
            boolean isRight = (boolean) tag;
            setScrollArrowState(isRight);
            if (isRight) {
                scrollView.scrollTo(scrollView.getChildAt(0).getWidth(), 0);
            } else {
                scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Passing true stores tag false and turns the arrow 180 degrees; passing false stores tag true
     * and resets the rotation. toggleScrollArrow reads that tag on the next tap.
     */
    private void setScrollArrowState(boolean isLeft) {
        if (isLeft) {
            scrollArrow.setTag(R.id.tag_key_arrow, false);
            scrollArrow.setRotation(180);
        } else {
            scrollArrow.setTag(R.id.tag_key_arrow, true);
            scrollArrow.setRotation(0);
        }
    }

    /**
     * Flips the flag on the node and then redraws from the node, so the highlight follows the
     * stored value.
     */
    private void toggleBold() {
        if (isUnavailable()) return;
        node.setBold(!node.isBold());
        setLayoutSelected(node.isBold(), boldLayout);
        listener.onNodeChanged(node);
    }

    private void toggleUnderline() {
        if (isUnavailable()) return;
        node.setUnderline(!node.isUnderline());
        setLayoutSelected(node.isUnderline(), underlineLayout);
        listener.onNodeChanged(node);
    }

    private void toggleItalic() {
        if (isUnavailable()) return;
        node.setItalic(!node.isItalic());
        setLayoutSelected(node.isItalic(), italicLayout);
        listener.onNodeChanged(node);
    }

    /**
     * Each alignment setter stores its code and then redraws all three buttons in its group, which
     * clears the previous highlight.
     */
    private void setHorizontalAlignLeft() {
        if (isUnavailable()) return;
        node.setHorizontalAlign(1);
        updateHorizontalAlign(node);
        listener.onNodeChanged(node);
    }

    private void setHorizontalAlignRight() {
        if (isUnavailable()) return;
        node.setHorizontalAlign(3);
        updateHorizontalAlign(node);
        listener.onNodeChanged(node);
    }

    private void setHorizontalAlignCenter() {
        if (isUnavailable()) return;
        node.setHorizontalAlign(2);
        updateHorizontalAlign(node);
        listener.onNodeChanged(node);
    }

    private void setVerticalAlignTop() {
        if (isUnavailable()) return;
        node.setVerticalAlign(256);
        updateVerticalAlign(node);
        listener.onNodeChanged(node);
    }

    private void setVerticalAlignBottom() {
        if (isUnavailable()) return;
        node.setVerticalAlign(768);
        updateVerticalAlign(node);
        listener.onNodeChanged(node);
    }

    private void setVerticalAlignMiddle() {
        if (isUnavailable()) return;
        node.setVerticalAlign(512);
        updateVerticalAlign(node);
        listener.onNodeChanged(node);
    }

    /**
     * Sets the arrow state once the scroll passes halfway. For example, a child 1000 px wide in a
     * 400 px view gives maxScroll 600, so x = 350 is past 300 and sets state true; when the
     * content fits, maxScroll is 0 or less and nothing changes.
     */
    private void onScrollChanged(int x, int y, int oldX, int oldY) {
        int maxScroll = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();
        if (maxScroll <= 0) return;
        setScrollArrowState(x > maxScroll / 2);
    }

    /**
     * Only the upper bound is checked here; adding one cannot take the display time below the
     * enter time.
     */
    private void increaseDisplayTime() {
        int value = node.getDisplayTime() + 1;
        if (value > 86400) value = 86400;
        node.setDisplayTime(value);
        displayTimeText.setText(String.format(
                "%s%s",
                String.valueOf(value),
                getString(R.string.seconds)));
        listener.onNodeChanged(node);
    }

    /**
     * Floors the result at 1 and then at the enter time. With enter time 5 and display time 5, the
     * value 4 is raised back to 5, so the button has no effect.
     */
    private void decreaseDisplayTime() {
        int value = node.getDisplayTime() - 1;
        if (value < 1) value = 1;
        if (value < node.getEnterTime()) value = node.getEnterTime();
        node.setDisplayTime(value);
        displayTimeText.setText(String.format(
                "%s%s",
                String.valueOf(value),
                getString(R.string.seconds)));
        listener.onNodeChanged(node);
    }
}

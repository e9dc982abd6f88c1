/*
 * Builds the settings screen for one clock element. It edits a ClockNode taken from the fragment
 * arguments and reports each change through listener.onNodeChanged. onCreateView loads the node,
 * the spacing values and the time-zone list, and registers for EventBus, before it inflates the
 * layout; onViewCreated then binds the views and fills them from the node. Date, week, time and
 * time-zone choices share one panel whose RecyclerView swaps between lazily built list adapters
 * and a six-column color grid, guided by currentStyle and currentColorTarget. Font, size, spacing,
 * fixed-text color and lunar color use anchored popups, and a WidgetMenuToggleEvent whose flag is
 * off switches the panel back.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.display.text.ProgramOptions;
import app.display.text.TimeZoneUtils;

import util.DensityUtils;
import util.DensityUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;
import cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent;
import cn.fenvinor.hdlcdapp.entity.model.ClockChooseModel;
import cn.fenvinor.hdlcdapp.entity.model.FontAutoModel;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.hdlcdapp.ui.adapter.ClockFontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.ClockSettingAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.FontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.FontTypeAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.TextFontSizeAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.RichEditDialogFragment;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import com.fenvinor.applibs.common.model.ColorModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import app.display.font.TypefaceManager;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import options.ClockOptions;
import app.fenvinor.DisplayOptions;
import app.fenvinor.FontSizeItemFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.fenvinor.hdlcdapp.HDApplication;

import lcd.control.TimeZoneEntry;

/**
 * Implements four adapter callback interfaces, so the popup color list, the font size list, the
 * clock option lists and the font list all call back into this fragment; the grid color adapter
 * instead uses onColorPicked.
 */
public class LcdClockSettingFragment extends LcdSettingFragment implements FontColorAdapter.OnFontColorClickListener,
        TextFontSizeAdapter.OnFontSizeListener,
        ClockSettingAdapter.OnClockSettingListener,
        FontTypeAdapter.OnFontSelectListener {

    /**
     * Time zones loaded from resources. Entry i must match row i of timeZoneModels, because a
     * clicked row's group index is used to look up the id here.
     */
    private List<TimeZoneEntry> timeZoneList;
    /**
     * Both managers are built once in bindViews and swapped onto styleRecyclerView: the linear one
     * for format and time-zone lists, the six-column grid for color swatches.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Spacing choices held as strings. The picker finds the node's spacing by its string form, and
     * onSpacingPicked parses the chosen string back to an int.
     */
    private List<String> spacingOptions;
    /**
     * Remembers which swatch opened the shared color popup. onColorClick writes the fixed-text
     * color when this is fixedTextColorView and the lunar color otherwise.
     */
    private View colorAnchorView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Node being edited, read from the "model" argument. Each setter call on it is followed by
     * listener.onNodeChanged so the host sees the change.
     */
    private ClockNode clockNode;
    private CustomSwitch lunarSwitch;
    private View lunarColorView;
    private View timeZoneRow;
    private TextView fontNameText;
    private View dateRow;
    /**
     * Panel that animateSwitch swaps with dateRow; it holds the tab bar, the icons, the color
     * preview and styleRecyclerView.
     */
    private View stylePanel;
    private TextView fontSizeText;
    private RecyclerView styleRecyclerView;
    private TextView fixedTextView;
    private View fixedTextColorView;
    private TextView weekFormatText;
    private TextView timeFormatText;
    private CustomSwitch multiLineSwitch;
    private TextView spacingText;
    private List<RecyclerViewDataModel> timeZoneModels;
    private ClockSettingAdapter timeZoneAdapter;
    private List<RecyclerViewDataModel> timeFormatModels;
    private ClockSettingAdapter timeFormatAdapter;
    private List<RecyclerViewDataModel> weekFormatModels;
    private ClockSettingAdapter weekFormatAdapter;
    private List<RecyclerViewDataModel> dateFormatModels;
    private ClockSettingAdapter dateFormatAdapter;
    /**
     * Color options used by both color adapters. Each ensure method assigns a new list from
     * DisplayOptions when it first creates its adapter, and the selection loops update the select
     * states of whatever list this field holds at that moment.
     */
    private List<ColorModel> colorList;
    private FontColorAdapter fontColorAdapter;
    private ClockFontColorAdapter clockFontColorAdapter;
    private List<RecyclerViewDataModel> fontSizeList;
    private TextFontSizeAdapter fontSizeAdapter;
    private List<FontTypefaceModel> fontTypeList;
    private FontTypeAdapter fontTypeAdapter;

    /**
     * Popup for fixed-text and lunar colors, created on first use and reused afterwards.
     */
    private ItemSelectMenuPopup colorPopup;
    /**
     * Part whose format list the style tab shows. It is set when the date, week or time menu opens
     * and stays null until one of them has opened.
     */
    private ClockPart currentStyle;
    /**
     * Part whose color the color tab edits. It is set together with currentStyle and read by
     * applyColorChoice to choose which node color to read or write.
     */
    private ClockPart currentColorTarget;
    private View dateStyleView;
    private View dateColorView;
    private TextView dateFormatText;
    private View colorPreviewView;
    private TextView timeZoneText;

    /**
     * Stores the node under "model" so that initData can read it back with the same key; the
     * Bundle needs the node to be Serializable.
     */
    public static LcdClockSettingFragment newInstance(ClockNode model) {
        LcdClockSettingFragment fragment = new LcdClockSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before refreshViews, which writes into the bound views.
        bindViews(view);
        refreshViews();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs before inflation so that clockNode and timeZoneList are ready when
        // onViewCreated binds and refreshes. It also registers this fragment on EventBus, which
        // onDestroyView undoes.
        initData();
        return inflater.inflate(R.layout.fragment_lcd_clock_setting, container, false);
    }

    /**
     * Opening a menu means calling the matching apply method with isSelected false: it syncs the
     * list selection from the node and switches the shared panel in.
     */
    private void openTimeZoneMenu() {
        applyTimeZoneChoice(false, null);
    }

    private void openWeekMenu() {
        applyWeekChoice(false, null);
    }

    /**
     * Marks only the FontSizeModel entry whose size equals fontSize. Other item types in the list
     * are left untouched, and if no size matches, nothing ends up selected.
     */
    private void updateFontSizeSelection(int fontSize) {
        for (int i = 0; i < fontSizeList.size(); i++) {
            RecyclerViewDataModel model = fontSizeList.get(i);
            if (model instanceof FontSizeModel) {
                FontSizeModel model2 = (FontSizeModel) model;
                if (model2.getSize() == fontSize) {
                    model2.setSelectState(true);
                } else {
                    model2.setSelectState(false);
                }
            }
        }
        fontSizeAdapter.notifyDataSetChanged();
    }

    /**
     * Handler for the style tab. It reattaches the format list for currentStyle with the linear
     * layout; when currentStyle is null or is not a style part, nothing changes.
     */
    private void showStyleList() {
        if (currentStyle == ClockPart.DATE_STYLE) {
            ensureDateAdapter();
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(dateFormatAdapter);
            updateStyleBar(ClockPart.DATE_STYLE);
        } else if (currentStyle == ClockPart.WEEK_STYLE) {
            ensureWeekAdapter();
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(weekFormatAdapter);
            updateStyleBar(ClockPart.WEEK_STYLE);
        } else if (currentStyle == ClockPart.TIME_STYLE) {
            ensureTimeAdapter();
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(timeFormatAdapter);
            updateStyleBar(ClockPart.TIME_STYLE);
        }
    }

    /**
     * Handler for the color tab. All three color parts use the same grid adapter, and
     * applyColorChoice(false, null) then marks the swatch equal to that part's node color and
     * paints the preview.
     */
    private void showColorList() {
        if (currentColorTarget == ClockPart.DATE_COLOR) {
            ensureFontColorAdapter();
            styleRecyclerView.setLayoutManager(gridLayoutManager);
            styleRecyclerView.setAdapter(clockFontColorAdapter);
            updateStyleBar(ClockPart.DATE_COLOR);
            applyColorChoice(false, null);
        } else if (currentColorTarget == ClockPart.WEEK_COLOR) {
            ensureFontColorAdapter();
            styleRecyclerView.setLayoutManager(gridLayoutManager);
            styleRecyclerView.setAdapter(clockFontColorAdapter);
            updateStyleBar(ClockPart.WEEK_COLOR);
            applyColorChoice(false, null);
        } else if (currentColorTarget == ClockPart.TIME_COLOR) {
            ensureFontColorAdapter();
            styleRecyclerView.setLayoutManager(gridLayoutManager);
            styleRecyclerView.setAdapter(clockFontColorAdapter);
            updateStyleBar(ClockPart.TIME_COLOR);
            applyColorChoice(false, null);
        }
    }

    /**
     * True when there is no host listener or no node to edit. Many handlers return early on it,
     * because every change has to be written to the node and reported to the listener.
     */
    private boolean isDataMissing() {
        return listener == null || clockNode == null;
    }

    /**
     * Opens the popup with the current color checked, scrolled to and shown above the anchor; the
     * 100 x 162 dp size and the adapter are set only when the popup is first created.
     */
    private void showColorPopup(int currentColor, View anchorView) {
        ensureColorAdapter();
        if (colorPopup == null) {
            colorPopup = new ItemSelectMenuPopup(getSafeContext());
            colorPopup.setWidth(DensityUtils.dp2px(getSafeContext(), 100));
            colorPopup.setHeight(DensityUtils.dp2px(getSafeContext(), 162));
            colorPopup.setAdapter(fontColorAdapter);
        }
        // selectColorIndex also updates the select states and refreshes the adapter, so the popup
        // opens with the current color checked.
        colorPopup.scrollToItem(selectColorIndex(currentColor));
        colorPopup.showAboveAnchorLeft(anchorView);
    }

    // Shows the tabs of the style panel and highlights the one for the given part.
    private void updateStyleBar(ClockPart part) {
        // Starts from a neutral state, with all tabs visible, both tabs given the right-bottom
        // border and the preview hidden; the switch below then highlights a single tab.
        timeZoneRow.setVisibility(View.VISIBLE);
        dateStyleView.setVisibility(View.VISIBLE);
        dateColorView.setVisibility(View.VISIBLE);
        dateStyleView.setBackgroundResource(R.drawable.bg_rectangle_right_bottom_ff_stroke_e4);
        dateColorView.setBackgroundResource(R.drawable.bg_rectangle_right_bottom_ff_stroke_e4);
        colorPreviewView.setVisibility(View.GONE);
        switch (part) {
            case TIME_COLOR:
            case DATE_COLOR:
            case WEEK_COLOR:
                dateColorView.setBackgroundResource(R.drawable.bg_rectangle_only_bottom_ff_stroke_e4);
                leftIcon.setImageResource(R.drawable.menu_more_unselected);
                rightIcon.setImageResource(R.drawable.menu_font_selected);
                colorPreviewView.setVisibility(View.VISIBLE);
                break;
            // The time-zone list hides timeZoneRow and leaves the preview hidden. FONT_SIZE falls
            // through to default and keeps the neutral state.
            case TIME_ZONE:
                timeZoneRow.setVisibility(View.GONE);
                break;
            case DATE_STYLE:
            case WEEK_STYLE:
            case TIME_STYLE:
                dateStyleView.setBackgroundResource(R.drawable.bg_rectangle_only_bottom_ff_stroke_e4);
                leftIcon.setImageResource(R.drawable.menu_more_selected);
                rightIcon.setImageResource(R.drawable.menu_font_unselected);
                colorPreviewView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Rounded 3 dp swatch with a 1 px light gray border, filled with the given ARGB color; used
     * for the fixed-text and lunar color views.
     */
    private GradientDrawable createColorSwatch(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(getSafeContext(), 3));
        drawable.setStroke(1, Color.parseColor("#d7d7d7"));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Compares each option by parsing its hex string, so "#FF0000" matches Color.RED (0xFFFF0000).
     * It returns the last matching index, or 0 when none matches, in which case every option is
     * left unselected.
     */
    private int selectColorIndex(int color) {
        int index = 0;
        for (int i = 0; i < colorList.size(); i++) {
            ColorModel tempModel = colorList.get(i);
            if (Color.parseColor(tempModel.getColor()) == color) {
                index = i;
                colorList.get(i).setSelectState(true);
            } else {
                colorList.get(i).setSelectState(false);
            }
        }
        // Notifies only fontColorAdapter, so ensureColorAdapter must have created it first.
        fontColorAdapter.notifyDataSetChanged();
        return index;
    }

    /**
     * With isSelected true, data is the ClockChooseModel clicked in the date list and the choice
     * is written to the node. With false, the list is synced from the node and the panel opens on
     * the date part.
     */
    private void applyDateChoice(boolean isSelected, Object data) {
        ensureDateAdapter();
        // The preview shows the date color in both branches, to match this part's color tab.
        colorPreviewView.setBackgroundColor(clockNode.getDateColor());
        if (isSelected) {
            ClockChooseModel model = (ClockChooseModel) data;
            for (int i = 0; i < dateFormatModels.size(); i++) {
                ClockChooseModel chooseModel = (ClockChooseModel) dateFormatModels.get(i);
                // The clicked model's group index is compared with each row's list position, so
                // the row at that index becomes the selected one.
                if (model.getIndexOfGroup() == i) {
                    chooseModel.setSelectedState(true);
                } else {
                    chooseModel.setSelectedState(false);
                }
            }
            dateFormatAdapter.notifyDataSetChanged();

            // Index 0 is the "not showing" row. It only hides the date and keeps the old format
            // string, while any other index shows the date and uses the row's name as the format.
            if (model.getIndexOfGroup() == 0) {
                dateFormatText.setText(getString(R.string.not_showing));
                clockNode.setShowDate(false);
            } else {
                dateFormatText.setText(model.getName());
                clockNode.setShowDate(true);
                clockNode.setDateFormat(model.getName());
            }
            listener.onNodeChanged(clockNode);
        } else {
            ClockChooseModel model;
            for (int i = 0; i < dateFormatModels.size(); i++) {
                model = (ClockChooseModel) dateFormatModels.get(i);
                // On restore, a hidden date selects row 0; otherwise the row whose name equals the
                // stored format is selected, and if no name matches, no row is selected.
                if (!clockNode.isShowDate()) {
                    if (i == 0) {
                        model.setSelectedState(true);
                    } else {
                        model.setSelectedState(false);
                    }
                } else {
                    if (clockNode.getDateFormat().equals(model.getName())) {
                        model.setSelectedState(true);
                    } else {
                        model.setSelectedState(false);
                    }
                }
            }
            // Both parts are set before updateStyleBar, so that later tab clicks handled by
            // showStyleList and showColorList act on the date.
            currentStyle = ClockPart.DATE_STYLE;
            currentColorTarget = ClockPart.DATE_COLOR;
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(dateFormatAdapter);
            dateFormatAdapter.notifyDataSetChanged();
            // Every panel open uses direction 1 here, while handleMessage uses 0 when the host
            // menu closes.
            animateSwitch(1, dateRow, stylePanel);
            updateStyleBar(currentStyle);
            // Reports the open panel to the host, titled with the part's name.
            listener.setWidgetMenuShown(true, false, getString(R.string.date), "");
        }
    }

    /**
     * True branch: data is the swatch clicked in the grid; it is matched by hex string, parsed to
     * an int and written to the node color chosen by currentColorTarget. False branch: reads that
     * color back and marks the swatch whose parsed value equals it. currentColorTarget must not be
     * null here, since a switch on a null enum throws.
     */
    private void applyColorChoice(boolean isSelected, Object data) {
        ensureFontColorAdapter();
        if (isSelected) {
            ColorModel selected = (ColorModel) data;
            for (int i = 0; i < colorList.size(); i++) {
                colorList.get(i).setSelectState(colorList.get(i).getColor().equals(selected.getColor()));
            }
            clockFontColorAdapter.notifyDataSetChanged();
            switch (currentColorTarget) {
                case TIME_COLOR:
                    clockNode.setTimeColor(Color.parseColor(selected.getColor()));
                    colorPreviewView.setBackgroundColor(clockNode.getTimeColor());
                    break;
                case DATE_COLOR:
                    clockNode.setDateColor(Color.parseColor(selected.getColor()));
                    colorPreviewView.setBackgroundColor(clockNode.getDateColor());
                    break;
                case WEEK_COLOR:
                    clockNode.setWeekColor(Color.parseColor(selected.getColor()));
                    colorPreviewView.setBackgroundColor(clockNode.getWeekColor());
                    break;
            }
            listener.onNodeChanged(clockNode);
        } else {
            // Stays 0 (transparent) when currentColorTarget is not one of the three color parts.
            int color = 0;
            ColorModel tempColorModel;
            switch (currentColorTarget) {
                case TIME_COLOR:
                    color = clockNode.getTimeColor();
                    break;
                case DATE_COLOR:
                    color = clockNode.getDateColor();
                    break;
                case WEEK_COLOR:
                    color = clockNode.getWeekColor();
                    break;
            }
            colorPreviewView.setBackgroundColor(color);
            for (int i = 0; i < colorList.size(); i++) {
                tempColorModel = colorList.get(i);
                if (Color.parseColor(tempColorModel.getColor()) == color) {
                    tempColorModel.setSelectState(true);
                } else {
                    tempColorModel.setSelectState(false);
                }
            }
            clockFontColorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like applyDateChoice for the time part: row 0 hides the time, other rows set the time
     * format by name, and the restore branch matches the stored format by name.
     */
    private void applyTimeChoice(boolean isSelected, Object data) {
        ensureTimeAdapter();
        colorPreviewView.setBackgroundColor(clockNode.getTimeColor());
        if (isSelected) {
            ClockChooseModel model = (ClockChooseModel) data;
            for (int i = 0; i < timeFormatModels.size(); i++) {
                ClockChooseModel chooseModel = (ClockChooseModel) timeFormatModels.get(i);
                if (model.getIndexOfGroup() == i) {
                    chooseModel.setSelectedState(true);
                } else {
                    chooseModel.setSelectedState(false);
                }
            }
            timeFormatAdapter.notifyDataSetChanged();

            if (model.getIndexOfGroup() == 0) {
                timeFormatText.setText(getString(R.string.not_showing));
                clockNode.setShowTime(false);
            } else {
                timeFormatText.setText(model.getName());
                clockNode.setShowTime(true);
                clockNode.setTimeFormat(model.getName());
            }
            listener.onNodeChanged(clockNode);
        } else {
            ClockChooseModel model;
            for (int i = 0; i < timeFormatModels.size(); i++) {
                model = (ClockChooseModel) timeFormatModels.get(i);
                if (!clockNode.isShowTime()) {
                    if (i == 0) {
                        model.setSelectedState(true);
                    } else {
                        model.setSelectedState(false);
                    }
                } else {
                    if (clockNode.getTimeFormat().equals(model.getName())) {
                        model.setSelectedState(true);
                    } else {
                        model.setSelectedState(false);
                    }
                }

            }
            // Points both tabs at the time part for later showStyleList and showColorList calls.
            currentStyle = ClockPart.TIME_STYLE;
            currentColorTarget = ClockPart.TIME_COLOR;
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(timeFormatAdapter);
            timeFormatAdapter.notifyDataSetChanged();
            animateSwitch(1, dateRow, stylePanel);
            updateStyleBar(currentStyle);
            listener.setWidgetMenuShown(true, false, getString(R.string.time), "");
        }
    }

    /**
     * Time zones have no "not showing" row. The clicked group index picks the id from
     * timeZoneList, and the restore branch marks the row whose id equals the node's time zone.
     * Unlike the format menus, this leaves currentStyle and currentColorTarget unchanged.
     */
    private void applyTimeZoneChoice(boolean isSelected, Object data) {
        ensureTimeZoneAdapter();
        if (isSelected) {
            ClockChooseModel model = (ClockChooseModel) data;
            int indexSelected = model.getIndexOfGroup();
            for (int i = 0; i < timeZoneModels.size(); i++) {
                ClockChooseModel chooseModel = (ClockChooseModel) timeZoneModels.get(i);
                if (indexSelected == i) {
                    chooseModel.setSelectedState(true);
                } else {
                    chooseModel.setSelectedState(false);
                }
            }
            timeZoneAdapter.notifyDataSetChanged();
            timeZoneText.setText(model.getName());
            // Example: clicking the row with group index 5 stores timeZoneList.get(5).id, and an
            // index past the end of the list throws.
            clockNode.setTimeZone(timeZoneList.get(indexSelected).id);
            listener.onNodeChanged(clockNode);
        } else {
            for (int i = 0; i < timeZoneModels.size(); i++) {
                ClockChooseModel model = (ClockChooseModel) timeZoneModels.get(i);
                if (timeZoneList.get(i).id.equals(clockNode.getTimeZone())) {
                    model.setSelectedState(true);
                } else {
                    model.setSelectedState(false);
                }
            }
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(timeZoneAdapter);
            timeZoneAdapter.notifyDataSetChanged();
            updateStyleBar(ClockPart.TIME_ZONE);
            animateSwitch(1, dateRow, stylePanel);
            listener.setWidgetMenuShown(true, false, getString(R.string.timezone), "");
        }
    }

    /**
     * Works like applyDateChoice, except that the week format is stored as a number, not a name:
     * it is one less than the row index, because row 0 is "not showing".
     */
    private void applyWeekChoice(boolean isSelected, Object data) {
        ensureWeekAdapter();
        colorPreviewView.setBackgroundColor(clockNode.getWeekColor());
        if (isSelected) {
            ClockChooseModel model = (ClockChooseModel) data;
            for (int i = 0; i < weekFormatModels.size(); i++) {
                ClockChooseModel chooseModel = (ClockChooseModel) weekFormatModels.get(i);
                if (model.getIndexOfGroup() == i) {
                    chooseModel.setSelectedState(true);
                } else {
                    chooseModel.setSelectedState(false);
                }
            }
            weekFormatAdapter.notifyDataSetChanged();

            if (model.getIndexOfGroup() == 0) {
                weekFormatText.setText(getString(R.string.not_showing));
                clockNode.setShowWeek(false);
            } else {
                weekFormatText.setText(model.getName());
                clockNode.setShowWeek(true);
                // Example: choosing row 3 stores week format 2, and reopening adds 1 back, which
                // selects row 3 again.
                clockNode.setWeekFormat(model.getIndexOfGroup() - 1);
            }
            listener.onNodeChanged(clockNode);
        } else {

            int selectedStateValue;
            ClockChooseModel model;
            // A hidden week selects row 0; a shown week selects row getWeekFormat() + 1, so format
            // 0 maps to row 1.
            if (!clockNode.isShowWeek()) {
                selectedStateValue = 0;
            } else {
                selectedStateValue = clockNode.getWeekFormat() + 1;
            }
            for (int i = 0; i < weekFormatModels.size(); i++) {
                model = (ClockChooseModel) weekFormatModels.get(i);
                if (selectedStateValue == i) {
                    model.setSelectedState(true);
                } else {
                    model.setSelectedState(false);
                }
            }
            currentStyle = ClockPart.WEEK_STYLE;
            currentColorTarget = ClockPart.WEEK_COLOR;
            styleRecyclerView.setLayoutManager(linearLayoutManager);
            styleRecyclerView.setAdapter(weekFormatAdapter);
            weekFormatAdapter.notifyDataSetChanged();
            animateSwitch(1, dateRow, stylePanel);
            updateStyleBar(currentStyle);
            listener.setWidgetMenuShown(true, false, getString(R.string.week), "");
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        if (isDataMissing()) {
            return;
        }
        fontNameText.setText(clockNode.getFontName());
        fontSizeText.setText(String.valueOf(clockNode.getTextSize()));
        // Null fixed text is shown as empty.
        fixedTextView.setText(clockNode.getFixedText() == null ? "" : clockNode.getFixedText());
        fixedTextColorView.setBackground(createColorSwatch(clockNode.getFixedTextColor()));
        // ClockOptions maps the stored time-zone id to its display name.
        timeZoneText.setText(ClockOptions.getTimeZoneName(clockNode.getTimeZone(), getSafeContext()));
        if (clockNode.isShowDate()) {
            dateFormatText.setText(clockNode.getDateFormat());
        } else {
            dateFormatText.setText(getString(R.string.not_showing));
        }
        if (clockNode.isShowTime()) {
            timeFormatText.setText(clockNode.getTimeFormat());
        } else {
            timeFormatText.setText(getString(R.string.not_showing));
        }
        if (clockNode.isShowWeek()) {
            List<String> weekFormatList = ProgramOptions.getWeekFormats(getSafeContext());
            // Uses the same +1 offset as applyWeekChoice, so stored format 0 shows entry 1 of the
            // list.
            weekFormatText.setText(weekFormatList.get(clockNode.getWeekFormat() + 1));
        } else {
            weekFormatText.setText(getString(R.string.not_showing));
        }
        // The switch is inverted: checked means not multi-line, and onMultiLineSwitched writes the
        // negation back.
        multiLineSwitch.setChecked(!clockNode.isMultiLine());
        spacingText.setText(String.valueOf(clockNode.getSpacing()));
        lunarSwitch.setChecked(clockNode.isShowLunar());
        lunarColorView.setBackground(createColorSwatch(clockNode.getLunarColor()));
    }

    private void initData() {
        // Registration is guarded because onCreateView can run again for a new view while the same
        // fragment instance lives on; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            // clockNode stays null without arguments, which makes isDataMissing true.
            clockNode = (ClockNode) args.getSerializable("model");
        }
        spacingOptions = ProgramOptions.getNumberStrings();
        timeZoneList = TimeZoneUtils.loadTimeZones(getSafeContext().getResources());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Finds the views and wires the click and switch listeners. The tabs, icons, preview,
     * timeZoneRow and styleRecyclerView are looked up inside stylePanel, so stylePanel must be
     * found first.
     */
    private void bindViews(View view) {
        dateRow = view.findViewById(R.id.dateItem);
        stylePanel = view.findViewById(R.id.datePanel);
        view.findViewById(R.id.timezoneItem).setOnClickListener(this::onTimeZoneClicked);
        view.findViewById(R.id.fontItem).setOnClickListener(this::onFontClicked);
        view.findViewById(R.id.fontSizeItem).setOnClickListener(this::onFontSizeClicked);
        view.findViewById(R.id.dateMenu).setOnClickListener(this::onDateClicked);
        view.findViewById(R.id.weekMenu).setOnClickListener(this::onWeekClicked);
        view.findViewById(R.id.timeMenu).setOnClickListener(this::onTimeClicked);
        view.findViewById(R.id.spaceItem).setOnClickListener(this::onSpacingClicked);
        fixedTextColorView = view.findViewById(R.id.fixedTextColorPanel);
        fixedTextColorView.setOnClickListener(this::onFixedTextColorClicked);
        timeZoneText = view.findViewById(R.id.timezoneText);
        fontNameText = view.findViewById(R.id.fontName);
        fontSizeText = view.findViewById(R.id.fontSize);
        fixedTextView = view.findViewById(R.id.fixedText);
        fixedTextView.setOnClickListener(this::onFixedTextClicked);
        dateFormatText = view.findViewById(R.id.dateText);
        weekFormatText = view.findViewById(R.id.weekText);
        timeFormatText = view.findViewById(R.id.timeText);
        spacingText = view.findViewById(R.id.spaceText);
        multiLineSwitch = view.findViewById(R.id.multiLineSwitch);
        multiLineSwitch.setOnCheckedChangeListener(this::onMultiLineSwitched);
        lunarSwitch = view.findViewById(R.id.lunarSwitch);
        lunarSwitch.setOnCheckedChangeListener(this::onLunarSwitched);
        view.findViewById(R.id.lunarColorPanel).setOnClickListener(this::onLunarColorClicked);
        lunarColorView = view.findViewById(R.id.lunarColorView);
        timeZoneRow = stylePanel.findViewById(R.id.timeZoneItem);
        dateStyleView = stylePanel.findViewById(R.id.dateStylePanel);
        dateColorView = stylePanel.findViewById(R.id.dateColorPanel);
        leftIcon = stylePanel.findViewById(R.id.leftIcon);
        rightIcon = stylePanel.findViewById(R.id.rightIcon);
        colorPreviewView = stylePanel.findViewById(R.id.colorView);
        styleRecyclerView = stylePanel.findViewById(R.id.value_list);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 6);

        // Both tabs use the same handlers for every part; showStyleList and showColorList take the
        // part from currentStyle and currentColorTarget.
        dateStyleView.setOnClickListener(this::onDateStyleClicked);
        dateColorView.setOnClickListener(this::onDateColorClicked);
    }

    private void onTimeZoneClicked(View view) {
        openTimeZoneMenu();
    }

    private void onFontClicked(View view) {
        openFontTypePicker();
    }

    private void onLunarSwitched(CustomSwitch switchView, boolean checked) {
        clockNode.setShowLunar(checked);
        listener.onNodeChanged(clockNode);
    }

    private void onLunarColorClicked(View view) {
        openLunarColorPicker();
    }

    private void onDateStyleClicked(View view) {
        showStyleList();
    }

    private void onDateColorClicked(View view) {
        showColorList();
    }

    private void onFontSizeClicked(View view) {
        openFontSizePicker();
    }

    private void onDateClicked(View view) {
        openDateMenu();
    }

    private void onWeekClicked(View view) {
        openWeekMenu();
    }

    private void onTimeClicked(View view) {
        openTimeMenu();
    }

    private void onSpacingClicked(View view) {
        openSpacingPicker();
    }

    private void onFixedTextColorClicked(View view) {
        openFixedTextColorPicker();
    }

    private void onFixedTextClicked(View view) {
        openFixedTextEditor();
    }

    /**
     * Inverted: a checked switch stores multi-line false, matching refreshViews.
     */
    private void onMultiLineSwitched(CustomSwitch switchView, boolean checked) {
        clockNode.setMultiLine(!checked);
        listener.onNodeChanged(clockNode);
    }

    private void onColorPicked(ColorModel model) {
        applyColorChoice(true, model);
    }

    /**
     * index is a position in spacingOptions. The string is parsed to an int for the node and shown
     * in the label unchanged.
     */
    private void onSpacingPicked(int index) {
        String selected = spacingOptions.get(index);
        clockNode.setSpacing(Integer.parseInt(selected));
        listener.onNodeChanged(clockNode);
        spacingText.setText(selected);
    }

    /**
     * Built on the first open, seeded with the node's current date format, and reused on later
     * opens, where applyDateChoice resyncs the selection. Does nothing when data is missing, so
     * the adapter stays null.
     */
    private void ensureDateAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (dateFormatAdapter == null) {
            dateFormatModels = ClockOptions.getDateFormatModels(clockNode.getDateFormat(), getSafeContext());
            dateFormatAdapter = new ClockSettingAdapter(getSafeContext(), dateFormatModels);
            dateFormatAdapter.setListener(this);
        }
    }

    /**
     * Same lazy build as ensureDateAdapter, seeded with the node's time format.
     */
    private void ensureTimeAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (timeFormatAdapter == null) {
            timeFormatModels = ClockOptions.getTimeFormatModels(clockNode.getTimeFormat(), getSafeContext());
            timeFormatAdapter = new ClockSettingAdapter(getSafeContext(), timeFormatModels);
            timeFormatAdapter.setListener(this);
        }
    }

    /**
     * Same lazy build, seeded with the node's numeric week format.
     */
    private void ensureWeekAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (weekFormatAdapter == null) {
            weekFormatModels = ClockOptions.getWeekFormatModels(clockNode.getWeekFormat(), getSafeContext());
            weekFormatAdapter = new ClockSettingAdapter(getSafeContext(), weekFormatModels);
            weekFormatAdapter.setListener(this);
        }
    }

    /**
     * Adapter for the popup color list used for fixed-text and lunar colors; its clicks arrive at
     * onColorClick.
     */
    private void ensureColorAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (fontColorAdapter == null) {
            colorList = DisplayOptions.getColorModelsInRange(2, 8);
            fontColorAdapter = new FontColorAdapter(getContext(), colorList);
            fontColorAdapter.setOnFontColorClickListener(this);
        }
    }

    /**
     * Grid adapter for date, week and time colors. Its clicks go to onColorPicked rather than
     * onColorClick, so the two color paths write different node fields.
     */
    private void ensureFontColorAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (clockFontColorAdapter == null) {
            colorList = DisplayOptions.getColorModelsInRange(2, 8);
            clockFontColorAdapter = new ClockFontColorAdapter(getSafeContext(), colorList);
            clockFontColorAdapter.setColorClickListener(this::onColorPicked);
        }
    }

    /**
     * Size list built around the node's current text size; openFontSizePicker recomputes the
     * selection each time it opens.
     */
    private void ensureFontSizeAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (fontSizeAdapter == null) {
            fontSizeList = FontSizeItemFactory.buildFontSizeItems(clockNode.getTextSize(), false);
            fontSizeAdapter = new TextFontSizeAdapter(getSafeContext(), fontSizeList);
            fontSizeAdapter.setListener(this);
        }
    }

    /**
     * Lists the fonts from ProgramOptions.getLocalFonts; onFontSelected applies only models marked
     * as local.
     */
    private void ensureFontTypeAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (fontTypeAdapter == null) {
            fontTypeList = ProgramOptions.getLocalFonts();
            fontTypeAdapter = new FontTypeAdapter(getActivity(), fontTypeList);
            fontTypeAdapter.setSelectListener(this);
        }
    }

    /**
     * Seeded with the node's time-zone id; its rows must line up with timeZoneList by position.
     */
    private void ensureTimeZoneAdapter() {
        if (isDataMissing()) {
            return;
        }
        if (timeZoneAdapter == null) {
            timeZoneModels = ClockOptions.getTimeZoneModels(clockNode.getTimeZone(), getSafeContext());
            timeZoneAdapter = new ClockSettingAdapter(getActivity(), timeZoneModels);
            timeZoneAdapter.setListener(this);
        }
    }


    private void openDateMenu() {
        applyDateChoice(false, null);
    }

    /**
     * Setting colorAnchorView before the popup opens makes onColorClick write the fixed-text
     * color.
     */
    private void openFixedTextColorPicker() {
        colorAnchorView = fixedTextColorView;
        showColorPopup(clockNode.getFixedTextColor(), colorAnchorView);
    }

    /**
     * Marks the font whose name equals the node's font and scrolls to it, falling back to position
     * 0 when none matches. A new popup is built on every open, while the adapter is reused.
     */
    private void openFontTypePicker() {
        if (isDataMissing()) {
            return;
        }
        ensureFontTypeAdapter();
        int position = 0;
        for (int i = 0; i < fontTypeList.size(); i++) {
            FontTypefaceModel tempFontTypeModel = fontTypeList.get(i);
            if (tempFontTypeModel.getFontName().equals(
                    clockNode.getFontName())) {
                position = i;
                tempFontTypeModel.setSelectState(true);
            } else {
                tempFontTypeModel.setSelectState(false);
            }
        }
        ItemSelectMenuPopup fontTypePopupMenu = new ItemSelectMenuPopup(getActivity());
        fontTypePopupMenu.setWidth(DensityUtils.dp2px(getSafeContext(), 175));
        fontTypePopupMenu.setHeight(DensityUtils.dp2px(getSafeContext(), 175));
        RecyclerView popupMenuRv = fontTypePopupMenu.getRecyclerView();
        ((SimpleItemAnimator) Objects.requireNonNull(popupMenuRv.getItemAnimator())).setSupportsChangeAnimations(false);
        fontTypePopupMenu.setAdapter(fontTypeAdapter);
        fontTypePopupMenu.scrollToItem(position);
        fontTypePopupMenu.showAboveAnchorLeft(fontNameText);
    }

    /**
     * Unlike the font picker, this popup opens below its anchor, and only FONT_SIZE items are
     * compared with the node's size.
     */
    private void openFontSizePicker() {
        ensureFontSizeAdapter();
        ItemSelectMenuPopup fontTypePopupMenu = new ItemSelectMenuPopup(getActivity());
        fontTypePopupMenu.setWidth(DensityUtils.dp2px(getSafeContext(), 100));
        fontTypePopupMenu.setHeight(DensityUtils.dp2px(getSafeContext(), 162));
        fontTypePopupMenu.setAdapter(fontSizeAdapter);
        int position = 0;
        for (int i = 0; i < fontSizeList.size(); i++) {
            RecyclerViewDataModel tempModel = fontSizeList.get(i);
            if (tempModel.getItemType() == ItemType.FONT_SIZE) {
                FontSizeModel fontSizeModel = (FontSizeModel) tempModel;
                if (clockNode.getTextSize() == fontSizeModel.getSize()) {
                    position = i;
                    fontSizeModel.setSelectState(true);
                } else {
                    fontSizeModel.setSelectState(false);
                }
            }
        }
        fontSizeAdapter.notifyDataSetChanged();
        fontTypePopupMenu.scrollToItem(position);
        fontTypePopupMenu.showBelowAnchorLeft(fontSizeText);
    }

    /**
     * Any anchor other than fixedTextColorView makes onColorClick write the lunar color.
     */
    private void openLunarColorPicker() {
        colorAnchorView = lunarColorView;
        showColorPopup(clockNode.getLunarColor(), colorAnchorView);
    }

    /**
     * Position stays 0 when the node's spacing is not one of the options. showItems receives
     * onSpacingPicked as the callback for a pick.
     */
    private void openSpacingPicker() {
        if (isDataMissing()) {
            return;
        }
        ItemSelectMenuPopup spacePopupMenu = new ItemSelectMenuPopup(getSafeContext());
        spacePopupMenu.setWidth(DensityUtils.dp2px(getSafeContext(), 100));
        spacePopupMenu.setHeight(DensityUtils.dp2px(getSafeContext(), 162));
        int position = 0;
        for (int i = 0; i < spacingOptions.size(); i++) {
            if (String.valueOf(clockNode.getSpacing()).equals(spacingOptions.get(i))) {
                position = i;
                break;
            }
        }
        spacePopupMenu.showItems(spacingOptions, position, this::onSpacingPicked,
                ItemSelectMenuAdapter.ItemMenuType.CLOCK_SPACE);
        spacePopupMenu.scrollToItem(position);
        spacePopupMenu.showBelowAnchorLeft(spacingText);
    }

    /**
     * The editor receives the current text and a fixed dark text color. The host shows it through
     * showKeyboard, and the result comes back via onFixedTextChanged.
     */
    private void openFixedTextEditor() {
        if (isDataMissing()) {
            return;
        }
        RichEditDialogFragment fragment = new RichEditDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("textContent", fixedTextView.getText());
        args.putInt("fontColor", Color.parseColor("#333333"));
        fragment.setArguments(args);
        fragment.setResultListener(this::onFixedTextChanged);
        listener.showKeyboard(fragment);
    }

    private void openTimeMenu() {
        applyTimeChoice(false, null);
    }

    /**
     * Required by OnClockSettingListener; a single-line click changes nothing on the node.
     */
    @Override
    public void onSingleLineClick(ClockChooseModel model) {

    }

    @Override
    public void onWeekClick(ClockChooseModel model) {
        applyWeekChoice(true, model);
    }

    @Override
    public void onDateClick(ClockChooseModel model) {
        applyDateChoice(true, model);
    }


    /**
     * Updates the label, the list selection and the node. updateFontSizeSelection needs
     * fontSizeList and fontSizeAdapter, which openFontSizePicker creates.
     */
    @Override
    public void onFontSizeSelected(FontSizeModel model) {
        if (isDataMissing()) {
            return;
        }
        int size = model.getSize();
        fontSizeText.setText(String.valueOf(size));
        updateFontSizeSelection(size);
        clockNode.setTextSize(size);
        listener.onNodeChanged(clockNode);
    }

    /**
     * Runs on the main thread. Only an event whose show flag is false has an effect, switching the
     * panel back with direction 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(WidgetMenuToggleEvent event) {
        if (!event.isWidgetMenuShowFlag()) {
            animateSwitch(0, dateRow, stylePanel);
        }
    }

    @Override
    public void onFontSelected(FontTypefaceModel model) {
        if (isDataMissing()) {
            return;
        }
        // Fonts not marked as local are ignored and leave the node unchanged.
        if (model.isLocalFont()) {
            for (int i = 0; i < fontTypeList.size(); i++) {
                fontTypeList.get(i).setSelectState(model.getFontName().equals(fontTypeList.get(i).getFontName()));
            }
            fontTypeAdapter.notifyDataSetChanged();
            fontNameText.setText(model.getFontName());
            clockNode.setFontName(model.getFontName());
            listener.onNodeChanged(clockNode);
            // Asks the application-wide TypefaceManager for the typeface by name; the returned
            // value is not used here.
            TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(model.getFontName());
        }
    }

    /**
     * Required by OnFontSelectListener; an automatic font choice changes nothing here.
     */
    @Override
    public void onFontAutoSelected(FontAutoModel model) {

    }

    /**
     * Required by OnClockSettingListener, like the empty handlers that follow; these clicks change
     * nothing on the node.
     */
    @Override
    public void onClockStyleClick(ClockChooseModel clockModel) {

    }

    @Override
    public void onLunarClick(ClockChooseModel model) {

    }

    @Override
    public void onAmPmClick(ClockChooseModel model) {

    }

    @Override
    public void onTimezoneClick(ClockChooseModel model) {
        applyTimeZoneChoice(true, model);
    }

    @Override
    public void onTimeClick(ClockChooseModel model) {
        applyTimeChoice(true, model);
    }

    @Override
    public void onColorClick(ColorModel model) {
        // The popup is dismissed before the data check, so it closes even when nothing gets
        // written.
        if (colorPopup != null) {
            colorPopup.dismiss();
        }
        if (isDataMissing()) {
            return;
        }
        int color = Color.parseColor(model.getColor());
        selectColorIndex(color);
        // The anchor's swatch is repainted with the new color before the node is updated.
        colorAnchorView.setBackground(createColorSwatch(color));
        if (colorAnchorView.equals(fixedTextColorView)) {
            clockNode.setFixedTextColor(color);
        } else {
            clockNode.setLunarColor(color);
        }
        listener.onNodeChanged(clockNode);
    }

    /**
     * Writes the edited fixed text back to the clock node.
     */
    public void onFixedTextChanged(CharSequence content) {
        // Reached through the result listener set in openFixedTextEditor; the content is stored on
        // the node as a String.
        if (isDataMissing()) {
            return;
        }
        fixedTextView.setText(content);
        clockNode.setFixedText(content.toString());
        listener.onNodeChanged(clockNode);
    }

    /**
     * Names the clock part the shared panel shows. Style and color values come in pairs for each
     * part, and TIME_ZONE has no color counterpart.
     */
    private enum ClockPart {
        TIME_ZONE, FONT_SIZE, DATE_STYLE, DATE_COLOR, WEEK_STYLE, WEEK_COLOR, TIME_STYLE, TIME_COLOR;
    }
}

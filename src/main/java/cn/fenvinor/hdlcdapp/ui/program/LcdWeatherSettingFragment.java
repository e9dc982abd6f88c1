/*
 * Shows and edits the properties of one WeatherNode that is passed in through the fragment
 * arguments. Each edit writes the new value onto node and hands node to listener.onNodeChanged.
 * Style, font, size, spacing and colour are picked from popups anchored to their rows. The city
 * picker and the weather editor are instead shown inside menuContainer through showMenu and
 * hideMenu. A WidgetMenuToggleEvent with a false flag closes that overlay. Style 0 shows the
 * text-related rows, and every other style hides them.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.display.text.ProgramOptions;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent;
import cn.fenvinor.hdlcdapp.ui.adapter.FontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.FontTypeAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import com.fenvinor.applibs.common.model.ColorModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import menu.CityPicker;
import menu.OverlayMenu;
import menu.WeatherEditor;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.display.font.TypefaceManager;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * 天气组件属性设置页。
 */
public class LcdWeatherSettingFragment extends LcdSettingFragment implements FontColorAdapter.OnFontColorClickListener, FontTypeAdapter.OnFontSelectListener {

    /**
     * Read from the "model" argument and stays null if there are none. Every edit mutates this
     * instance and passes it to listener.onNodeChanged.
     */
    private WeatherNode node;

    // 文字颜色
    private FontColorAdapter colorAdapter;
    /**
     * Filled on the first colour menu and shared with colorAdapter, so select flags set here are
     * what the adapter draws.
     */
    private List<ColorModel> colors;

    // 字体选择
    private FontTypeAdapter fontTypeAdapter;
    /**
     * The same list instance the adapter was built with; it is set only in initFontTypeAdapter.
     */
    private List<FontTypefaceModel> fontTypes;

    // 视图控件
    private View menuAnchor;
    private ViewGroup menuContainer; // 动态菜单容器
    private CityPicker cityPicker;   // 城市选择器
    private WeatherEditor weatherEditor; // 天气样式编辑器

    // 属性视图
    private View cityRow;
    private View cityAliasRow;
    private View fontRow;
    private View fontSizeRow;
    private View colorRow;
    private View spacingRow;

    private TextView styleText;
    private TextView cityNameText;
    private TextView cityAliasText;
    private CustomSwitch temperatureSwitch;
    private TextView unitText;
    private CustomSwitch multiLineSwitch;
    private TextView fontNameText;
    private TextView fontSizeText;
    private View colorPreview;
    private TextView spacingText;
    /**
     * The overlay currently inside menuContainer, or null once hideMenu has run.
     */
    private OverlayMenu activeMenu;
    /**
     * These three lists are loaded lazily on first use; fontSizes and spacings hold numbers as
     * strings and are parsed with Integer.parseInt.
     */
    private List<String> styleNames;
    private List<String> fontSizes;
    private List<String> spacings;
    /**
     * Kept, unlike the other popups, so onColorClick can dismiss it after a pick.
     */
    private ItemSelectMenuPopup colorMenu;

    /**
     * Most handlers return early on this, so without arguments or a listener the page ignores
     * input.
     */
    private boolean isNodeMissing() {
        return listener == null || node == null;
    }

    /**
     * Flags the entry whose parsed colour equals textColor and clears the rest, returning its
     * index or 0 when none match. Example: entries "#FF0000" and "#00FF00" with textColor
     * 0xFF00FF00 give 1. A colour with alpha below FF matches nothing, so 0 is returned with no
     * entry flagged.
     */
    private int selectColor(int textColor) {
        int selectedIndex = 0;
        for (int i = 0; i < colors.size(); i++) {
            ColorModel colorModel = colors.get(i);
            if (Color.parseColor(colorModel.getColor()) == textColor) {
                selectedIndex = i;
                colorModel.setSelectState(true);
            } else {
                colorModel.setSelectState(false);
            }
        }
        return selectedIndex;
    }

    /**
     * Copies node into the bound views, so it must run after bindViews. The temperature switch is
     * checked only when the unit is 1.
     */
    private void refreshViews() {
        if (isNodeMissing()) {
            return;
        }
        if (node.getStyle() == 0) {
            styleText.setText(R.string.weather_style_image_and_text);
        } else {
            styleText.setText(R.string.weather_style_image);
        }

        updateStyleVisibility(node.getStyle());
        cityNameText.setText(node.getCityName());
        cityAliasText.setText(node.getCityAlias());
        temperatureSwitch.setChecked(node.getTemperatureUnit() == 1);

        unitText.setText("");
        multiLineSwitch.setChecked(node.isMultiLine());
        fontNameText.setText(node.getFontName());
        fontSizeText.setText(String.valueOf(node.getFontSize()));
        setColorPreview(colorPreview, node.getTextColor());
        spacingText.setText(String.valueOf(node.getSpacing()));
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            node = (WeatherNode) args.getSerializable("model");
        }
    }

    /**
     * The weather_city_item_row opens the city picker, while cityRow (weather_city_row) opens the
     * weather editor.
     */
    private void bindViews(@NonNull View view) {
        menuAnchor = view.findViewById(R.id.menuAnchor);
        menuContainer = (ViewGroup) view.findViewById(R.id.containerMenu);
        cityRow = view.findViewById(R.id.weather_city_row);
        cityAliasRow = view.findViewById(R.id.weather_city_alias_row);
        fontRow = view.findViewById(R.id.weather_font_type_row);
        fontSizeRow = view.findViewById(R.id.weather_font_size_row);
        colorRow = view.findViewById(R.id.weather_color_row);
        spacingRow = view.findViewById(R.id.weather_spacing_row);

        styleText = (TextView) view.findViewById(R.id.weather_style);
        cityNameText = (TextView) view.findViewById(R.id.weather_city_name);
        cityAliasText = (TextView) view.findViewById(R.id.weather_city_alias);
        temperatureSwitch = (CustomSwitch) view.findViewById(R.id.weather_temperature_switch);
        unitText = (TextView) view.findViewById(R.id.view_weather_unit);
        multiLineSwitch = (CustomSwitch) view.findViewById(R.id.weather_multi_line_switch);
        fontNameText = (TextView) view.findViewById(R.id.weather_font_type);
        fontSizeText = (TextView) view.findViewById(R.id.weather_font_size);
        colorPreview = view.findViewById(R.id.widget_color_preview);
        spacingText = (TextView) view.findViewById(R.id.weather_spacing);

        view.findViewById(R.id.weather_style_row).setOnClickListener(this::onStyleClick);
        view.findViewById(R.id.weather_city_item_row).setOnClickListener(this::onCityClick);
        cityAliasText.setOnClickListener(this::onAliasClick);
        temperatureSwitch.setOnCheckedChangeListener(this::onTemperatureChanged);
        cityRow.setOnClickListener(this::onWeatherEditClick);
        multiLineSwitch.setOnCheckedChangeListener(this::onMultiLineChanged);
        fontRow.setOnClickListener(this::onFontTypeClick);
        fontSizeRow.setOnClickListener(this::onFontSizeClick);
        colorRow.setOnClickListener(this::onColorClick);
        spacingRow.setOnClickListener(this::onSpacingClick);
    }

    private void onStyleClick(View ignored) {
        showStyleMenu();
    }

    private void onCityClick(View ignored) {
        showCityPicker();
    }

    private void onAliasClick(View ignored) {
        showAliasDialog();
    }

    private void onTemperatureChanged(CustomSwitch ignored, boolean on) {
        setTemperatureUnit(on);
    }

    private void onWeatherEditClick(View ignored) {
        showWeatherEditor();
    }

    private void onMultiLineChanged(CustomSwitch ignored, boolean on) {
        setMultiLine(on);
    }

    private void onFontTypeClick(View ignored) {
        showFontTypeMenu();
    }

    private void onFontSizeClick(View ignored) {
        showFontSizeMenu();
    }

    private void onColorClick(View ignored) {
        showColorMenu();
    }

    private void onSpacingClick(View ignored) {
        showSpacingMenu();
    }

    /**
     * Callback from CityPicker, reached only after showCityPicker passed its node check. It first
     * tells the listener the widget menu is closed, then stores code, name and alias and refreshes
     * both labels.
     */
    private void applyCity(String cityCode, String cityName, String alias) {
        listener.setWidgetMenuShown(false, false, "", "");

        node.setCityCode(cityCode);
        node.setCityName(cityName);
        node.setCityAlias(alias);

        cityNameText.setText(node.getCityName());
        cityAliasText.setText(node.getCityAlias());

        listener.onNodeChanged(node);
    }

    /**
     * Only forwards node. Any change made in the WeatherEditor must already be on the node it was
     * given in showWeatherEditor.
     */
    private void saveWeather() {
        listener.onNodeChanged(node);
    }

    /**
     * position indexes fontSizes, and the same string is both parsed and shown. Example:
     * ["12","16"] with position 1 stores 16 and displays "16".
     */
    private void applyFontSize(int position) {
        if (isNodeMissing()) {
            return;
        }
        String size = fontSizes.get(position);
        node.setFontSize(Integer.parseInt(size));
        fontSizeText.setText(size);
        listener.onNodeChanged(node);
    }

    /**
     * Same as applyFontSize but for spacings and node spacing.
     */
    private void applySpacing(int position) {
        if (isNodeMissing()) {
            return;
        }
        String spacing = spacings.get(position);
        node.setSpacing(Integer.parseInt(spacing));
        spacingText.setText(spacing);
        listener.onNodeChanged(node);
    }

    /**
     * The list position is stored directly as the style code, so styleNames index 0 must be the
     * style that keeps the text rows visible.
     */
    private void applyStyle(int position) {
        if (isNodeMissing()) {
            return;
        }
        styleText.setText(styleNames.get(position));
        node.setStyle(position);
        listener.onNodeChanged(node);
        updateStyleVisibility(position);
    }

    /**
     * Builds the adapter once but reattaches this as its click listener on every call.
     */
    private void initColorAdapter() {
        if (isNodeMissing()) {
            return;
        }
        if (colorAdapter == null) {
            colors = ProgramOptions.getFontColors();
            colorAdapter = new FontColorAdapter(getActivity(), colors);
        }
        colorAdapter.setOnFontColorClickListener(this);
    }

    /**
     * Also the only place fontTypes is assigned, so showFontTypeMenu must call it before reading
     * fontTypes.
     */
    private void initFontTypeAdapter() {
        if (isNodeMissing()) {
            return;
        }
        if (fontTypeAdapter == null) {
            List<FontTypefaceModel> list = ProgramOptions.getFontTypefaces();
            fontTypes = list;
            fontTypeAdapter = new FontTypeAdapter(getActivity(), list);
            fontTypeAdapter.setSelectListener(this);
        }
    }

    /**
     * Stores node under "model", the key readArguments reads back.
     */
    public static LcdWeatherSettingFragment newInstance(WeatherNode node) {
        LcdWeatherSettingFragment fragment = new LcdWeatherSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", node);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefills the dialog with the alias currently shown. Typing changes nothing, because
     * onTextUpdated is empty; only a submit updates the label and node and notifies the listener.
     */
    private void showAliasDialog() {
        if (isNodeMissing()) {
            return;
        }
        InputEditDialogFragment dialogFragment = new InputEditDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("textContent", cityAliasText.getText());
        dialogFragment.setArguments(args);
        dialogFragment.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextUpdated(String text) {
            }

            @Override
            public void onTextSubmitted(String text) {
                cityAliasText.setText(text);
                node.setCityAlias(text);
                listener.onNodeChanged(node);
            }
        });
        this.listener.showKeyboard(dialogFragment);
    }

    /**
     * The picker is reused across openings, but its selection callback is set again each time.
     */
    private void showCityPicker() {
        if (isNodeMissing()) {
            return;
        }
        if (cityPicker == null) {
            cityPicker = new CityPicker(getSafeContext());
        }
        cityPicker.setOnCitySelectedListener(this::applyCity);
        showMenu(cityPicker);
    }

    /**
     * The editor is reused, and node and the change callback are handed to it again on every
     * opening.
     */
    private void showWeatherEditor() {
        if (isNodeMissing()) {
            return;
        }
        if (weatherEditor == null) {
            weatherEditor = new WeatherEditor(getSafeContext());
        }
        weatherEditor.setWeatherNode(node);
        weatherEditor.setOnChangeListener(this::saveWeather);
        showMenu(weatherEditor);
    }

    /**
     * A switch that is on stores 1 and off stores 0, matching the check refreshViews uses.
     */
    private void setTemperatureUnit(boolean openCelsius) {
        if (isNodeMissing()) {
            return;
        }
        node.setTemperatureUnit(openCelsius ? 1 : 0);
        listener.onNodeChanged(node);
    }

    /**
     * Marks the font whose name equals the node's font name and scrolls to it, defaulting to index
     * 0. A new 175 by 175 dp popup is built on every call. requireNonNull throws if the popup's
     * RecyclerView has no item animator, and change animations are switched off before the adapter
     * is attached.
     */
    private void showFontTypeMenu() {
        if (isNodeMissing()) {
            return;
        }
        initFontTypeAdapter();

        int index = 0;
        for (int i = 0; i < fontTypes.size(); i++) {
            FontTypefaceModel typeface = fontTypes.get(i);
            if (typeface.getFontName().equals(node.getFontName())) {
                index = i;
                typeface.setSelectState(true);
            } else {
                typeface.setSelectState(false);
            }
        }

        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());
        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(), 175.0f));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(), 175.0f));
        RecyclerView.ItemAnimator itemAnimator = menuPopup.getRecyclerView().getItemAnimator();
        Objects.requireNonNull(itemAnimator);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        menuPopup.setAdapter(fontTypeAdapter);
        menuPopup.scrollToItem(index);
        menuPopup.showAboveAnchorLeft(fontNameText);
    }

    /**
     * Highlights the first size equal to the node's font size. Example: a node size of 20 that is
     * not in the list leaves target at 0, so the first entry is highlighted.
     */
    private void showFontSizeMenu() {
        if (isNodeMissing()) {
            return;
        }
        if (fontSizes == null) {
            fontSizes = ProgramOptions.getFontSizes();
        }
        int target = 0;
        for (int i = 0; i < fontSizes.size(); i++) {
            if (Integer.parseInt(fontSizes.get(i)) == node.getFontSize()) {
                target = i;
                break;
            }
        }
        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());
        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(), 100.0f));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(), 162.0f));
        menuPopup.showItems(fontSizes, target, this::applyFontSize, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuPopup.showAboveAnchorLeft(fontSizeText);
    }

    /**
     * Stores the multi-line switch state and notifies.
     */
    private void setMultiLine(boolean wrap) {
        if (isNodeMissing()) {
            return;
        }
        node.setMultiLine(wrap);
        listener.onNodeChanged(node);
    }

    /**
     * Same lookup as the font size menu, applied to spacing; an unmatched value highlights index
     * 0.
     */
    private void showSpacingMenu() {
        if (isNodeMissing()) {
            return;
        }
        if (spacings == null) {
            spacings = ProgramOptions.getSpacings();
        }
        int target = 0;
        for (int i = 0; i < spacings.size(); i++) {
            if (Integer.parseInt(spacings.get(i)) == node.getSpacing()) {
                target = i;
                break;
            }
        }
        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());
        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(), 100.0f));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(), 162.0f));
        menuPopup.showItems(spacings, target, this::applySpacing, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuPopup.showAboveAnchorLeft(spacingText);
    }

    /**
     * Dismisses the colour popup before the node check, so it closes even if the node is missing.
     * Selection compares the hex strings exactly, and the parsed int becomes both the preview and
     * the node text colour.
     */
    @Override
    public void onColorClick(ColorModel color) {
        if (colorMenu != null) {
            colorMenu.dismiss();
        }

        if (isNodeMissing()) {
            return;
        }
        for (int i = 0; i < colors.size(); i++) {
            ColorModel item = colors.get(i);
            item.setSelectState(item.getColor().equals(color.getColor()));
        }
        colorAdapter.notifyDataSetChanged();
        int colorValue = Color.parseColor(color.getColor());
        setColorPreview(colorPreview, colorValue);
        node.setTextColor(colorValue);
        listener.onNodeChanged(node);
    }

    /**
     * initColorAdapter must run first because selectColor reads colors. The popup is created once
     * and only resized, reattached and re-shown on later calls.
     */
    private void showColorMenu() {
        if (isNodeMissing()) {
            return;
        }
        initColorAdapter();
        int index = selectColor(node.getTextColor());
        if (colorMenu == null) {
            colorMenu = new ItemSelectMenuPopup(getActivity());
        }
        colorMenu.setWidth(DensityUtils.dp2px(getSafeContext(), 100.0f));
        colorMenu.setHeight(DensityUtils.dp2px(getSafeContext(), 162.0f));
        colorMenu.setAdapter(colorAdapter);
        colorMenu.scrollToItem(index);
        colorMenu.showAboveAnchorLeft(colorPreview);
    }

    /**
     * The current style code is used directly as the highlighted index. This menu opens below its
     * anchor, while the others open above.
     */
    private void showStyleMenu() {
        if (isNodeMissing()) {
            return;
        }
        if (styleNames == null) {
            styleNames = ProgramOptions.getWeatherStyles(getSafeContext());
        }
        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());
        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(), 120.0f));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(), 85.0f));
        menuPopup.showItems(styleNames, node.getStyle(), this::applyStyle, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuPopup.showBelowAnchorLeft(styleText);
    }

    /**
     * Draws a 3 dp rounded swatch with a 1 px grey border filled with color; a null target is
     * ignored.
     */
    private void setColorPreview(View target, int color) {
        if (target == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3.0f));
        drawable.setStroke(1, Color.parseColor("#d7d7d7"));
        drawable.setColor(color);
        target.setBackground(drawable);
    }

    /**
     * Only style 0 shows these six rows; any other value, including ones outside the list, hides
     * all of them.
     */
    private void updateStyleVisibility(int style) {
        cityRow.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        cityAliasRow.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        fontRow.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        fontSizeRow.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        colorRow.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        spacingRow.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears activeMenu, then runs animateSwitch with mode 0 on the anchor and container, the
     * reverse of showMenu.
     */
    private void hideMenu() {
        if (activeMenu != null) {
            activeMenu.dismiss();
            activeMenu = null;
        }
        animateSwitch(0, menuAnchor, menuContainer);
    }

    /**
     * Dismisses any previous overlay so only one sits in menuContainer. The listener is told the
     * menu is open and given the overlay's title.
     */
    private void showMenu(OverlayMenu menu) {
        if (activeMenu != null) {
            activeMenu.dismiss();
        }
        activeMenu = menu;
        menu.show(menuContainer);
        animateSwitch(1, menuAnchor, menuContainer);
        listener.setWidgetMenuShown(true, false, menu.getTitle(), "");
    }

    /**
     * Runs on the main thread because hideMenu touches views. Only a false flag acts here; opening
     * is done by showMenu itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(WidgetMenuToggleEvent event) {
        if (!event.isWidgetMenuShowFlag()) {
            hideMenu();
        }
    }

    /**
     * The isRegistered check prevents registering twice if the view is recreated, since EventBus
     * throws on a duplicate registration. readArguments runs here so node is set before
     * onViewCreated calls refreshViews.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readArguments();
        return inflater.inflate(R.layout.fragment_setting_weather, container, false);
    }

    /**
     * Pairs with the registration in onCreateView, so events stop once the views they would touch
     * are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * bindViews must precede refreshViews, which writes into the bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        refreshViews();
    }

    /**
     * Only local fonts are applied; selecting any other font changes neither the list flags nor
     * node. For a local font the list flags are updated, the adapter redraws, and the name is
     * stored on node before notifying the listener.
     */
    @Override
    public void onFontSelected(FontTypefaceModel font) {
        if (isNodeMissing()) {
            return;
        }
        if (font.isLocalFont()) {
            for (int i = 0; i < fontTypes.size(); i++) {
                fontTypes.get(i).setSelectState(font.getFontName().equals(fontTypes.get(i).getFontName()));
            }
            fontTypeAdapter.notifyDataSetChanged();
            fontNameText.setText(font.getFontName());
            node.setFontName(font.getFontName());
            listener.onNodeChanged(node);
            TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(font.getFontName());
        }
    }
}

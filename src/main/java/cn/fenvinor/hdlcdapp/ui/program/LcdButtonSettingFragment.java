/*
 * Edits one screen button's look and behaviour: its text, text size, text, background and stroke
 * colours, stroke width, corner radius, target tab, page operation, page number and URL.
 * newInstance packs the screen, area and button nodes into the arguments, onCreateView unpacks
 * them, and onViewCreated binds the views and fills them through refreshUi. Each row opens a popup
 * menu or an input dialog. Its callback writes the new value into the ButtonNode and usually
 * mirrors it into the AreaNode, then reports the ButtonNode through listener.onNodeChanged. The
 * target chosen decides whether the URL row or the operation and position rows are shown. One
 * colour popup is shared by three properties, and selectedView records which one it is editing.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.display.text.ProgramOptions;

import util.DensityUtils;
import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;
import cn.fenvinor.hdlcdapp.entity.model.FontAutoModel;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.hdlcdapp.ui.adapter.FontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.TextFontSizeAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.DecimalEditDialogFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import com.fenvinor.applibs.common.model.ColorModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.fenvinor.DisplayOptions;
import app.fenvinor.FontSizeItemFactory;

/**
 * Serves as the listener for both the colour adapter, through onColorClick, and the font size
 * adapter, through onFontSizeSelected.
 */
public class LcdButtonSettingFragment extends LcdSettingFragment implements FontColorAdapter.OnFontColorClickListener, TextFontSizeAdapter.OnFontSizeListener {

    /**
     * Only isLinkedToChildArea reads this; it is searched for child areas and never edited here.
     */
    private ScreenNode screenNode;
    /**
     * Receives a copy of most edits, plus the page marker, URL and linked area uuid, which are
     * stored only here.
     */
    private AreaNode areaNode;
    private ButtonNode buttonNode;

    private LinearLayout textSizeLayout, textColorLayout,
            targetLayout, operationLayout, urlLayout, positionLayout;
    private TextView textView, textSizeView, targetView, operationView,
            strokeWidthView, cornerRadiusView, urlView, positionView;
    private View backgroundColorView, strokeColorView;

    private ItemSelectMenuPopup popupMenu;

    /**
     * Built once from buttonNode on the first text size open; selection flags are then kept in
     * these same objects.
     */
    private List<RecyclerViewDataModel> fontSizeItems;
    private TextFontSizeAdapter fontSizeAdapter;

    /**
     * Each list is built lazily the first time its picker opens and kept, so selection flags
     * persist between openings.
     */
    private List<ColorModel> textColorList, backgroundColorList, strokeColorList;
    private FontColorAdapter colorAdapter;
    /**
     * targetNames is rebuilt from the area's tab map on every refreshTargets; numberOptions is
     * shared by the corner radius and stroke width menus.
     */
    private List<String> operationNames, numberOptions, targetNames;
    /**
     * Set by each colour picker before the shared popup shows; onColorClick compares it by
     * identity to decide which property to change.
     */
    private View selectedView;

    /**
     * Rebuilds the target list from the keys of the area's tab map, in the map's iteration order.
     * It then shows and applies the button's current target if that name is still a key. A target
     * that is no longer a key shows "none" but keeps its value on the node.
     */
    private void refreshTargets(){
        targetNames.clear();
        Iterator<Map.Entry<String,String>> iterator = areaNode.getTabNameList().entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> entry = iterator.next();
            String tabName = entry.getKey();
            targetNames.add(tabName);
        }

        if (targetNames.size() != 0 ){
            // The lookup is done before the null check so the uuid is at hand for setAreaUuid in
            // the matching branch.
            String areaUuid =  areaNode.getTabNameList().get(buttonNode.getTarget());
            if (areaNode.getTabNameList().get(buttonNode.getTarget()) == null){
                targetView.setText(getString(R.string.none));
            }else {
                applyTarget(buttonNode.getTarget());
                targetView.setText(buttonNode.getTarget());
                areaNode.setAreaUuid(areaUuid);
            }

        }else{
            // With no tabs there is nothing to link, so the target and operation rows are disabled
            // and the label reads "none".
            targetLayout.setEnabled(false);
            operationLayout.setEnabled(false);
            targetView.setText(getString(R.string.none));
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments and option lists are read before inflation so every field exists by the time
        // onViewCreated runs.
        readArguments();
        return inflater.inflate(R.layout.fragment_setting_button_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before refreshUi writes into them.
        initViews(view);
        refreshUi();
    }

    /**
     * Parses the page number and caps it at 86400. For example, "90000" becomes 86400 and "42"
     * stays 42. Text that Integer.parseInt rejects, such as "1.5", is logged and becomes 0.
     */
    private int parseClampedInt(String value) {
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            parsed = 0;
        }
        if (parsed > 86400) {
            return 86400;
        }
        return parsed;
    }

    /**
     * Most handlers begin with this guard, so if arguments were missing or no listener is
     * attached, a click does nothing.
     */
    private boolean isIncomplete() {
        return listener == null || buttonNode == null || areaNode == null;
    }

    /**
     * Builds a colour swatch: the given fill with corners rounded by 3dp and a 1px light gray
     * border.
     */
    private Drawable createColorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3.0f));
        drawable.setStroke(1, Color.parseColor("#d7d7d7"));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Fills every row from the button node. refreshTargets runs last because it may show or hide
     * the URL, operation and position rows.
     */
    private void refreshUi() {
        if (isIncomplete()) {
            return;
        }
        textView.setText(buttonNode.getText());
        textSizeView.setText(String.valueOf(buttonNode.getTextSize()));
        strokeWidthView.setText(String.valueOf(buttonNode.getStrokeWidth()));
        cornerRadiusView.setText(String.valueOf(buttonNode.getCornerRadius()));

        // The text colour swatch is the first child of its row layout, not a separately bound
        // view.
        textColorLayout.getChildAt(0).setBackground(createColorDrawable(buttonNode.getTextColor()));
        backgroundColorView.setBackground(createColorDrawable(buttonNode.getBackgroundColor()));
        strokeColorView.setBackground(createColorDrawable(buttonNode.getStrokeColor()));

        refreshTargets();
    }

    /**
     * The keys must match those written by newInstance. With no arguments the nodes stay null,
     * isIncomplete returns true and the editors stay inert.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable serializable1 = arguments.getSerializable("areaNode");
            Serializable serializable2 = arguments.getSerializable("buttonNode");
            screenNode = (ScreenNode) arguments.getSerializable("screenNode");
            areaNode = (AreaNode) serializable1;
            buttonNode = (ButtonNode) serializable2;
        }
        targetNames = new ArrayList<>();
        // These are strings; the corner radius and stroke width menus compare them with
        // String.valueOf of the node's int values.
        numberOptions = ProgramOptions.getNumberStrings();
        operationNames = ProgramOptions.getButtonOperations(getSafeContext());
    }

    /**
     * Some rows get click listeners by id and others through bound fields. The stroke colour row
     * and its swatch both open the same picker.
     */
    private void initViews(View view) {
        view.findViewById(R.id.layout_bc_color).setOnClickListener(v -> onBackgroundColorClick(v));
        view.findViewById(R.id.layout_stroke_color).setOnClickListener(v -> onStrokeColorClick(v));
        view.findViewById(R.id.layout_corner_radius).setOnClickListener(v -> onCornerRadiusClick(v));
        view.findViewById(R.id.layout_stroke_width).setOnClickListener(v -> onStrokeWidthClick(v));
        view.findViewById(R.id.layout_target).setOnClickListener(v -> onTargetClick(v));

        textView = view.findViewById(R.id.tv_button_text);
        textSizeLayout = view.findViewById(R.id.layout_text_size);
        textSizeView = view.findViewById(R.id.tv_text_size);
        textColorLayout = view.findViewById(R.id.layout_text_color);

        backgroundColorView = view.findViewById(R.id.view_bc_color);
        targetLayout = view.findViewById(R.id.layout_target);
        targetView = view.findViewById(R.id.tv_target);
        operationLayout = view.findViewById(R.id.layout_operation);
        operationView = view.findViewById(R.id.tv_operation);
        urlView = view.findViewById(R.id.tv_url);
        urlLayout = view.findViewById(R.id.layout_url);

        strokeWidthView = view.findViewById(R.id.tv_stroke_width);
        cornerRadiusView = view.findViewById(R.id.tv_corner_radius);
        strokeColorView = view.findViewById(R.id.view_stroke_color);
        positionLayout = view.findViewById(R.id.layout_position);
        positionView = view.findViewById(R.id.tv_position);

        textView.setOnClickListener(v -> onTextClick(v));
        textSizeLayout.setOnClickListener(v -> onTextSizeClick(v));
        textColorLayout.setOnClickListener(v -> onTextColorClick(v));
        urlView.setOnClickListener(v -> onUrlClick(v));
        operationLayout.setOnClickListener(v -> onOperationClick(v));
        strokeColorView.setOnClickListener(v -> onStrokeColorViewClick(v));
        positionView.setOnClickListener(v -> onPositionClick(v));
    }


    /**
     * Checks whether the screen has an area of type 6 whose uuid is the area uuid linked by this button.
     *
     * @return true if such an area exists
     */
    private boolean isLinkedToChildArea() {
        // A null screen node means no link, so URLs are then stored without a scheme check. The
        // uuid compared is the one refreshTargets or onTargetSelected stored on the area.
        if (screenNode != null) {
            for (int i = 0; i < screenNode.childCount(); i++) {
                AreaNode child = screenNode.getChild(i);
                if (child.getType() == 6 && child.getUuid().equals(areaNode.getAreaUuid())) {
                    return true;

                }
            }
        }
        return false;
    }

    /**
     * The pattern is compiled on every call. Empty input and input with a sign fail the match, so
     * a negative number never reaches parseClampedInt.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]+)?$"); // 匹配的模式
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * This and the handlers below only forward to the matching show method; the clicked View is
     * not used.
     */
    private void onBackgroundColorClick(View view) {
        showBackgroundColorPicker();
    }

    private void onStrokeColorClick(View view) {
        showStrokeColorPicker();
    }

    private void onStrokeColorViewClick(View view) {
        showStrokeColorPicker();
    }

    private void onPositionClick(View view) {
        showPositionInput();
    }

    private void onCornerRadiusClick(View view) {
        showCornerRadiusMenu();
    }

    private void onStrokeWidthClick(View view) {
        showStrokeWidthMenu();
    }

    private void onTargetClick(View view) {
        showTargetMenu();
    }

    private void onTextClick(View view) {
        showTextInput();
    }

    private void onTextSizeClick(View view) {
        showTextSizePicker();
    }

    private void onTextColorClick(View view) {
        showTextColorPicker();
    }

    private void onUrlClick(View view) {
        showUrlInput();
    }

    private void onOperationClick(View view) {
        showOperationMenu();
    }

    /**
     * Position 0 stores "prev" and 1 stores "next", and both hide the page number row. Any other
     * position stores a bare "#", so the number shown is empty until onPositionInput writes "#n".
     * For example, position 2 stores "#", replace gives "", and an empty position row appears.
     */
    private void onOperationSelected(int position) {
        if (isIncomplete()) {
            return;
        }
        buttonNode.setOperationPosition(position);
        String operationName = operationNames.get(position);
        operationView.setText(operationName);
        if (position == 0) {
            areaNode.setPosition("prev");
            positionLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            areaNode.setPosition("next");
            positionLayout.setVisibility(View.GONE);
        } else {
            areaNode.setPosition("#");
            String number = areaNode.getPosition().replace("#", "");
            positionView.setText(number);
            positionLayout.setVisibility(View.VISIBLE);
        }
        listener.onNodeChanged(buttonNode);
    }

    /**
     * The chosen option string is parsed and written to both nodes; the label shows that same
     * string.
     */
    private void onCornerRadiusSelected(int position) {
        String value = numberOptions.get(position);
        buttonNode.setCornerRadius(Integer.parseInt(value));
        areaNode.setCornerRadius(Integer.parseInt(value));
        listener.onNodeChanged(buttonNode);
        cornerRadiusView.setText(numberOptions.get(position));
    }

    /**
     * Same flow as the corner radius handler, applied to the stroke width.
     */
    private void onStrokeWidthSelected(int position) {
        String value = numberOptions.get(position);
        buttonNode.setStrokeWidth(Integer.parseInt(value));
        areaNode.setStrokeWidth(Integer.parseInt(value));
        listener.onNodeChanged(buttonNode);
        strokeWidthView.setText(numberOptions.get(position));
    }

    /**
     * The uuid is looked up by the chosen tab name. applyTarget works from the argument, so it may
     * reset the operation or position before the new target is stored.
     */
    private void onTargetSelected(int position) {
        if (isIncomplete()) {
            return;
        }
        String targetName = targetNames.get(position);
        String areaUuid = areaNode.getTabNameList().get(targetNames.get(position));
        applyTarget(targetName);
        targetView.setText(targetName);
        buttonNode.setTarget(targetName);
        areaNode.setAreaUuid(areaUuid);
        listener.onNodeChanged(buttonNode);
    }

    /**
     * Required by the font size listener interface; automatic font choices are ignored here.
     */
    @Override
    public void onFontAutoSelected(FontAutoModel model) {

    }

    /**
     * Marks only the size equal to the chosen one as selected; list items that are not
     * FontSizeModel are skipped. The size then goes to both nodes and the label.
     */
    @Override
    public void onFontSizeSelected(FontSizeModel fontSizeModel) {
        if (isIncomplete()) {
            return;
        }
        for (int i = 0; i < fontSizeItems.size(); i++) {
            RecyclerViewDataModel item = fontSizeItems.get(i);
            if (item instanceof FontSizeModel) {
                FontSizeModel model = (FontSizeModel) item;
                model.setSelectState(model.getSize() == fontSizeModel.getSize());
            }
        }
        fontSizeAdapter.notifyDataSetChanged();

        buttonNode.setTextSize(fontSizeModel.getSize());
        areaNode.setFontSize(fontSizeModel.getSize());
        listener.onNodeChanged(buttonNode);
        textSizeView.setText(String.valueOf(buttonNode.getTextSize()));
    }

    /**
     * Creates the adapter once; later opens reuse it and only update selection flags.
     */
    private void ensureFontSizeAdapter() {
        if (isIncomplete()) {
            return;
        }
        if (fontSizeAdapter == null) {
            fontSizeItems = FontSizeItemFactory.buildFontSizeItems(buttonNode);
            fontSizeAdapter = new TextFontSizeAdapter(getActivity(), fontSizeItems);
            fontSizeAdapter.setListener(this);
        }
    }

    /**
     * A single colour adapter and a single 100 by 162 dp popup are created once and shared by the
     * text, background and stroke colour pickers.
     */
    private void ensureColorAdapter() {
        if (isIncomplete()) {
            return;
        }
        if (colorAdapter == null) {
            colorAdapter = new FontColorAdapter(getActivity());
            colorAdapter.setOnFontColorClickListener(this);
        }
        if (popupMenu == null) {
            popupMenu = new ItemSelectMenuPopup(getActivity());
            popupMenu.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100.0f));
            popupMenu.setHeight(DensityUtils.dp2px(getActivity(), 162.0f));
            popupMenu.setAdapter(colorAdapter);
        }
    }

    /**
     * Stores the three nodes under the keys readArguments expects.
     */
    public static LcdButtonSettingFragment newInstance(ScreenNode screenNode, AreaNode areaNode, ButtonNode buttonNode) {
        LcdButtonSettingFragment fragment = new LcdButtonSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("screenNode", screenNode);
        args.putSerializable("areaNode", areaNode);
        args.putSerializable("buttonNode", buttonNode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ensureColorAdapter returns early when incomplete, so the guard after it also prevents use of
     * a null popup.
     */
    private void showBackgroundColorPicker() {
        ensureColorAdapter();
        if (isIncomplete()) {
            return;
        }
        if (backgroundColorList == null) {
            // Background and stroke lists get a "#00000000" entry at index 0. Color.parseColor
            // turns it into 0, which onColorClick treats as "no background".
            backgroundColorList = DisplayOptions.getColorModels();
            ColorModel noColor = new ColorModel();
            noColor.setColor("#00000000");
            backgroundColorList.add(0, noColor);
        }

        // selectColorIndex returns 0 when no entry matches. For the background that is the
        // no-colour entry, so a background of 0 opens scrolled to the top.
        int position = selectColorIndex(backgroundColorList, buttonNode.getBackgroundColor());
        // Must be set before the popup shows, because onColorClick decides which property to
        // change from this field.
        selectedView = backgroundColorView;
        colorAdapter.setColors(backgroundColorList);
        colorAdapter.notifyDataSetChanged();
        popupMenu.scrollToItem(position);
        popupMenu.showAboveAnchorLeft(selectedView);
    }

    private void showStrokeColorPicker() {
        ensureColorAdapter();
        if (isIncomplete()) {
            return;
        }
        if (strokeColorList == null) {
            strokeColorList = DisplayOptions.getColorModels();
            ColorModel noColor = new ColorModel();
            noColor.setColor("#00000000");
            strokeColorList.add(0, noColor);
        }

        int position = selectColorIndex(strokeColorList, buttonNode.getStrokeColor());
        selectedView = strokeColorView;
        colorAdapter.setColors(strokeColorList);
        colorAdapter.notifyDataSetChanged();
        popupMenu.scrollToItem(position);
        popupMenu.showAboveAnchorLeft(selectedView);
    }

    /**
     * A fresh popup is built on each open, with the stored operation position preselected.
     */
    private void showOperationMenu() {
        if (isIncomplete()) {
            return;
        }
        ItemSelectMenuPopup operationMenu = new ItemSelectMenuPopup(getActivity());
        operationMenu.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 130.0f));
        operationMenu.setHeight(DensityUtils.dp2px(getActivity(), 125.0f));
        operationMenu.showItems(operationNames, buttonNode.getOperationPosition(), this::onOperationSelected, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        operationMenu.showAboveAnchorLeft(operationView);
    }

    /**
     * Unlike the other two pickers, the text colour list has no transparent entry and the popup
     * opens below the swatch.
     */
    private void showTextColorPicker() {
        ensureColorAdapter();
        if (isIncomplete()) {
            return;
        }
        if (textColorList == null) {
            textColorList = DisplayOptions.getColorModels();
        }

        int position = selectColorIndex(textColorList, buttonNode.getTextColor());
        selectedView = textColorLayout.getChildAt(0);
        colorAdapter.setColors(textColorList);
        colorAdapter.notifyDataSetChanged();
        popupMenu.scrollToItem(position);
        popupMenu.showBelowAnchorLeft(selectedView);

    }

    /**
     * A new panel is built on each open, but it reuses the shared adapter and items. Selection is
     * recomputed from the button's current size, and the scroll position stays 0 when no size
     * matches.
     */
    private void showTextSizePicker() {
        ensureFontSizeAdapter();
        if (isIncomplete()) {
            return;
        }
        ItemSelectMenuPopup textSizePanel = new ItemSelectMenuPopup(getActivity());
        textSizePanel.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100.0f));
        textSizePanel.setHeight(DensityUtils.dp2px(getActivity(), 162.0f));
        textSizePanel.setAdapter(fontSizeAdapter);

        int position = 0;
        int itemCount = fontSizeItems.size();
        for (int i = 0; i < itemCount; i++) {
            RecyclerViewDataModel item = fontSizeItems.get(i);
            if (item.getItemType() == ItemType.FONT_SIZE) {
                FontSizeModel fontSizeModel = (FontSizeModel) item;
                if (buttonNode.getTextSize() == fontSizeModel.getSize()) {
                    fontSizeModel.setSelectState(true);
                    position = i;
                } else {
                    fontSizeModel.setSelectState(false);
                }
            }
        }

        fontSizeAdapter.notifyDataSetChanged();
        textSizePanel.scrollToItem(position);
        textSizePanel.showBelowAnchorLeft(textSizeLayout);
    }

    /**
     * Preselects the first option equal to the current radius. For example, radius 5 matches
     * option "5"; a radius missing from the options falls back to index 0.
     */
    private void showCornerRadiusMenu(){
        if (isIncomplete()) {
            return;
        }
        ItemSelectMenuPopup menuWindow = new ItemSelectMenuPopup(getSafeContext());
        menuWindow.setWidth(DensityUtils.dp2px(getSafeContext(), 100.0f));
        menuWindow.setHeight(DensityUtils.dp2px(getSafeContext(), 162.0f));

        int lastIndex = 0;
        for (int i = 0, itemsSize = numberOptions.size(); i < itemsSize; i++) {
            if (String.valueOf(buttonNode.getCornerRadius()).equals(numberOptions.get(i))) {
                lastIndex = i;
                break;
            }
        }
        menuWindow.showItems(numberOptions, lastIndex, this::onCornerRadiusSelected, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuWindow.scrollToItem(lastIndex);
        menuWindow.showBelowAnchorLeft(cornerRadiusView);
    }

    /**
     * Stroke size menu (above)
     */
    private void showStrokeWidthMenu() {
        // Mirrors the corner radius menu, but for the stroke width and opening above its value.
        if (isIncomplete()) {
            return;
        }
        ItemSelectMenuPopup menuWindow = new ItemSelectMenuPopup(getSafeContext());
        menuWindow.setWidth(DensityUtils.dp2px(getSafeContext(), 100.0f));
        menuWindow.setHeight(DensityUtils.dp2px(getSafeContext(), 162.0f));

        int lastIndex = 0;
        for (int i = 0, itemsSize = numberOptions.size(); i < itemsSize; i++) {
            if (String.valueOf(buttonNode.getStrokeWidth()).equals(numberOptions.get(i))) {
                lastIndex = i;
                break;
            }
        }
        menuWindow.showItems(numberOptions, lastIndex, this::onStrokeWidthSelected, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuWindow.scrollToItem(lastIndex);
        menuWindow.showAboveAnchorLeft(strokeWidthView);
    }

    /**
     * Rebuilds the targets first so the menu lists the area's current tabs. indexOf returns -1
     * when the stored target is no longer a tab.
     */
    private void showTargetMenu() {
        if (isIncomplete()) {
            return;
        }
        refreshTargets();
        ItemSelectMenuPopup menuWindow = new ItemSelectMenuPopup(getActivity());
        menuWindow.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 130.0f));
        menuWindow.setHeight(DensityUtils.dp2px(getActivity(), 162.0f));
        menuWindow.showItems(targetNames, targetNames.indexOf(buttonNode.getTarget()), this::onTargetSelected, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuWindow.showAboveAnchorLeft(targetView);
    }


    /**
     * Numeric input is stored on the area as "#" plus the capped value. For example, "12" becomes
     * "#12" and "90000" becomes "#86400". Text failing isNumeric is dropped silently.
     */
    private void onPositionInput(CharSequence charSequence) {
        String value = charSequence.toString();
        if (isIncomplete()) {
            return;
        }
        if (!isNumeric(value)) {
            return;
        }
        int num = parseClampedInt(value);
        areaNode.setPosition("#" + num);
        positionView.setText(String.format("%s", num));
        listener.onNodeChanged(buttonNode);
    }

    /**
     * Applies each live update from the dialog to the label and both nodes; the final submit adds
     * nothing more.
     */
    private void showTextInput() {
        if (isIncomplete()) {
            return;
        }
        InputEditDialogFragment dialog = new InputEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("textContent", textView.getText());
        dialog.setArguments(bundle);

        dialog.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextSubmitted(String text) {

            }
            @Override
            public void onTextUpdated(String charSequence) {
                textView.setText(charSequence);
                buttonNode.setText(charSequence);
                areaNode.setText(charSequence);
                listener.onNodeChanged(buttonNode);
            }

        });
        listener.showKeyboard(dialog);
    }

    /**
     * Turns the stored page marker into the dialog's starting text. null gives "0", "#7" gives
     * "7", "prev" gives "0" and "next" gives "1". The dialog allows at most five integer digits.
     */
    private void showPositionInput() {
        DecimalEditDialogFragment dialog = new DecimalEditDialogFragment();
        Bundle bundle = new Bundle();
        String position = areaNode.getPosition();
        if (position == null) {
            position = "0";
        } else {
            position = areaNode.getPosition().replace("#", "");
        }

        String text = position;
        if (position.contains("prev")) {
            text = "0";
        } else if (position.contains("next")) {
            text = "1";
        }
        bundle.putCharSequence("textContent", String.format("%s", text));
        bundle.putInt("fontColor", Color.parseColor("#333333"));
        bundle.putBoolean("allowFloat", false);
        bundle.putInt("maxLength", 5);
        dialog.setArguments(bundle);
        dialog.setListener(this::onPositionInput);
        listener.showKeyboard(dialog);
    }

    /**
     * Only the submitted text is applied, through applyUrl; keystroke updates are ignored.
     */
    private void showUrlInput() {
        if (isIncomplete()) {
            return;
        }
        InputEditDialogFragment dialog = new InputEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("textContent", urlView.getText());
        dialog.setArguments(bundle);

        dialog.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextSubmitted(String text) {
                applyUrl(text);
            }

            @Override
            public void onTextUpdated(String text) {

            }
        });
        listener.showKeyboard(dialog);
    }

    /**
     * Sets the selection flag on every entry and returns the index of the match; if several match,
     * the last one wins, and with no match it returns 0.
     */
    private int selectColorIndex(List<ColorModel> colors, int rgb) {
        int selectedIndex = 0;
        for (int i = 0; i < colors.size(); i++) {
            ColorModel colorModel = colors.get(i);
            if (Color.parseColor(colorModel.getColor()) == rgb) {
                colorModel.setSelectState(true);
                selectedIndex = i;
            } else {
                colorModel.setSelectState(false);
            }
        }
        return selectedIndex;
    }

    /**
     * A target whose name contains the home page or web page text shows the URL row, clears the
     * page marker and resets the operation to 0. Any other target shows the operation row and
     * clears the URL.
     */
    private void applyTarget(String target) {
        if (target.contains(getString(R.string.home_page)) || target.contains(getString(R.string.web_page))) {
            urlView.setText(areaNode.getUrl());
            urlLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.GONE);
            areaNode.setPosition(null);
            buttonNode.setOperationPosition(0);
        } else {
            operationLayout.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.GONE);
            areaNode.setUrl(null);
            // The operation label is restored only when a page marker exists. Operation positions
            // other than 0, 1 and 2 leave the label and the position row untouched.
            if (areaNode.getPosition() != null){
                if (buttonNode.getOperationPosition() == 0) {
                    operationView.setText(operationNames.get(0));
                    positionLayout.setVisibility(View.GONE);
                } else if (buttonNode.getOperationPosition() == 1) {
                    operationView.setText(operationNames.get(1));
                    positionLayout.setVisibility(View.GONE);
                } else if (buttonNode.getOperationPosition() == 2) {
                    operationView.setText(operationNames.get(2));
                    String number = areaNode.getPosition().replace("#", "");
                    positionView.setText(number);
                    positionLayout.setVisibility(View.VISIBLE);
                }
            }else{
                operationView.setText(getString(R.string.none));
            }

        }
    }

    private void applyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), getString(R.string.tx_input_can_not_null), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean linked = isLinkedToChildArea();
        if (linked) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                if (url.startsWith("http")) {
                    Toast.makeText(getContext(), getString(R.string.msg_not_allow_local_url), Toast.LENGTH_SHORT).show();
                    return;
                }
                url = "https://" + url;
            }
        }
        areaNode.setUrl(url);
        urlView.setText(url);
        listener.onNodeChanged(buttonNode);
    }

    /**
     * The popup is dismissed first so it closes even when the editor is incomplete.
     */
    @Override
    public void onColorClick(ColorModel colorModel) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (isIncomplete()) {
            return;
        }
        int targetColor = Color.parseColor(colorModel.getColor());
        selectedView.setBackground(createColorDrawable(targetColor));

        // A colour of 0, the transparent entry, hides the background swatch; any other colour
        // shows it again. Selection flags are rebuilt by comparing the colour strings.
        if (selectedView.equals(backgroundColorView)) {
            if (targetColor == 0) {
                backgroundColorView.setVisibility(View.INVISIBLE);
            } else {
                backgroundColorView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < backgroundColorList.size(); i++) {
                backgroundColorList.get(i).setSelectState(backgroundColorList.get(i).getColor().equals(colorModel.getColor()));
            }
            buttonNode.setBackgroundColor(targetColor);
            areaNode.setBgColor(targetColor);
        } else if (selectedView.equals(textColorLayout.getChildAt(0))) {
            for (int i = 0; i < textColorList.size(); i++) {
                textColorList.get(i).setSelectState(textColorList.get(i).getColor().equals(colorModel.getColor()));
            }
            buttonNode.setTextColor(targetColor);
            areaNode.setColor(targetColor);
        } else if (selectedView.equals(strokeColorView)) {
            for (int i = 0; i < strokeColorList.size(); i++) {
                strokeColorList.get(i).setSelectState(strokeColorList.get(i).getColor().equals(colorModel.getColor()));
            }
            buttonNode.setStrokeColor(targetColor);
            areaNode.setStrokeColor(targetColor);
        }
        colorAdapter.notifyDataSetChanged();
        listener.onNodeChanged(buttonNode);
    }

}

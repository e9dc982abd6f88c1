/*
 * Settings panel for an EWatchNode. onCreateView reads the node from the "model" argument, and
 * onViewCreated binds the style switch, the two colour swatches and the size, alignment and
 * spacing rows, then fills them from the node. Each row opens a popup anchored above its label.
 * The picked value is written into the node, the label is refreshed, and the change is reported
 * through listener.onNodeChanged. The font-size and colour adapters are built on first use and
 * kept, so their selection flags are recomputed from the node each time a menu opens.
 * clickColorView records which swatch opened the shared colour popup, so onColorClick knows
 * whether to set the text or the stroke colour.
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

import app.display.text.ProgramOptions;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;
import cn.fenvinor.hdlcdapp.entity.model.FontAutoModel;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.hdlcdapp.ui.adapter.FontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.TextFontSizeAdapter;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import com.fenvinor.applibs.common.model.ColorModel;

import java.util.List;
import java.util.Objects;

import app.fenvinor.FontSizeItemFactory;
import app.fenvinor.DisplayOptions;

public class LcdEWatchSettingFragment extends LcdSettingFragment implements FontColorAdapter.OnFontColorClickListener, TextFontSizeAdapter.OnFontSizeListener {

    private View strokeColorView, textColorView;
    private TextView textSizeTv, alignTv, paddingTv;
    private CustomSwitch disPlayModeSc;
    private TextFontSizeAdapter fontSizeAdapter;
    /**
     * The same list is handed to fontSizeAdapter, so toggling select flags here and calling
     * notifyDataSetChanged changes what the popup shows.
     */
    private List<RecyclerViewDataModel> fontSizeDataList;
    /**
     * Created once and reused for both the text colour and the border colour menus.
     */
    private ItemSelectMenuPopup colorSelectMenuPopup;
    private FontColorAdapter fontColorAdapter;
    /**
     * Colour models from DisplayOptions.getColorModelsInRange(2, 8), shared with fontColorAdapter;
     * their select flags mark the current colour.
     */
    private List<ColorModel> blueColorModelList;
    /**
     * Set by showTextColorMenu or showBorderColorMenu before the colour popup opens; onColorClick
     * compares it with textColorView to pick the node field.
     */
    private View clickColorView;
    /**
     * Read from the fragment arguments; it stays null when no arguments were set, and then every
     * isNotReady-guarded method does nothing.
     */
    private EWatchNode watchNode;

    /**
     * Loaded on the first alignment menu; a list position maps to a stored code through
     * ProgramOptions.toPlayCode.
     */
    private List<String> alignItems;
    private List<String> wordSpaceItems;

    /**
     * 初始化UI
     */
    private void updateViews() {
        // Without a listener or a node the views keep their layout defaults.
        if (isNotReady()) return;

        //初始化显示模式
        disPlayModeSc.setChecked(watchNode.getStyle() == 1);

        //设置样式
        GradientDrawable textColor = new GradientDrawable();
        // Both swatches get a 3dp rounded fill with a 1px #d7d7d7 outline, the same look
        // onColorClick gives a newly picked colour.
        textColor.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3));
        textColor.setStroke(1, Color.parseColor("#d7d7d7"));

        GradientDrawable strokeColor = new GradientDrawable();
        strokeColor.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3));
        strokeColor.setStroke(1, Color.parseColor("#d7d7d7"));

        textColor.setColor(watchNode.getTextColor());
        strokeColor.setColor(watchNode.getStrokeColor());

        textColorView.setBackground(textColor);
        strokeColorView.setBackground(strokeColor);

        //初始化 文字大小 对齐方式 间距
        if (watchNode.getTextSize() <= 0) {
            textSizeTv.setText(getString(R.string.text_size_auto));
        } else {
            textSizeTv.setText(String.valueOf(watchNode.getTextSize()));
        }

        // The node stores an alignment code, not a list position, so it is turned back into a
        // display name here.
        alignTv.setText(ProgramOptions.getAlignName(getSafeContext(), watchNode.getAlignment()));
        paddingTv.setText(String.valueOf(watchNode.getPadding()));
    }

    /**
     * 初始化组件
     */
    private void bindViews(View root) {
        disPlayModeSc = root.findViewById(R.id.sc_single_line_mode);
        disPlayModeSc.setOnCheckedChangeListener((switchButton, isChecked) -> onStyleChanged(switchButton, isChecked));

        // Taps anywhere on a row open that row's menu, not only taps on the value label.
        root.findViewById(R.id.ll_text_size_layout).setOnClickListener(this::onTextSizeClicked);
        root.findViewById(R.id.ll_alignment_layout).setOnClickListener(this::onAlignClicked);
        root.findViewById(R.id.ll_word_spacing_layout).setOnClickListener(this::onSpaceClicked);

        root.findViewById(R.id.ll_color_layout).setOnClickListener(this::onTextColorClicked);
        root.findViewById(R.id.ll_border_color_layout).setOnClickListener(this::onBorderColorClicked);

        textColorView = root.findViewById(R.id.view_text_color);
        strokeColorView = root.findViewById(R.id.view_border_color);
        textSizeTv = root.findViewById(R.id.tv_text_size);
        alignTv = root.findViewById(R.id.tv_alignment);
        paddingTv = root.findViewById(R.id.tv_word_spacing);
    }

    private void onStyleChanged(CustomSwitch switchButton, boolean isChecked) {
        if (isNotReady()) return;
        // Checked stores style 1 and unchecked stores 0, the same mapping updateViews reads back.
        watchNode.setStyle(isChecked ? 1 : 0);
        listener.onNodeChanged(watchNode);
    }

    private void onTextSizeClicked(View v) {
        showFontSizeMenu();
    }

    private void onAlignClicked(View v) {
        showAlignMenu();
    }

    private void onSpaceClicked(View v) {
        showWordSpaceMenu();
    }

    private void onTextColorClicked(View v) {
        showTextColorMenu();
    }

    private void onBorderColorClicked(View v) {
        showBorderColorMenu();
    }

    private void onSelectAlign(int index) {
        if (isNotReady()) return;
        // index is a position in alignItems; toPlayCode converts it into the code kept on the
        // node, the reverse of the findIndexOfCode lookup in showAlignMenu.
        alignTv.setText(alignItems.get(index));
        watchNode.setAlignment(ProgramOptions.toPlayCode(index));
        listener.onNodeChanged(watchNode);
    }

    private void onSelectWordSpace(int index) {
        if (isNotReady()) return;
        // The word-space items are number strings, so the picked text parses straight into the
        // padding. For example, picking "5" stores padding 5 and shows "5".
        String fontNumber = wordSpaceItems.get(index);
        watchNode.setPadding(Integer.parseInt(fontNumber));
        paddingTv.setText(fontNumber);
        listener.onNodeChanged(watchNode);
    }

    private void initFontColors() {
        if (isNotReady()) return;
        // Built only once; later calls keep the same adapter and list, and only the select flags
        // change.
        if (fontColorAdapter == null) {
            blueColorModelList = DisplayOptions.getColorModelsInRange(2, 8);
            fontColorAdapter = new FontColorAdapter(getContext(), blueColorModelList);
            fontColorAdapter.setOnFontColorClickListener(this);
        }
    }

    private void initFontSizes() {
        if (isNotReady()) return;
        if (fontSizeAdapter == null) {
            // The items are built with the text size at first open; showFontSizeMenu recomputes
            // every flag before each display, so that initial selection does not go stale.
            fontSizeDataList = FontSizeItemFactory.buildFontSizeItems(watchNode.getTextSize(), true);
            fontSizeAdapter = new TextFontSizeAdapter(getActivity(), fontSizeDataList);
            fontSizeAdapter.setListener(this);
        }
    }

    /**
     * The node travels as a Serializable under "model", the key onCreateView reads back.
     */
    public static LcdEWatchSettingFragment newInstance(EWatchNode model) {
        LcdEWatchSettingFragment fragment = new LcdEWatchSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    private void showAlignMenu() {
        if (alignItems == null) {
            alignItems = ProgramOptions.getAlignNames(getSafeContext());
        }
        // The stored alignment code is converted back to a list position so the current choice is
        // highlighted.
        int selectIndex = ProgramOptions.findIndexOfCode(watchNode.getAlignment(), 0);
        ItemSelectMenuPopup alignPopup = new ItemSelectMenuPopup(getActivity());
        alignPopup.setWidth(DensityUtils.dp2px(getSafeContext(), 120));
        alignPopup.setHeight(DensityUtils.dp2px(getSafeContext(), 162));
        // Picking a row calls onSelectAlign with that row's position in alignItems.
        alignPopup.showItems(alignItems, selectIndex, index -> onSelectAlign(index), ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        alignPopup.showAboveAnchorLeft(alignTv);
    }

    private void showBorderColorMenu() {
        // Recording the stroke swatch first makes onColorClick write the stroke colour rather than
        // the text colour.
        clickColorView = strokeColorView;
        showColorMenu(watchNode.getStrokeColor(), clickColorView);
    }

    private void showFontSizeMenu() {
        // initFontSizes reads watchNode, so it runs behind its own guard, and this check also
        // stops the popup when nothing could be built.
        initFontSizes();
        if (isNotReady()) return;

        ItemSelectMenuPopup fontSizePopup = new ItemSelectMenuPopup(getActivity());
        fontSizePopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
        fontSizePopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
        fontSizePopup.setAdapter(fontSizeAdapter);

        // This marks the item that matches the node and remembers where it is. For example, size
        // 24 selects the FONT_SIZE item of size 24 and scrolls to it, while size 0 selects the
        // FONT_AUTO item. If nothing matches, the popup scrolls to position 0.
        int scrollIndex = 0;
        for (int i = 0; i < fontSizeDataList.size(); i++) {
            RecyclerViewDataModel item = fontSizeDataList.get(i);
            if (item.getItemType() == ItemType.FONT_SIZE) {
                FontSizeModel fontSize = (FontSizeModel) item;
                if (watchNode.getTextSize() != fontSize.getSize()) {
                    fontSize.setSelectState(false);
                } else {
                    fontSize.setSelectState(true);
                    scrollIndex = i;
                }
            } else if (item.getItemType() == ItemType.FONT_AUTO) {
                FontAutoModel fontSize = (FontAutoModel) item;
                if (watchNode.getTextSize() > 0) {
                    fontSize.setSelectState(false);
                } else {
                    fontSize.setSelectState(true);
                    scrollIndex = i;
                }
            }
        }
        // The adapter is refreshed before the popup shows so the new flags are drawn.
        fontSizeAdapter.notifyDataSetChanged();
        fontSizePopup.scrollToItem(scrollIndex);
        fontSizePopup.showAboveAnchorLeft(textSizeTv);
    }

    private void showWordSpaceMenu() {
        // The number list is loaded once and then reused.
        if (wordSpaceItems == null) wordSpaceItems = ProgramOptions.getNumberStringsBelow100();
        // The stored padding is turned into a position in the string list so it can be
        // highlighted.
        int selectIndex = ProgramOptions.findPositionOfValue(wordSpaceItems, watchNode.getPadding());
        ItemSelectMenuPopup spacePopup = new ItemSelectMenuPopup(getActivity());
        spacePopup.setWidth(DensityUtils.dp2px(getSafeContext(), 100));
        spacePopup.setHeight(DensityUtils.dp2px(getSafeContext(), 162));
        spacePopup.showItems(wordSpaceItems, selectIndex, index -> onSelectWordSpace(index), ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        spacePopup.showAboveAnchorLeft(paddingTv);
    }

    private void showTextColorMenu() {
        clickColorView = textColorView;
        showColorMenu(watchNode.getTextColor(), clickColorView);
    }

    /**
     * This does the same flag update as the loop in showFontSizeMenu, but for a size just picked.
     * A size of zero or below selects only the auto item.
     */
    private void setFontSizeSelectState(int fontSize) {
        for (RecyclerViewDataModel item : fontSizeDataList) {
            if (item instanceof FontSizeModel) {
                FontSizeModel fontSizeItem = (FontSizeModel) item;
                fontSizeItem.setSelectState(fontSizeItem.getSize() == fontSize);
            } else if (item instanceof FontAutoModel) {
                FontAutoModel fontSizeAuto = (FontAutoModel) item;
                fontSizeAuto.setSelectState(fontSize <= 0);
            }
        }
        fontSizeAdapter.notifyDataSetChanged();
    }

    /**
     * True while either the listener or the node is null; the writing handlers check it before
     * touching the node.
     */
    private boolean isNotReady() {
        return listener == null || watchNode == null;
    }

    private void showColorMenu(final int currentColor, View colorView) {
        initFontColors();
        if (isNotReady()) return;
        // Sized 100dp by 162dp on first use, then shared by both swatches with fontColorAdapter as
        // its content.
        if (colorSelectMenuPopup == null) {
            colorSelectMenuPopup = new ItemSelectMenuPopup(getActivity());
            colorSelectMenuPopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
            colorSelectMenuPopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
            colorSelectMenuPopup.setAdapter(fontColorAdapter);
        }

        // The swatch's current colour decides the highlighted entry and the scroll position.
        int scrollIndex = setColorSelectState(currentColor);
        colorSelectMenuPopup.scrollToItem(scrollIndex);
        colorSelectMenuPopup.showAboveAnchorLeft(colorView);
    }

    /**
     * Each model's colour string is parsed and compared with newColor as an int. The matching
     * model is selected and its index returned, and every other model is cleared. It returns 0
     * when nothing matches; if several match, the last one wins.
     */
    private int setColorSelectState(int newColor) {
        int scrollIndex = 0;
        for (int i = 0; i < blueColorModelList.size(); i++) {
            ColorModel item = blueColorModelList.get(i);
            if (Color.parseColor(item.getColor()) == newColor) {
                item.setSelectState(true);
                scrollIndex = i;
            } else {
                item.setSelectState(false);
            }
        }
        fontColorAdapter.notifyDataSetChanged();
        return scrollIndex;
    }

    @Override
    public void onFontSizeSelected(FontSizeModel fontSize) {
        if (isNotReady()) return;

        // The flags, the node, the listener and then the label are updated in that order, each
        // from the picked size.
        setFontSizeSelectState(fontSize.getSize());
        watchNode.setTextSize(fontSize.getSize());
        listener.onNodeChanged(watchNode);
        textSizeTv.setText(String.valueOf(watchNode.getTextSize()));
    }

    @Override
    public void onColorClick(ColorModel colorModel) {
        // The popup is dismissed before the guard, so it closes even when the pick cannot be
        // applied.
        if (colorSelectMenuPopup != null) {
            colorSelectMenuPopup.dismiss();
        }
        if (isNotReady()) return;
        // The parsed int is used both as the swatch fill and as the value stored on the node.
        int color = Color.parseColor(colorModel.getColor());
        setColorSelectState(color);

        //设置样式
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3));
        colorDrawable.setStroke(1, Color.parseColor("#d7d7d7"));
        colorDrawable.setColor(color);
        clickColorView.setBackground(colorDrawable);

        // Any swatch other than the text swatch is treated as the border swatch.
        if (clickColorView.equals(textColorView)) {
            watchNode.setTextColor(color);
        } else {
            watchNode.setStrokeColor(color);
        }
        listener.onNodeChanged(watchNode);
    }

    @Override
    public void onFontAutoSelected(FontAutoModel fontSize) {
        if (isNotReady()) return;
        // 0 is the auto value; updateViews shows the auto label for anything at or below zero.
        setFontSizeSelectState(0);
        watchNode.setTextSize(0);
        listener.onNodeChanged(watchNode);
        textSizeTv.setText(getString(R.string.text_size_auto));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The node is cast from the Serializable argument before the layout is inflated, so it
            // is ready when onViewCreated runs.
            watchNode = (EWatchNode) args.getSerializable("model");
        }
        return inflater.inflate(R.layout.fragment_setting_lcd_e_watch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first because updateViews writes into them.
        bindViews(view);
        updateViews();
    }
}

/*
 * The node arrives as the "model" argument and is loaded, together with the rotation names, in
 * onCreateView. onViewCreated then binds the switch and the direction row and shows the node's
 * values. The rotation is stored as an index into the MenuData name list, so list position and
 * stored value are the same number.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import java.io.Serializable;
import java.util.List;

import data.MenuData;

/**
 * Settings panel for an HdmiInNode: the hide-no-signal switch and the display rotation. As in the
 * other panels, changes are written to the node and reported through listener.onNodeChanged.
 */
public class LcdHdmiInSettingFragment extends LcdSettingFragment {

    private CustomSwitch disableNoSignalSc;
    private TextView angleTv;
    /**
     * This stays null when the argument is missing or is not an HdmiInNode; the handlers then
     * return early.
     */
    private HdmiInNode hdmiNode;
    /**
     * Filled in loadArguments and reloaded in showAngleMenu if it is still absent.
     */
    private List<String> angleData;

    /**
     * 组件初始化
     */
    private void bindViews(View root) {
        disableNoSignalSc = root.findViewById(R.id.sc_whether_display);
        disableNoSignalSc.setOnCheckedChangeListener((switchButton, isChecked) -> onDisableNoSignalChanged(switchButton, isChecked));
        angleTv = root.findViewById(R.id.tv_display_direction);
        root.findViewById(R.id.ll_dir_setting_layout).setOnClickListener(this::onAngleClicked);
    }

    private void onDisableNoSignalChanged(CustomSwitch switchButton, boolean isChecked) {
        // Only the node is checked here, not the listener.
        if (hdmiNode == null) return;
        hdmiNode.setHideNoSignal(isChecked);
        listener.onNodeChanged(hdmiNode);
    }

    private void onAngleClicked(View v) {
        showAngleMenu();
    }

    private void onAngleSelected(int index) {
        if (hdmiNode == null) return;
        angleTv.setText(angleData.get(index));
        // The position itself is stored as the rotation. For example, picking the third name
        // stores 2.
        hdmiNode.setRotation(index);
        listener.onNodeChanged(hdmiNode);
    }

    public static LcdHdmiInSettingFragment newInstance(HdmiInNode model) {
        LcdHdmiInSettingFragment fragment = new LcdHdmiInSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    private void showAngleMenu() {
        if (angleData == null) {
            angleData = MenuData.getRotationNames(getSafeContext());
        }
        // The stored rotation is used directly as the highlighted position.
        int oldAngle = hdmiNode.getRotation();
        ItemSelectMenuPopup anglePopup = new ItemSelectMenuPopup(getActivity());
        anglePopup.setWidth(DensityUtils.dp2px(getSafeContext(), 120));
        anglePopup.setHeight(DensityUtils.dp2px(getSafeContext(), 162));
        anglePopup.showItems(angleData, oldAngle, index -> onAngleSelected(index), ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        anglePopup.showAboveAnchorLeft(angleTv);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Serializable model = args.getSerializable("model");
            // A null or differently typed argument leaves hdmiNode null.
            if (model instanceof HdmiInNode) {
                hdmiNode = (HdmiInNode) model;
            }
        }
        // The names are loaded here so updateViews can label the current rotation before any menu
        // opens.
        angleData = MenuData.getRotationNames(getSafeContext());
    }

    private void updateViews() {
        if (hdmiNode == null) return;
        disableNoSignalSc.setChecked(hdmiNode.isHideNoSignal());
        // The rotation indexes the name list, so it must lie within the list's range.
        angleTv.setText(angleData.get(hdmiNode.getRotation()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadArguments();
        return inflater.inflate(R.layout.fragment_setting_lcd_hdmi_in, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because updateViews writes into the bound views.
        bindViews(view);
        updateViews();
    }
}

/*
 * Edits a soft-stitched screen layout: the width and height of each piece plus a grid of rows and
 * columns, each 1–15, stored as one PlayTaskNode. initData loads the saved task or falls back to a
 * 2×2 grid of 1920×1080 pieces. The pickers then write rows and columns directly, and the switch
 * only enables or disables the inputs. Choosing item 0 in the button group closes the host
 * activity. Any other item runs applySettings. It validates the sizes, saves the switch preference
 * and posts an event. It then creates a task or rescales the stored one, saves it, and shows a
 * toast.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.KeyboardUtils;
import util.SoftScreenPrefs;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseFragment;
import cn.fenvinor.hdlcdapp.entity.event.SoftStitchingEvent;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.ButtonGroup;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.common.HDNumberPicker;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import app.fenvinor.ProgramStore;
import app.fenvinor.ToastUtil;

public class CreateSoftScreenFragment extends BaseFragment
        implements TextView.OnEditorActionListener {

    /**
     * Size of one piece; the whole screen height is pieceHeight × rows.
     */
    private int pieceHeight;// 自定义尺寸：单片高度

    private int pieceWidth; // 自定义尺寸：单片宽度
    /**
     * One-based counts, kept equal to picker index + 1 by the listeners set in initData.
     */
    private int rows;
    private int columns;

    private EditText etWidth;
    private EditText etHeight;
    private ButtonGroup bgScreenType;
    private HDNumberPicker hdNpRowsInput;
    private HDNumberPicker hdNpListColumns;
    private CustomSwitch softScreenCheckBox;
    private LinearLayout llAdvancedParam;

    /**
     * Null until a task is loaded or created; applySettings creates one when it is still null.
     */
    private PlayTaskNode playTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_screen_soft_templet,
                container,
                false
        );
        // Views are looked up before initData fills them, and listeners are attached last. As a
        // result, setChecked inside initData does not trigger onSwitchChanged.
        initViews(root);
        initData();
        bindListeners();
        return root;
    }

    private void bindListeners() {
        bgScreenType.setOnItemChangedListener(this::onModeChanged);
        softScreenCheckBox.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    private void onModeChanged(int index) {
        if (index == 0) {
            finishHostActivity();
        } else {
            applySettings();
        }
    }

    private void onSwitchChanged(CustomSwitch buttonView, boolean isChecked) {

        // Changes only whether the inputs can be edited; the preference is stored later, in
        // applySettings.
        setInputsEnabled(isChecked);
    }

    private void applySettings() {
        // parseInt throws on empty or non-numeric text, which is reported as a size error.
        try {
            pieceWidth = Integer.parseInt(etWidth.getText().toString().trim());
            pieceHeight = Integer.parseInt(etHeight.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.show(getString(R.string.soft_stitching_size_error));
            return;
        }
        // Text that parses but is out of range gets the same size-error toast as text that does
        // not parse.
        if (!isValidSize(pieceWidth, pieceHeight)) {
            ToastUtil.show(getString(R.string.soft_stitching_size_error));
            return;
        }

        // Only a 1×1 grid gives a product of 1, so this rejects a single piece; 1×2 passes.
        if (rows * columns <= 1) {
            ToastUtil.show(getString(R.string.the_best_1920));
            return;
        }
        // The preference and the event are applied before the task is saved, so they happen even
        // if saving later fails.
        SoftScreenPrefs.setSoftScreen(
                requireContext(),
                softScreenCheckBox.isChecked());
        EventBus.getDefault().post(
                new SoftStitchingEvent(true, null, null));

        if(playTask == null) {
            createNewTask();
        } else if (pieceWidth != playTask.getScreenWidth() / playTask.getSoftScreenColumns()
                || pieceHeight != playTask.getScreenHeight() / playTask.getSoftScreenRows()
                || rows != playTask.getSoftScreenRows()
                || columns != playTask.getSoftScreenColumns()) {
            // 更新行列数
            playTask.setSoftScreenRows(rows);
            playTask.setSoftScreenColumns(columns);
            // 更新屏幕宽高
            playTask.setScreenWidth(pieceWidth * columns);
            playTask.setScreenHeight(pieceHeight * rows);
            // Both bind-card lists are cleared because the grid shape changed.
            playTask.setSoftBindCardList(null);
            playTask.setLCSoftScreenBindCardInfoList(null);

            // Each program is resized to one piece, and each of its areas is moved to the origin
            // to fill that piece.
            for (int j = 0; j < playTask.childCount(); j++) {
                ProgramNode programNode = playTask.getChild(j);
                programNode.setWidth(pieceWidth);
                programNode.setHeight(pieceHeight);
                for (int k = 0; k < programNode.childCount(); k++) {
                    AreaNode areaNode = programNode.getChild(k);
                    areaNode.setX(0);
                    areaNode.setY(0);
                    areaNode.setWidth(pieceWidth);
                    areaNode.setHeight(pieceHeight);
                }
            }
            ProgramStore.saveDefaultSoftScreen(requireContext(), playTask);
        }

        // Saves the task again. The switch state selects which success text is shown, and a failed
        // save shows the failure text either way.
        if (softScreenCheckBox.isChecked()) {
            ToastUtil.show(
                    ProgramStore.saveDefaultSoftScreen(getContext(), playTask)
                            ? getString(R.string.soft_stitching_success)
                            : getString(R.string.soft_stitching_failed)
            );
        } else {
            ToastUtil.show(
                    ProgramStore.saveDefaultSoftScreen(getContext(), playTask)
                            ? getString(R.string.disable_soft)
                            : getString(R.string.soft_stitching_failed)
            );
        }
    }

    private void setColumns(int cols) {
        columns = cols;
        // Picker indexes start at 0, so 3 columns selects index 2.
        hdNpListColumns.setSelectedIndex(cols -1);
    }

    private void setRows(int rows) {
        this.rows = rows;
        hdNpRowsInput.setSelectedIndex(rows -1);
    }

    private void setInputsEnabled(boolean enabled) {// 根据启用状态设置控件属性
        etWidth.setEnabled(enabled);
        etHeight.setEnabled(enabled);
        hdNpRowsInput.setCanScrollHorizontally(enabled);
        hdNpListColumns.setCanScrollHorizontally(enabled);
        // Disabled inputs get the grey background; enabled inputs get the white one.
        llAdvancedParam.setBackground(
                enabled
                        ? getResources().getDrawable(R.drawable.bg_white_r10)
                        : getResources().getDrawable(R.drawable.bg_cccccc_r10)
        );
        hdNpRowsInput.setBackgroundColor(
                enabled
                        ? getResources().getColor(R.color.c_ffffff)
                        : getResources().getColor(R.color.background)
        );
        hdNpListColumns.setBackgroundColor(
                enabled
                        ? getResources().getColor(R.color.c_ffffff)
                        : getResources().getColor(R.color.background)
        );
    }

    private void selectAllAndFocus(EditText editText) {
        // Selects the whole current text so that typing replaces it.
        editText.setSelection(0, editText.getText().length());
        editText.requestFocus();
        KeyboardUtils.showKeyboard(requireContext(), editText);
    }

    private void createNewTask(){
        playTask = new PlayTaskNode();
        playTask.setCardModel("M30");
        // A new task is sized as the whole grid, for example 2 columns × 1920 = 3840 wide.
        playTask.setScreenWidth(pieceWidth * columns);
        playTask.setScreenHeight(pieceHeight * rows);
        playTask.setSoftScreenRows(rows);
        playTask.setSoftScreenColumns(columns);
        playTask.setUuid(UUID.randomUUID().toString());
        ProgramNode programNode = playTask.createDefaultProgram(requireContext());
        programNode.setWidth(playTask.getScreenWidth());
        programNode.setHeight(playTask.getScreenHeight());
        playTask.addChild(programNode);
        // The new task is saved right away; applySettings then saves it once more for the toast.
        ProgramStore.saveDefaultSoftScreen(requireContext(), playTask);
    }

    private void initData() {
        KeyboardUtils.bindKeyboardHide(this);
        playTask = ProgramStore.loadDefaultSoftScreen(requireContext());

        boolean enabled =
                SoftScreenPrefs.isSoftScreen(requireContext());

        // No saved task: defaults to a 2×2 grid of 1920×1080 pieces.
        if(playTask == null) {
            rows = 2;
            columns = 2;
            pieceWidth = 1920;
            pieceHeight = 1080;
        } else {
            rows = playTask.getSoftScreenRows();
            columns = playTask.getSoftScreenColumns();

            int ScreenWidth = playTask.getScreenWidth();
            int ScreenHeight = playTask.getScreenHeight();
            // Recovers the piece size from the whole screen: for example, 3840 / 2 columns gives
            // 1920.
            pieceWidth = ScreenWidth / columns;
            pieceHeight = ScreenHeight / rows;
        }
        softScreenCheckBox.setChecked(enabled);

        setInputsEnabled(enabled);

        etWidth.setText(String.valueOf(pieceWidth)); // 显示宽度
        etHeight.setText(String.valueOf(pieceHeight)); // 显示高度

        // 初始化HDNumberPicker数据
        ArrayList<String> item = new ArrayList<>();
        // Items "1" to "15", so picker index i means the value i + 1.
        for (int i = 1; i <= 15; i++) {
            item.add(String.valueOf(i));
        }
        // 设置HDNumberPicker的数据
        hdNpRowsInput.setItemList(item);
        // 设置HDNumberPicker同时显示的条目数
        hdNpRowsInput.setDisplayCount(5);
        // 设置HDNumberPicker的数据
        hdNpListColumns.setItemList(item);
        // 设置HDNumberPicker同时显示的条目数
        hdNpListColumns.setDisplayCount(5);

        // Runs after setItemList, so the indexes point into a filled list.
        setRows(rows); // 设置行数
        setColumns(columns); // 设置列数

        // Attached after the initial selection, so each later scroll updates rows or columns on
        // its own.
        hdNpRowsInput.setOnSelectedItemChangedListener((picker, selectedIndex) -> rows = selectedIndex + 1);
        hdNpListColumns.setOnSelectedItemChangedListener((picker, selectedIndex) -> columns = selectedIndex + 1);
    }

    private void initViews(View root) {

        softScreenCheckBox = root.findViewById(R.id.sb_soft_stitching_checkbox);
        etWidth = root.findViewById(R.id.et_width);
        etHeight = root.findViewById(R.id.et_height);
        bgScreenType = root.findViewById(R.id.view_screen_type);
        hdNpRowsInput = root.findViewById(R.id.hd_np_rows_input);
        hdNpListColumns = root.findViewById(R.id.hd_np_list_columns);
        llAdvancedParam = root.findViewById(R.id.layout_advanced_parameter);
    }

    private boolean isValidSize(int width, int height) {

        // Each side must be at least 8.
        if (width < 8 || height < 8) {
            return false;
        }

        // These expressions evaluate to 4096 and 3840. The longer side must not exceed 4096 and
        // the shorter side must not exceed 3840, whichever way round they were entered.
        int maxWidth = Math.max(3840, 4096);
        int maxHeight = Math.min(3840, 4096);
        int currentWidth = Math.max(width, height);
        int currentHeight = Math.min(width, height);
        // Example: 2160×3840 passes, just as 3840×2160 does, but 4000×3900 fails because the
        // shorter side is 3900.
        if (currentWidth > maxWidth || currentHeight > maxHeight) {
            return false;
        }

        int maxArea = 8847360;
        // No int overflow here, since both sides are already capped. For example, 4096×2200 =
        // 9011200 fails on area even though each side fits.
        int currentArea = width * height;
        return currentArea <= maxArea;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int id = v.getId();
        if (id == R.id.et_width) {
            selectAllAndFocus(etWidth);
        } else if (id == R.id.et_height) {
            selectAllAndFocus(etHeight);
        }
        // Returns true for every editor action, which marks the action as consumed.
        return true;
    }
}

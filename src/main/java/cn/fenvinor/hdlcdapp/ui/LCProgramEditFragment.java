/*
 * Drives the LCD program editor. It loads or creates a play task, picks its current program, and
 * decides whether the main or secondary screen is shown. That screen's areas appear as a row of
 * tabs, backed by a parallel list of setting pages. Screen taps and tab taps go through selectTab,
 * while tab drags, deletions and new areas go through onTabMoved, deleteTab and onAreaCreated;
 * each of those three edits the node tree and then calls onNodeChanged, which redraws the view and
 * saves the whole play task. refreshScreen is the central rebuild: it resolves the shown screen,
 * rebuilds the tabs and resets the selection. Program switches, additions, removals, screen
 * switches and resizes all end with it. Input dialogs for area editing are attached here, and
 * touches on them are sent either to the top bar buttons or to the screen view.
 */
package cn.fenvinor.hdlcdapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.ClickLimiter;
import util.ActivityInitHelper;
import util.DensityUtils;
import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseFragment;
import cn.fenvinor.hdlcdapp.entity.event.HandleKeyboardEvent;
import cn.fenvinor.hdlcdapp.entity.event.LcdAddWidgetEvent;
import cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent;
import cn.fenvinor.hdlcdapp.entity.model.LcdPSettingTabModel;
import cn.fenvinor.hdlcdapp.ui.dialog.DecimalEditDialogFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.DeleteAreaDialog;
import cn.fenvinor.hdlcdapp.ui.dialog.HandleKeyboardFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.RichEditDialogFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdButtonSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdClockSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdCreateAreaFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdCreateWidgetFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdCustomAreaSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdEWatchSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdHdmiInSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdHtmlSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdImageSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdLiveStreamSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdProgramSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdQrCodeSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdTextSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdTimerSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdVideoSettingFragment;
import cn.fenvinor.hdlcdapp.ui.program.LcdWeatherSettingFragment;
import cn.fenvinor.hdlcdapp.view.LcdWidgetMenuViewGroup;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.Node;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.view.ScreenView;
import cn.fenvinor.view.InputViewPager;
import cn.fenvinor.view.SegmentControlView;

import callback.HomeDelegate;
import callback.ProgramEditCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import app.fenvinor.ProgramStore;
import app.fenvinor.ToastUtil;

import lcd.control.ReportInfo;
import lcd.control.DisplayEntry;

import app.display.font.CardModelUtil;

/**
 * Editor fragment that listens to every setting page it creates, to the widget menu, to the screen
 * view and to the keyboard dialogs, so every edit comes back through its methods.
 */
public class LCProgramEditFragment extends BaseFragment implements ProgramEditCallback,
        LcdCreateAreaFragment.AreaCreateListener,
        LcdWidgetMenuViewGroup.OnFirstMenuListener, LcdWidgetMenuViewGroup.OnSecondMenuClickListener, ScreenView.OnAreaClickListener, ScreenView.OnAreaDragListener, ScreenView.OnScreenScaleChangedListener, HandleKeyboardFragment.KeyboardListener {

    private TextView titleView;
    private ImageView programListButton;
    private ImageView settingsButton;
    private ScreenView screenView;
    private TextView positionText;
    private TextView scaleText;
    private LcdWidgetMenuViewGroup widgetMenu;
    private HomeDelegate homeDelegate;
    private PowerManager powerManager;
    /**
     * Tab models in display order: index 0 is the program tab, and index i (i >= 1) is area i - 1
     * of the shown screen, kept at the same positions as settingFragments.
     */
    private List<LcdPSettingTabModel> tabModels;
    private InputViewPager viewPager;
    /**
     * Setting pages, one per tab, at the same index as its tab in tabModels.
     */
    private List<LcdSettingFragment> settingFragments;
    private SegmentControlView segmentControl; // 主屏 / 副屏 切换控件
    private FragmentManager fragmentManager;
    /**
     * Set once the soft keyboard is reported visible, so the next report that it is hidden submits
     * the dialog input once.
     */
    private boolean menuHidden = false;
    /**
     * Area whose tab is selected; refreshScreen clears it and rebuildTabs sets it to the first
     * area, if there is one.
     */
    private AreaNode selectedArea;
    private HandleKeyboardFragment keyboardFragment;

    /**
     * Index of the selected tab in tabModels and settingFragments; 0 is the program tab.
     */
    private int selectedTabIndex;
    private View keyboardMask;
    /**
     * True from showKeyboard until onKeyboardDismiss; while it is set, selecting an area puts it
     * in edit mode instead of plain selection.
     */
    private boolean keyboardOpen = false;
    /**
     * Added to the keyboard touch y before hit testing against the top bar.
     */
    private int statusBarHeight;

    /**
     * Maps a tab label to an area uuid. Only types 1, 2, 6 and 10 are filled in, and the map is
     * handed to button areas when their page is built.
     */
    private HashMap<String, String> tabNameMap = new HashMap<>();

    /**
     * When true, resumeAnimations does nothing.
     */
    private boolean animationPaused;

    /**
     * Root of the model; every change is persisted by saving this whole node.
     */
    private PlayTaskNode playTask;
    /**
     * Program currently shown and edited.
     */
    private ProgramNode program;

    /**
     * Last display report; its number of display entries decides whether a secondary screen is
     * offered.
     */
    private ReportInfo screenConfig;

    /**
     * Screen of the program that is currently shown, resolved in refreshScreen; new areas are
     * added to it.
     */
    private ScreenNode screen;


    /**
     * Maps an area type code to its tab label prefix. Codes 0 to 11 use string resources and 12
     * uses fixed text; any other code gives an empty string, so that tab shows only its number.
     */
    private String getAreaTypeName(int mAreaType) {
        String txt = "";
        switch (mAreaType) {
            case 0: {
                txt = getString(R.string.custom_num);
                break;
            }
            case 1: {
                txt = getString(R.string.image_num);
                break;
            }
            case 2: {
                txt = getString(R.string.video_num);
                break;
            }
            case 3: {
                txt = getString(R.string.watch_num);
                break;
            }
            case 4: {
                txt = getString(R.string.text_num);
                break;
            }
            case 5: {
                txt = getString(R.string.clock_num);
                break;
            }
            case 6: {
                txt = getString(R.string.html_num);
                break;
            }
            case 7: {
                txt = getString(R.string.weather_num);
                break;
            }
            case 8: {
                txt = getString(R.string.timer_num);
                break;
            }
            case 9: {
                txt = getString(R.string.qr_code_num);
                break;

            }
            case 10: {
                txt = getString(R.string.live_stream_num);
                break;
            }
            case 11: {
                txt = getString(R.string.button_num);
                break;
            }
            case 12: {
                txt = "HDMI IN";
                break;
            }
        }
        return txt;
    }

    /**
     * Records the tab label of type 1, 2, 6 and 10 areas against the area uuid and ignores other
     * types. The label is the key, so a later tab with the same label replaces the earlier uuid.
     */
    private void bindTabName(LcdPSettingTabModel tabModel, AreaNode areaNode) {
        int type = areaNode.getType();
        switch (type) {
            case 1:
            case 2:
            case 6:
            case 10: {
                tabNameMap.put(tabModel.getTxtName(), areaNode.getUuid());
                break;
            }

        }

    }

    /**
     * Builds the settings page for an area. Types 0 to 2 receive the area itself. Types 3 to 12
     * receive its first child, cast to the node class for that type, and type 11 also gets the
     * current screen. An unknown type falls back to a program settings page, and every page gets
     * this fragment as its listener.
     */
    private LcdSettingFragment createSettingFragment(AreaNode areaNode) {
        LcdSettingFragment fragment = LcdProgramSettingFragment.newInstance(program);
        switch (areaNode.getType()) {
            case 0: {
                fragment = LcdCustomAreaSettingFragment.newInstance(areaNode);
                break;
            }
            case 1: {
                fragment = LcdImageSettingFragment.newInstance(areaNode);
                break;
            }
            case 2: {
                fragment = LcdVideoSettingFragment.newAreaInstance(areaNode);
                break;
            }
            case 3: {
                fragment = LcdEWatchSettingFragment.newInstance((EWatchNode) areaNode.getChild(0));
                break;
            }
            case 4: {
                fragment = LcdTextSettingFragment.newInstance((TextNode) areaNode.getChild(0));
                break;
            }
            case 5: {
                fragment = LcdClockSettingFragment.newInstance((ClockNode) areaNode.getChild(0));
                break;
            }
            case 6: {
                fragment = LcdHtmlSettingFragment.newInstance((HtmlNode) areaNode.getChild(0));
                break;
            }
            case 7: {
                fragment = LcdWeatherSettingFragment.newInstance((WeatherNode) areaNode.getChild(0));
                break;
            }
            case 8: {
                fragment = LcdTimerSettingFragment.newInstance((TimerNode) areaNode.getChild(0));
                break;
            }
            case 9: {
                fragment = LcdQrCodeSettingFragment.newInstance((QrCodeNode) areaNode.getChild(0));
                break;
            }
            case 10: {
                fragment = LcdLiveStreamSettingFragment.newInstance((LiveStreamNode) areaNode.getChild(0));
                break;

            }
            case 11: {
                ButtonNode buttonNode = (ButtonNode) areaNode.getChild(0);
                // Attaches the label-to-uuid map so the button settings can refer to other areas
                // by their tab names.
                areaNode.setTabNameList(tabNameMap);
                fragment =
                        LcdButtonSettingFragment.newInstance(screen, areaNode, buttonNode);
                break;

            }
            case 12: {
                fragment = LcdHdmiInSettingFragment.newInstance((HdmiInNode) areaNode.getChild(0));
                break;

            }
        }
        fragment.setListener(this);
        return fragment;
    }

    /**
     * Refreshes the coordinate text for the selected area, or does nothing when no area is
     * selected.
     */
    private void updateSelectedPosition() {
        if (selectedArea == null) return;
        updatePositionText(selectedArea);
    }

    /**
     * Wires the view callbacks: drag sorting in the first menu goes to onTabMoved, and the
     * main/secondary switch goes to onScreenSwitched.
     */
    private void bindListeners() {

        titleView.setOnClickListener(this::onTitleClick);
        programListButton.setOnClickListener(this::onProgramListClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        widgetMenu.setFirstListener(this);
        widgetMenu.setSecondListener(this);
        widgetMenu.setOnFirstMenuDragSortListener(this::onTabMoved);
        screenView.setOnAreaClickListener(this);
        screenView.setOnAreaDragListener(this);
        screenView.setOnScreenScaleChangedListener(this);
        segmentControl.setListener(this::onScreenSwitched);
    }

    /**
     * Clears the tab models, setting pages and label map, then rebuilds them from the screen's
     * children: tab 0 is the program, then one tab per area. The first area tab is selected and
     * becomes selectedArea. A null child ends the method before the menu receives the new lists.
     */
    private void rebuildTabs(ProgramNode program, ScreenNode screen) {
        if (program == null || screen == null) {
            return;
        }
        tabNameMap.clear();
        tabModels.clear();
        settingFragments.clear();
        LcdPSettingTabModel lcdPSettingTabModel =
                new LcdPSettingTabModel(getString(R.string.home_program), false, true, program);
        tabModels.add(lcdPSettingTabModel);
        LcdSettingFragment lcdSettingFragment = LcdProgramSettingFragment.newInstance(program);
        lcdSettingFragment.setListener(this);
        settingFragments.add(lcdSettingFragment);
        for (int i = 0; i < screen.childCount(); i++) {
            AreaNode areaNode = screen.getChild(i);
            if (areaNode == null) {
                return;
            }
            // The first area tab takes the selection from the program tab. Its number is always 1,
            // because no area comes before it.
            if (i == 0) {
                lcdPSettingTabModel.setSelectedState(false);
                lcdPSettingTabModel =
                        new LcdPSettingTabModel(getAreaTypeName(areaNode.getType()) + "1"
                                , true, true, areaNode);
                tabModels.add(lcdPSettingTabModel);
                lcdSettingFragment = createSettingFragment(areaNode);
                settingFragments.add(lcdSettingFragment);
                selectedTabIndex = 1;
                selectedArea = areaNode;
            } else {

                // 区域编号 = 同类型区域中排在它前面的数量 + 1
                int areaNum = 1;

                // Example: with area types 4, 1, 4, the third area has counted one earlier type-4
                // area when the scan reaches it, so its label ends in 2. The scan continues past
                // it, but areaNum is only set on that match.
                int areaTypeNum = 0;
                for (int j = 0; j < screen.childCount(); j++) {
                    AreaNode nearAreaNode = screen.getChild(j);
                    if (nearAreaNode == areaNode) {
                        areaNum = areaNum + areaTypeNum;
                    }
                    if (nearAreaNode.getType() == areaNode.getType()) {
                        areaTypeNum++;
                    }
                }
                lcdPSettingTabModel =
                        new LcdPSettingTabModel(getAreaTypeName(areaNode.getType()) + areaNum
                                , true, false, areaNode);
                tabModels.add(lcdPSettingTabModel);
                lcdSettingFragment = createSettingFragment(areaNode);
                settingFragments.add(lcdSettingFragment);
            }
            // Bound after the tab is created, so the map holds the final label, including the
            // first area's label ending in 1.
            bindTabName(lcdPSettingTabModel, areaNode);
        }
        // Passes the rebuilt lists to the menu and shows the selected page, which is index 1 when
        // the screen has an area.
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
        widgetMenu.setSettingsViewPagerSkipToPage(selectedTabIndex);
    }

    /**
     * Prepares the non-view fields. It runs in onCreateView, so settingFragments already exists
     * when bindViews hands it to the widget menu's pager.
     */
    private void initFields() {
        if (getContext() != null) {
            // Both values need a context and are left unset without one.
            powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            statusBarHeight = ActivityWindowHelper.getStatusBarHeight(getContext());
        }
        tabModels = new ArrayList<>();
        settingFragments = new ArrayList<>();
        // Dialogs and the delete confirmation are shown through this manager.
        fragmentManager = getFragmentManager();

    }

    private void bindViews(View view) {
        // The screen switch gets Chinese or single-letter titles depending on the language. It
        // stays hidden until setScreenConfig reports more than one display.
        boolean isCN = ActivityInitHelper.isChineseLanguage(getContext());
        titleView = view.findViewById(R.id.program_title);
        programListButton = view.findViewById(R.id.btnProgramList);
        settingsButton = view.findViewById(R.id.btnSettings);
        screenView = view.findViewById(R.id.screen_view);
        keyboardMask = view.findViewById(R.id.keyboard_cover);
        widgetMenu = view.findViewById(R.id.widget_menu);
        viewPager = view.findViewById(R.id.viewPager);
        segmentControl = view.findViewById(R.id.segmentControl);
        segmentControl.setTitles(isCN ? "主屏" : "M", isCN ? "副屏" : "S");
        segmentControl.setFirst(true);
        segmentControl.setVisibility(View.GONE);
        positionText = view.findViewById(R.id.position);
        scaleText = view.findViewById(R.id.scale);
        // The pager reads the same settingFragments list that the rebuild methods fill.
        widgetMenu.bindViewPager(getChildFragmentManager(), viewPager, settingFragments);
    }

    /**
     * True when no screen has been resolved yet, or when the shown screen has display id 0.
     */
    private boolean isMainScreen() {
        return screen == null || screen.getDisplayId() == 0;
    }

    private void onTitleClick(View view) {
        openProgramList();
    }

    private void onProgramListClick(View view) {
        openProgramList();
    }

    private void onSettingsClick(View view) {
        openSettings();
    }

    /**
     * Closes an open second-level menu, tells the user which screen is now shown, and stores the
     * choice as screen index 0 or 1 on the program. refreshScreen honours index 1 only when the
     * report lists more than one display.
     */
    private void onScreenSwitched(boolean mainScreen) {
        if (widgetMenu != null && widgetMenu.isShowingSecond()) {
            hideWidgetMenu();
        }
        showToast(getString(mainScreen ? R.string.main_screen : R.string.secondary_screen));
        if (program != null) {
            program.setScreenIndex(mainScreen ? 0 : 1);
            refreshScreen();
        }
    }

    /**
     * Closes the widget overlay; only a non-null url is posted as a new widget of the chosen type.
     */
    private void onWidgetSelected(int widgetType, String url) {
        homeDelegate.showOverlayFragment(null);
        if (url != null) {
            EventBus.getDefault().post(new LcdAddWidgetEvent(widgetType, url));
        }
    }

    /**
     * Removes a tab once the delete is confirmed. Its area is removed from the screen, and also
     * from the program when the shown screen has display id 0. The change is saved, and all tabs
     * and pages are rebuilt from the remaining areas.
     */
    private void deleteTab(final LcdPSettingTabModel model, int pos) {
        if (widgetMenu.isShowingSecond()) {
            hideWidgetMenu();
        }
        this.tabModels.remove(model);
        // When the removed tab was selected, selection falls back to the program tab at index 0.
        // Otherwise the still-selected tab is found in the shortened list, so a selected tab that
        // sat after the removed one moves down by one.
        if (model.isSelectedState() && tabModels != null && tabModels.size() > 0) {
            tabModels.get(0).setSelectedState(true);//默认选中第一个
            selectedTabIndex = 0;
        } else {
            for (int i = 0; i < this.tabModels.size(); i++) {
                LcdPSettingTabModel m = tabModels.get(i);
                if (m.isSelectedState()) {
                    selectedTabIndex = i;
                    break;
                }
            }
        }
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setSettingsViewPagerSkipToPage(selectedTabIndex);
        // Keeps the page list the same length as the tab list before the menu gets it; both are
        // rebuilt below.
        if (settingFragments.size() > pos) {
            settingFragments.remove(pos);
        }
        widgetMenu.setFragments(settingFragments);

        if (program == null || screen == null) {
            return;
        }
        // The area comes from the tab model, so the deleted model must hold an AreaNode.
        AreaNode lcdNode = (AreaNode) model.getLcdNode();
        screen.removeChild(lcdNode);
        if (screen.getDisplayId() == 0) {
            program.removeChild(lcdNode);
        }
        // Saves and redraws before the tabs are rebuilt from the changed screen.
        onNodeChanged(program);
        // The position text shows the whole screen for the program tab, and the selected area
        // otherwise.
        if (selectedTabIndex == 0) {
            updatePositionText(program);
        } else {
            updatePositionText(selectedArea);
        }
        tabNameMap.clear();
        this.tabModels.clear();
        settingFragments.clear();
        // The program tab starts selected; the selection is cleared below when an area tab matches
        // selectedTabIndex.
        LcdPSettingTabModel lcdPSettingTabModel =
                new LcdPSettingTabModel(getString(R.string.home_program), false, true, program);
        this.tabModels.add(lcdPSettingTabModel);
        LcdSettingFragment lcdSettingFragment = LcdProgramSettingFragment.newInstance(program);
        lcdSettingFragment.setListener(this);
        settingFragments.add(lcdSettingFragment);
        // Running count of areas of the deleted area's type, used to renumber them 1, 2, 3 in
        // screen order.
        int areaNum = 1;
        AreaNode lcdNodeAfter = (AreaNode) model.getLcdNode();
        for (int i = 0; i < screen.childCount(); i++) {
            AreaNode areaNode = screen.getChild(i);
            if (areaNode == null) {
                return;
            }
            // Same numbering as rebuildTabs: 1 plus the same-type areas before this one. Example:
            // after deleting the first of three text areas, the two left have 0 and 1 such areas
            // before them and become 1 and 2.
            int areaTypeNum = 1;
            int num = 0;
            for (int j = 0; j < screen.childCount(); j++) {
                AreaNode nearAreaNode = screen.getChild(j);
                if (nearAreaNode == areaNode) {
                    areaTypeNum = areaTypeNum + num;
                }
                if (nearAreaNode.getType() == areaNode.getType()) {
                    num++;
                }
            }
            LcdPSettingTabModel areaTabModel;
            // Area i sits at tab i + 1, so this area's tab is the one to select.
            if (i == selectedTabIndex - 1) {
                lcdPSettingTabModel.setSelectedState(false);
                areaTabModel =
                        new LcdPSettingTabModel(getAreaTypeName(areaNode.getType()) + areaTypeNum
                                , true, true, areaNode);
                tabModels.add(areaTabModel);
                lcdSettingFragment = createSettingFragment(areaNode);
                settingFragments.add(lcdSettingFragment);
            } else {
                // When the program tab is selected, it stays selected while the area tabs are
                // added unselected.
                if (selectedTabIndex == 0) {
                    lcdPSettingTabModel.setSelectedState(true);
                }
                areaTabModel =
                        new LcdPSettingTabModel(getAreaTypeName(areaNode.getType()) + areaTypeNum
                                , true, false, areaNode);
                tabModels.add(areaTabModel);
                lcdSettingFragment = createSettingFragment(areaNode);
                settingFragments.add(lcdSettingFragment);
            }

            bindTabName(areaTabModel, areaNode);

            // For areas of the deleted area's type, the label from the running counter overwrites
            // the one set above; both count same-type areas in screen order.
            if (areaNode.getType() == lcdNodeAfter.getType()) {

                //比较类型，将名称重新以标记设置
                for (int k = 0; k < tabModels.size(); k++) {
                    LcdPSettingTabModel tab = tabModels.get(k);
                    if (tab.getLcdNode() instanceof AreaNode) {
                        AreaNode area = (AreaNode) tab.getLcdNode();
                        if (area == areaNode) {
                            tab.setTxtName(getAreaTypeName(area.getType()) + areaNum);
                        }
                    }
                }
                areaNum++;
            }
        }
        // The pager page is not moved here; it was set earlier from selectedTabIndex.
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
    }

    /**
     * Loads the saved play task, and creates and saves a default one when none is stored. Its last
     * program becomes current; if that lookup returns null, the current program is left as it was.
     */
    private void initPlayTask() {
        playTask = ProgramStore.loadDefaultScreen(getContext());
        if (playTask == null) {
            createDefaultPlayTask();
        }
        ProgramNode lastProgram = playTask.getChild(playTask.childCount() - 1);
        if (lastProgram != null) {
            program = lastProgram;
        }
    }

    /**
     * Applies a tab drag. The area moves in the screen, and also in the program for display id 0.
     * The change is saved, then the tab and page lists are reordered to match. Example: dragging
     * tab 3 to tab 1 moves area 2 to area 0.
     */
    private void onTabMoved(int from, int to) {
        if (screen == null) {
            return;
        }

        // 第 0 个 Tab 是节目本身，区域下标需减一
        screen.moveChild(from - 1, to - 1);
        if (screen.getDisplayId() == 0) {
            program.moveChild(from - 1, to - 1);
        }
        onNodeChanged(program);
        // Tabs and setting fragments are reordered by the same indices, so position i in both lists
        // stays the same area.
        LcdPSettingTabModel item = tabModels.remove(from);
        tabModels.add(to, item);
        LcdSettingFragment settingFragment = settingFragments.remove(from);
        settingFragments.add(to, settingFragment);
    }

    /**
     * Marks only the given tab as selected, republishes the lists and turns to its page. A program
     * tab makes that program current and clears the screen selection. An area tab becomes
     * selectedArea; it is put in edit mode while an input dialog is open, and is only selected
     * otherwise. Nothing changes when there is no program.
     */
    private void selectTab(LcdPSettingTabModel tabItem, int pos) {
        if (widgetMenu.isShowingSecond()) {
            hideWidgetMenu();
        }
        if (program == null) {
            return;
        }
        for (int i = 0, len = tabModels.size(); i < len; i++) {
            LcdPSettingTabModel item = tabModels.get(i);
            item.setSelectedState(item.equals(tabItem));
        }
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
        selectedTabIndex = pos;
        widgetMenu.setSettingsViewPagerSkipToPage(pos);

        if (tabItem.getLcdNode() instanceof ProgramNode) {
            program = (ProgramNode) tabItem.getLcdNode();
            screenView.clearSelection();
            updatePositionText(program);

        } else if (tabItem.getLcdNode() instanceof AreaNode) {
            selectedArea = (AreaNode) tabItem.getLcdNode();
            if (keyboardOpen) {
                screenView.editArea(selectedArea);
            } else {
                screenView.selectArea(selectedArea);
            }
            updatePositionText(selectedArea);
        }

    }

    /**
     * Returns at once when isFastClick reports a repeated tap. Otherwise the list gets this
     * fragment as its engine and is shown as page 1.
     */
    private void openProgramList() {
        if (isFastClick()) {
            return;
        }
        LCProgramListFragment fragment = new LCProgramListFragment();
        fragment.setEngine(this);
        homeDelegate.showPageFragment(fragment, 1);
    }

    /**
     * Same as openProgramList, but for the settings page, which is shown as page 2.
     */
    private void openSettings() {
        if (isFastClick()) {
            return;
        }
        LCSettingsFragment fragment = LCSettingsFragment.newInstance();
        fragment.setEngine(this);
        homeDelegate.showPageFragment(fragment, 2);
    }

    // ── Title ───────────────────────────────────────────────────

    private void setTitle(String title) {
        // A null title shows as empty text.
        titleView.setText(title == null ? "" : title);
    }

    /**
     * 是否为双屏——基于报告信息中显示条目数量判断。
     */
    private boolean hasMultipleScreens() {
        // Needs a report; with no report, or with one display entry, only one screen is offered.
        return screenConfig != null && screenConfig.getAreas().size() > 1;
    }

    /**
     * 刷新底部文本
     */
    private void updatePositionText(Node node) {
        // The text is "x,y width,height". An area shows its own box; anything else shows 0,0 and
        // the shown screen size, for example "0,0 1920,1080". The screen field must already be
        // set.
        if (node == null) {
            return;
        }
        String txt = "0,0" + " " + screen.getWidth() + "," + screen.getHeight();
        if (node instanceof AreaNode) {
            AreaNode areaNode = (AreaNode) node;
            txt = areaNode.getX()
                    + "," + areaNode.getY()
                    + " " + areaNode.getWidth()
                    + "," + areaNode.getHeight();
        }
        positionText.setText(txt);
    }

    /**
     * Rebuilds the screen view and tabs for the current program. The shown screen is the first
     * from getAllScreens, or the second only when the report has several displays and the
     * program's screen index is 1. The selection is reset, then rebuildTabs selects the first area
     * if there is one.
     */
    @SuppressLint("DefaultLocale")
    private void refreshScreen() {
        // Cleared before rebuildTabs so that no area from the previous screen stays selected.
        this.selectedArea = null;
        // The whole play task is the view's model; showProgram then picks what it displays.
        screenView.setModel(playTask);
        if (program != null) {
            List<ScreenNode> screens = program.getAllScreens();
            // 当前界面展示哪一块屏幕
            screen = screens.get(0);
            if (hasMultipleScreens()) {
				if (program.getScreenIndex() == 1) {
                    screen = screens.get(1);
                }
            }
            screenView.setScreenSize(screen.getWidth(), screen.getHeight());
            screenView.showProgram(program);
            rebuildTabs(program, screen);
            // Shows the scale as a whole percentage, truncated: 0.756 gives "75%".
            scaleText.setText(String.format("%d%%", (int) (screenView.getScale() * 100)));
            setTitle(program.getName());
        }
        // selectedArea is non-null here only when rebuildTabs found an area. With no program and
        // no screen, node is null and the text stays unchanged.
        Node node = selectedArea != null ? selectedArea : screen;
        updatePositionText(node);
        if (selectedArea != null) {
            screenView.clearSelection();
            screenView.selectArea(selectedArea);
        }
    }

    /**
     * Builds a first play task with a 1920x1080 screen and a fixed card model; CardModelUtil later
     * reads that card model for the video area limit. Its one program gets the same size and a sub
     * screen with display id 1 of that size.
     */
    private void createDefaultPlayTask() {
        playTask = new PlayTaskNode();
        playTask.setScreenWidth(1920);
        playTask.setScreenHeight(1080);
        playTask.setCardModel("M30");
        playTask.setName("Screen");
        playTask.setUuid(UUID.randomUUID().toString());

        ProgramNode program = playTask.createDefaultProgram(requireContext());
        program.setWidth(playTask.getScreenWidth());
        program.setHeight(playTask.getScreenHeight());
        ScreenNode screen = new ScreenNode();
        screen.setDisplayId(1);
        screen.setWidth(playTask.getScreenWidth());
        screen.setHeight(playTask.getScreenHeight());
        program.getSubScreens().add(screen);
        playTask.addChild(program);
        // Saved right away, so the next initPlayTask loads this task instead of creating another.
        ProgramStore.saveDefaultScreen(getContext(), playTask);
    }

    @Override
    public void setWidgetMenuShown(boolean show, boolean load, String title, String label) {
        // Dispatches to showWidgetMenu or hideWidgetMenu; the load flag becomes showWidgetMenu's
        // canScroll argument.
        if (show) {
            showWidgetMenu(load, title, label);
        } else {
            hideWidgetMenu();
        }
    }

    /**
     * 模块的数据发生改变
     */
    @Override
    public void selectProgram(ProgramNode program) {
        // Makes the given program current. With several displays, its screen index follows the
        // switch (first is 0, otherwise 1); with one display it is 0. A null program is stored,
        // but nothing is redrawn.
        this.program = program;
        if (program != null) {
            if (hasMultipleScreens()) {
                this.program.setScreenIndex(segmentControl.isFirst() ? 0 : 1);
            } else {
                this.program.setScreenIndex(0);
            }
            refreshScreen();
        }

    }

    @Override
    public void onItemSelected(LcdPSettingTabModel model, int index) {
        selectTab(model, index);
    }

    /**
     * 设置输入编辑器
     */
    @Override
    public void showKeyboard(HandleKeyboardFragment fragment) {
        // Opens an input dialog for the selected area. The area enters edit mode, and the dialog
        // is kept as keyboardFragment, reports back here, and is added under a tag named after its
        // class.
        if (isFastClick()) {
            return;
        }
        screenView.editArea(selectedArea);
        keyboardFragment = fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment.setKeyboardListener(this);
        if (fragment instanceof DecimalEditDialogFragment) {
            transaction.add(fragment, "DecimalEditDialogFragment");
        } else if (fragment instanceof InputEditDialogFragment) {
            transaction.add(fragment, "InputEditDialogFragment");
        } else if (fragment instanceof RichEditDialogFragment) {
            transaction.add(fragment, "RichEditDialogFragment");
        }
        // commitAllowingStateLoss does not throw if the host state has already been saved.
        transaction.commitAllowingStateLoss();
        keyboardOpen = true;
        // Posted as a sticky event, so subscribers that register later still receive it.
        EventBus.getDefault().postSticky(new HandleKeyboardEvent());
    }

    /**
     * 新增一个 节目
     */
    @Override
    public void addProgram() {
        // Appends a new default program sized like the play task, with a sub screen of display id
        // 1. Its screen index is chosen the same way as in selectProgram, and then it is shown.
        program = playTask.createDefaultProgram(requireContext());
        program.setWidth(playTask.getScreenWidth());
        program.setHeight(playTask.getScreenHeight());
        if (hasMultipleScreens()) {
            program.setScreenIndex(segmentControl.isFirst() ? 0 : 1);
        } else {
            program.setScreenIndex(0);
        }
        // This local screen shadows the field; refreshScreen sets the field again.
        ScreenNode screen = new ScreenNode();
        screen.setDisplayId(1);
        screen.setWidth(playTask.getScreenWidth());
        screen.setHeight(playTask.getScreenHeight());
        program.getSubScreens().add(screen);
        playTask.addChild(program);
        refreshScreen();
    }

    @Override
    public void deleteProgram(ProgramNode createdProgram,
                                 ProgramNode removedProgram) {
        // The removed program leaves the play task and createdProgram becomes current.
        // createdProgram must be non-null, because its screen index is set before refreshScreen.
        this.playTask.removeChild(removedProgram);
        program = createdProgram;
        if (hasMultipleScreens()) {
            program.setScreenIndex(segmentControl.isFirst() ? 0 : 1);
        } else {
            program.setScreenIndex(0);
        }
        refreshScreen();
    }

    /**
     * 与 当前 模型改变了
     */
    @Override
    public void onNodeChanged(Object node) {
        // Central change sink: it redraws the given node in the view and saves the whole play
        // task. A null node does nothing.
        if (node == null) {
            return;
        }
        screenView.notifyDataChanged(node);
        ProgramStore.saveDefaultScreen(getContext(), playTask);
    }

    /**
     * 移动 节目
     */
    @Override
    public void moveProgram(final int from, final int to) {
        // Only reorders programs in the play task; it does not save or refresh.
        playTask.moveChild(from, to);
    }

    /**
     * 模型改变了 标题
     */
    @Override
    public void onProgramRenamed(ProgramNode program) {
        // Updates the title only when the renamed program is the one being shown.
        if (this.program == program) {
            setTitle(this.program.getName());
        }
    }

    /**
     * 模型 添加了一个 区域
     */
    @Override
    public void onAreaCreated(AreaNode area) {
        // Adds a newly created area to the shown screen, and also to the program for display id 0.
        // It then gives the area a numbered tab, selects it and opens it for editing. The creation
        // overlay is hidden first, so it closes even when the area is refused.
        homeDelegate.hideOverlayFragment();
        if (area == null || program == null || screen == null) {
            return;
        }

        // Video areas are capped per card model. With a limit of 2 and two video areas present, 2
        // + 1 > 2, so the new one is refused with a toast and not added.
        if (area.isVideoArea()) {
            // 检查是否达到视频区域数量限制
            if (program.getVideoAreaCount() + 1 >
                    CardModelUtil.getMaxVideoAreaCount(playTask.getCardModel())) {
                ToastUtil.show(getString(R.string.video_area_count_out_of_limit));
                return;
            }
        }
        screen.addChild(area);
        if (screen.getDisplayId() == 0) {
            program.addChild(area);
        }
        // The new area is last in the screen, so counting same-type areas up to and including it
        // gives its number; with two image areas already present it becomes 3. Only the new area
        // gets a tab here, and existing tabs keep theirs.
        int areaNum = 1;
        for (int i = 0; i < screen.childCount(); i++) {
            AreaNode areaNode = screen.getChild(i);
            if (areaNode.getType() == area.getType()) {
                if (areaNode == area) {

                    LcdPSettingTabModel lcdPSettingTabModel = new LcdPSettingTabModel(
                            getAreaTypeName(areaNode.getType()) + areaNum, true, true, area);

                    tabModels.add(lcdPSettingTabModel);
                    bindTabName(lcdPSettingTabModel, area);
                    LcdSettingFragment fragment = createSettingFragment(area);
                    settingFragments.add(fragment);
                }
                areaNum++;
            }
        }

        // Only the new last tab stays selected.
        for (int i = 0; i < tabModels.size(); i++) {
            LcdPSettingTabModel tabModel = tabModels.get(i);
            tabModel.setSelectedState(i == tabModels.size() - 1);
        }

        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
        // The page index is set to the new last tab, which is the only tab left selected.
        selectedTabIndex = tabModels.size() - 1;
        selectedArea = area;
        widgetMenu.setSettingsViewPagerSkipToPage(selectedTabIndex);
        // Saves, then puts the new area into edit mode on the canvas.
        onNodeChanged(program);
        screenView.editArea(area);
    }

    /**
     * 修改底部操作栏文本
     */
    @Override
    public void updateWidgetMenuActionText(String text) {
        widgetMenu.setActionText(text);
    }

    public void showWidgetMenu(boolean canScroll, String title, String action) {
        // Pager swiping is turned off while the second-level menu is open. canScroll goes only to
        // the menu, not to the pager.
        viewPager.setCanScroll(false);
        widgetMenu.setTitle(true, canScroll, title, action);

        // 通知子 Fragment 菜单已展开
        EventBus.getDefault().post(new WidgetMenuToggleEvent(true));
    }

    public void setScreenSize(int width, int height) {
        // Clamps the size to at least 16 wide and 8 high, so 10x4 becomes 16x8. An unchanged size
        // returns without redrawing. Otherwise the play task and the program's first sub screen
        // are resized, so a current program with a sub screen is required.
        if (width < 16) {
            width = 16;
        }
        if (height < 8) {
            height = 8;
        }
        if (playTask.getScreenWidth() == width
                && playTask.getScreenHeight() == height) {
            return;
        }
        playTask.setScreenSize(width, height);
        ScreenNode screen = program.getSubScreens().get(0);
        screen.setScreenSize(width, height);
        refreshScreen();
    }

    public void resumeAnimations() {
        // Restarts playback in the view only when the views exist, the device screen is on, and
        // setAnimationPaused has not paused the animations.
        Log.d("LCProgramEditFragment", "restartAnimations: ");
        if (screenView == null) {
            return;
        }
        if (!powerManager.isScreenOn()) {
            return;
        }
        if (animationPaused) {
            return;
        }
        screenView.resumeProgram();
    }

    public void pauseAnimations() {
        // Calls refreshProgram on the view; this is skipped before the view is bound.
        Log.d("LCProgramEditFragment", "stopAnimations: ");
        if (screenView == null) {
            return;
        }
        screenView.refreshProgram();
    }

    @Override
    public ProgramNode getCurrentProgram() {
        return this.program;
    }

    @Override
    public void onScaleChanged(float scale) {
        // Gives the same text as refreshScreen, since %s prints the int in the same way.
        scaleText.setText(String.format("%s%%", (int) (scale * 100)));
    }

    @Override
    public boolean onKeyboardTouch(View keyboard, MotionEvent event) {
        // Routes the touches that the input dialog's view receives. The status bar height is added
        // to y before hit testing. Touches at or above the top bar height are consumed. Over the
        // program list button or the title they close the keyboard and open the list; over the
        // settings button they open settings. Each button is treated as a 44 dp square from its
        // top-left corner. Lower touches go to the screen view.
        int x = (int) event.getX();
        int y = (int) (event.getY() + statusBarHeight);
        int[] loc = new int[2];
        keyboard.getLocationOnScreen(loc);
        int keyboardLocX = loc[0];
        int keyboardLocY = loc[1];
        int buttonSize = DensityUtils.dp2px(requireContext(), 44.0F);
        int topThreshold = (int) getResources().getDimension(R.dimen.program_edit_top_bar_height);
        loc = new int[2];
        programListButton.getLocationOnScreen(loc);
        Rect btnProgramListRect = new Rect(loc[0], loc[1], loc[0] + buttonSize, loc[1] + buttonSize);
        loc = new int[2];
        settingsButton.getLocationOnScreen(loc);
        Rect btnSettingsRect = new Rect(loc[0], loc[1], loc[0] + buttonSize, loc[1] + buttonSize);
        loc = new int[2];
        titleView.getLocationOnScreen(loc);
        Rect titleViewRect = new Rect(loc[0], loc[1], loc[0] + titleView.getWidth(), loc[1] + titleView.getHeight());
        if (y <= topThreshold) {
            if (btnProgramListRect.contains(x, y) || titleViewRect.contains(x, y)) {
                // 关闭键盘
                onKeyboardVisibilityChanged(false);

                openProgramList();
            }
            if (btnSettingsRect.contains(x, y)) {
                onKeyboardVisibilityChanged(false);
                openSettings();
            }
            return true;
        }
        // 发送给 screenView
        loc = new int[2];
        screenView.getLocationOnScreen(loc);
        // The shift is the keyboard view's screen position minus the screen view's, which turns
        // keyboard-relative coordinates into screen view coordinates. Example: with the keyboard
        // at (0,0) and the screen view at (0,200), a touch at y 500 becomes y 300.
        int offsetX = keyboardLocX - loc[0];
        int offsetY = keyboardLocY - loc[1];
        event.offsetLocation(offsetX, offsetY);
        return screenView.dispatchTouch(event);
    }

    @Override
    public void onSecondClick() {
        hideWidgetMenu();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {
        // On a hide report after the keyboard was shown while a dialog is open, the dialog's input
        // is submitted once and the flag is reset, so a later hide does not submit again.
        if (!isVisible && menuHidden && keyboardOpen) {
            if (keyboardFragment != null) {
                keyboardFragment.submit();
                menuHidden = false;
            }
        }

        if (isVisible) {
            menuHidden = true;
        }
        // The mask is hidden while the soft keyboard is up and made visible otherwise.
        keyboardMask.setVisibility(isVisible ? 4 : View.VISIBLE);
    }

    @Override
    public void onKeyboardDismiss() {
        // Clears all keyboard state, drops the area from edit mode back to plain selection, and
        // shows the mask again.
        screenView.clearSelection();
        screenView.selectArea(selectedArea);
        keyboardFragment = null;
        keyboardOpen = false;
        menuHidden = false;
        keyboardMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAreaClick(AreaNode area) {
        // Selects the tapped area's tab. tabModels is indexed up to settingFragments' size because
        // both lists are kept the same length. If no tab holds the area, selectedArea still
        // changes but the selected tab does not.
        this.selectedArea = area;
        // 在所有的 Tab LCD 寻找这个 Area
        for (int i = 0; i < settingFragments.size(); i++) {
            LcdPSettingTabModel tabModel = tabModels.get(i);
            if (tabModel.getLcdNode() == area) {
                if (widgetMenu.isShowingSecond()) {
                    hideWidgetMenu();
                }
                selectTab(tabModel, i);
                // After selectTab, the area goes into edit mode even when no dialog is open.
                screenView.editArea(selectedArea);
                break;
            }
        }
        // Tapping another area while an InputEditDialogFragment is open hides the keyboard, which
        // submits the pending input.
        if (this.keyboardFragment != null && keyboardFragment instanceof InputEditDialogFragment) {
            onKeyboardVisibilityChanged(false);
        }
    }

    @Override
    public void openCreateWidget(int type) {
        // Opens the widget picker overlay over a snapshot of the window; the chosen url is handled
        // by onWidgetSelected with this type.
        LcdCreateWidgetFragment fragment = LcdCreateWidgetFragment.newInstance(homeDelegate.getWindowBitmap());
        fragment.setWidgetListener(url -> onWidgetSelected(type, url));
        homeDelegate.showOverlayFragment(fragment);
    }

    @Override
    public PlayTaskNode getPlayTask() {
        return playTask;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement HomeDelegate; any other host throws when the fragment
        // is attached.
        if (context instanceof HomeDelegate) {
            homeDelegate = (HomeDelegate) context;
        } else {
            throw new RuntimeException(context + " must implement IHomeDelegate");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initFields runs before inflation, so the lists exist by the time onViewCreated binds
        // them.
        initFields();
        return inflater.inflate(R.layout.fragment_lcd_program_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenView != null) {
            // Playback is paused when the fragment is destroyed.
            screenView.pauseProgram();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views and listeners must be bound and the play task loaded before
        // refreshScreen uses them.
        bindViews(view);
        bindListeners();
        initPlayTask();
        refreshScreen();
    }

    @Override
    public void onItemDelete(LcdPSettingTabModel model, int position) {
        // The tab is deleted only after the user confirms in the dialog.
        DeleteAreaDialog dialog = new DeleteAreaDialog();
        dialog.setOnConfirmListener(() -> deleteTab(model, position));
        dialog.showDialog(fragmentManager, "DeleteAreaDialog");
    }

    @Override
    public void onAreaDragStart() {
        // Refreshes the coordinate text for the selected area when a drag begins; drag end and
        // cancel do nothing.
        updateSelectedPosition();
    }

    @Override
    public void onAreaDragEnd() {
    }

    @Override
    public void onAreaDragCancel() {
    }

    public void hideWidgetMenu() {
        // Closes the second-level menu, turns pager swiping back on, and notifies the child
        // fragments. It is called before tab and screen changes so that the open menu closes
        // first.
        viewPager.setCanScroll(true);
        widgetMenu.setTitle(false, false, "", "");

        // 通知子 Fragment 菜单已收起
        EventBus.getDefault().post(new WidgetMenuToggleEvent(false));
    }

    @Override
    public boolean isVideoLimitReached() {
        // Same check as in onAreaCreated: true when one more video area would exceed the card
        // model's limit. A current program is required.
        return program.getVideoAreaCount() + 1 >
                CardModelUtil.getMaxVideoAreaCount(playTask.getCardModel());
    }

    /**
     * 设置动画暂停状态。
     */
    public void setAnimationPaused(boolean paused) {
        // The flag is set before pausing or resuming, so resumeAnimations sees the new value.
        this.animationPaused = paused;
        if (paused) {
            pauseAnimations();
        } else {
            resumeAnimations();
        }

    }

    public void setScreenConfig(ReportInfo screenConfig) {

        // Applies a display report. The play task's size is set from the report; then, with
        // several displays, the screen switch is shown and the first sub screen is sized. With one
        // display, screen index 0 is forced and the switch is hidden. A null report clears the
        // stored report the same way, and every path ends with refreshScreen.
        if (screenConfig != null) {
            this.screenConfig = screenConfig;
            // The report size becomes the play task's size before the screen is rebuilt. This
            // needs a program to exist, because the sub screen is read from it next.
            // ReportModule keeps the screen width as the index and the height as the duration.
            playTask.setScreenSize(screenConfig.getIndex(), screenConfig.getDuration());
            if (hasMultipleScreens()) {
                segmentControl.setVisibility(View.VISIBLE);
                ScreenNode subScreen = this.program.getSubScreens().get(0);
                // 主屏、副屏的宽度、高度
                // ReportModule makes one entry per display: its id, width and height as
                // offsetX, offsetY and layer.
                for (DisplayEntry entry : this.screenConfig.getAreas()) {
                    // Only the first entry of display 1 sizes the sub screen. Its size is copied
                    // onto the first sub screen, so the secondary display shows that resolution.
                    if (entry.offsetX == 1) {
                        subScreen.setScreenSize(entry.offsetY, entry.layer);
                        break;
                    }
                }
            } else {
                this.program.setScreenIndex(0);
                segmentControl.setFirst(true);
                segmentControl.setVisibility(View.GONE);
            }
        } else {
            this.screenConfig = null;
            if (this.program != null) {
                this.program.setScreenIndex(0);
            }
            segmentControl.setFirst(true);
            segmentControl.setVisibility(View.GONE);
        }
        refreshScreen();

    }

    @Override
    public void onAddClick() {
        // At most 10 areas are allowed per screen: at 10, a toast is shown and the creation
        // overlay is not opened. Otherwise the overlay gets the shown screen's size and whether it
        // is the main screen.
        if (screen != null && screen.childCount() >= 10) {
            ToastUtil.show(getString(R.string.only_add_up_to_10_areas), Toast.LENGTH_SHORT);
            return;
        }
        if (!ClickLimiter.getInstance().isValidClick()) {
            return;
        }
        LcdCreateAreaFragment fragment =
                LcdCreateAreaFragment.newInstance(homeDelegate.getWindowBitmap(),
                        screen.getWidth(), screen.getHeight(), isMainScreen());
        fragment.setAreaListener(this);
        homeDelegate.showOverlayFragment(fragment);
    }
}

/*
 * Edits the programs of a soft splice screen: it loads or creates the saved play task, shows its
 * last program on a SpliceScreenView and keeps a tab bar and a settings pager in step with that
 * program's areas. The lists tabModels and settingFragments run in parallel, with index 0 for the
 * program and index n for child n-1, so each add, move, delete or rebuild changes both and then
 * pushes them to the widget menu. Screen clicks, tab clicks and drags lead into selectTab and
 * showGeometry. Model edits go through onNodeChanged, which redraws and saves the play task.
 * Keyboard dialogs put the selected area into edit mode, and touches on them are routed to the top
 * bar buttons or forwarded to the screen view.
 */
package cn.fenvinor.hdlcdapp.ui;

import android.content.Context;
import android.content.Intent;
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

import app.display.font.CardModelUtil;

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
import cn.fenvinor.hdlcdapp.ui.setting.LcdSoftStitchingActivity;
import cn.fenvinor.hdlcdapp.view.LcdWidgetMenuViewGroup;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.Node;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.view.SpliceScreenView;
import cn.fenvinor.view.InputViewPager;

import callback.HomeDelegate;
import callback.ProgramEditCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import app.fenvinor.ProgramStore;
import app.fenvinor.ToastUtil;

public class LCSoftProgramEditFragment extends BaseFragment implements ProgramEditCallback, LcdCreateAreaFragment.AreaCreateListener, LcdWidgetMenuViewGroup.OnFirstMenuListener, LcdWidgetMenuViewGroup.OnSecondMenuClickListener, SpliceScreenView.AreaClickListener, SpliceScreenView.AreaDragListener, SpliceScreenView.ScaleChangedListener, HandleKeyboardFragment.KeyboardListener {
    private static final String TAG = "LCProgramEditFragment";
    private TextView titleView;
    private ImageView listButton;
    private ImageView stitchButton;
    private ImageView settingsButton;
    private SpliceScreenView screenView;
    private View panelToggle;
    private View panelView;
    private LcdWidgetMenuViewGroup widgetMenu;
    private InputViewPager settingsPager;
    /**
     * Tab entries shown by the widget menu; index 0 is the program tab and later entries follow
     * the program's children, matching settingFragments index for index.
     */
    private List<LcdPSettingTabModel> tabModels;
    /**
     * Settings pages parallel to tabModels; the same list object is handed to the widget menu in
     * bindViews, so it must exist before the views are bound.
     */
    private List<LcdSettingFragment> settingFragments;
    private ProgramNode program;
    private PlayTaskNode playTask;
    private HomeDelegate homeDelegate;
    private TextView geometryView;
    private TextView scaleView;
    /**
     * Added to touch y in onKeyboardTouch before comparing it with on-screen rectangles and the
     * top bar height.
     */
    private int statusBarHeight;
    /**
     * Queried by resumeAnimations so playback restarts only while the display is on.
     */
    private PowerManager powerManager;
    /**
     * Pager and tab index of the current selection; 0 means the program itself, n means child n-1.
     */
    private int selectedPage;
    private AreaNode selectedArea;
    private FragmentManager fragmentManager;
    private HandleKeyboardFragment keyboardFragment;
    /**
     * True while a keyboard dialog opened by showKeyboard is attached; area taps then use editArea
     * instead of selectArea.
     */
    private boolean keyboardActive = false;
    private boolean panelHidden;
    /**
     * Set when the keyboard reports itself shown, so that its later hide submits the dialog once.
     */
    private boolean menuOpen = false;
    /**
     * Kept so that resumeAnimations will not restart playback while a caller has paused it.
     */
    private boolean animationsPaused;

    /**
     * Maps an area type code to the prefix of its tab label; callers append a per-type ordinal, so
     * type 4 as the second text area becomes text_num followed by 2. Codes outside 0..12 give an
     * empty prefix.
     */
    private String typeLabel(int type) {
        String label;
        switch (type) {
            case 0:
                label = getString(R.string.custom_num);
                break;
            case 1:
                label = getString(R.string.image_num);
                break;
            case 2:
                label = getString(R.string.video_num);
                break;
            case 3:
                label = getString(R.string.watch_num);
                break;
            case 4:
                label = getString(R.string.text_num);
                break;
            case 5:
                label = getString(R.string.clock_num);
                break;
            case 6:
                label = getString(R.string.html_num);
                break;
            case 7:
                label = getString(R.string.weather_num);
                break;
            case 8:
                label = getString(R.string.timer_num);
                break;
            case 9:
                label = getString(R.string.qr_code_num);
                break;
            case 10:
                label = getString(R.string.live_stream_num);
                break;
            case 11:
                label = getString(R.string.button_num);
                break;
            case 12:
                label = "HDMI IN";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    /**
     * Picks the settings page for an area by type. Custom, image and video pages get the area
     * itself, while types 3 to 10 and 12 get the area's first child cast to the matching node
     * class. Any other type, such as 11, keeps the program settings page created up front. Every
     * result gets this fragment as its listener.
     */
    private LcdSettingFragment createSettingFragment(AreaNode node) {
        LcdSettingFragment fragment = LcdProgramSettingFragment.newInstance(program);
        switch (node.getType()) {
            case 0:
                fragment = LcdCustomAreaSettingFragment.newInstance(node);
                break;
            case 1:
                fragment = LcdImageSettingFragment.newInstance(node);
                break;
            case 2:
                fragment = LcdVideoSettingFragment.newAreaInstance(node);
                break;
            case 3:
                fragment = LcdEWatchSettingFragment.newInstance((EWatchNode) node.getChild(0));
                break;
            case 4:
                fragment = LcdTextSettingFragment.newInstance((TextNode) node.getChild(0));
                break;
            case 5:
                fragment = LcdClockSettingFragment.newInstance((ClockNode) node.getChild(0));
                break;
            case 6:
                fragment = LcdHtmlSettingFragment.newInstance((HtmlNode) node.getChild(0));
                break;
            case 7:
                fragment = LcdWeatherSettingFragment.newInstance((WeatherNode) node.getChild(0));
                break;
            case 8:
                fragment = LcdTimerSettingFragment.newInstance((TimerNode) node.getChild(0));
                break;
            case 9:
                fragment = LcdQrCodeSettingFragment.newInstance((QrCodeNode) node.getChild(0));
                break;
            case 10:
                fragment = LcdLiveStreamSettingFragment.newInstance((LiveStreamNode) node.getChild(0));
                break;
            case 12:
                fragment = LcdHdmiInSettingFragment.newInstance((HdmiInNode) node.getChild(0));
                break;
        }
        fragment.setListener(this);
        return fragment;
    }

    /**
     * Called at the start and end of a drag so the size readout follows the moved area; without a
     * selection there is nothing to show.
     */
    private void refreshSelectedGeometry() {
        if (selectedArea == null) {
            return;
        }
        showGeometry(selectedArea);
    }

    /**
     * Routes the top bar clicks, the tab menu callbacks and the screen's click, drag and zoom
     * callbacks to this fragment. It must run after bindViews has filled the view fields.
     */
    private void bindListeners() {
        titleView.setOnClickListener(this::onTitleClick);
        stitchButton.setOnClickListener(this::onStitchButtonClick);
        panelToggle.setOnClickListener(this::onPanelToggleClick);
        listButton.setOnClickListener(this::onListButtonClick);
        settingsButton.setOnClickListener(this::onSettingsButtonClick);

        widgetMenu.setFirstListener(this);
        widgetMenu.setSecondListener(this);
        widgetMenu.setOnFirstMenuDragSortListener(this::moveTab);

        screenView.setOnAreaClickListener(this);
        screenView.setOnAreaDragListener(this);
        screenView.setOnScreenScaleChangedListener(this);
    }

    /**
     * Builds the tabs from the program model: the program settings tab first,
     * then one tab per child area in tree order. The first area gets selected.
     */
    private void rebuildTabs(ProgramNode node) {
        // A null program leaves the current tabs unchanged.
        if (node == null) {
            return;
        }
        // Both lists are cleared in place because the widget menu shares the settingFragments
        // reference.
        tabModels.clear();
        settingFragments.clear();
        selectedPage = 0;
        selectedArea = null;

        LcdPSettingTabModel programTab = new LcdPSettingTabModel(
                getString(R.string.home_program), false, true, node);
        tabModels.add(programTab);
        LcdSettingFragment programFragment = LcdProgramSettingFragment.newInstance(node);
        programFragment.setListener(this);
        settingFragments.add(programFragment);

        // A null child ends the method early, before the menu is refreshed.
        for (int i = 0; i < node.childCount(); i++) {
            AreaNode childNode = node.getChild(i);
            if (childNode == null) {
                return;
            }

            // The first area's tab takes the selection from the program tab, which makes page 1
            // and that area the initial selection, and its label always ends in 1.
            if (i == 0) {
                programTab.setSelectedState(false);
                LcdPSettingTabModel selectedTab = new LcdPSettingTabModel(
                        typeLabel(childNode.getType()) + 1, true, true, childNode);
                tabModels.add(selectedTab);
                LcdSettingFragment selectedFragment = createSettingFragment(childNode);
                settingFragments.add(selectedFragment);
                selectedPage = 1;
                selectedArea = childNode;
            } else {
                // The ordinal is one plus the number of same-type siblings that come before this
                // child. For types [image, text, image], at the third child sameKindCount is 1
                // when the child itself is reached, so its label is the image prefix plus 2.
                int ordinal = 1;
                int sameKindCount = 0;
                for (int j = 0; j < node.childCount(); j++) {
                    AreaNode sibling = node.getChild(j);
                    if (sibling == childNode) {
                        ordinal = ordinal + sameKindCount;
                    }
                    if (sibling.getType() == childNode.getType()) {
                        sameKindCount++;
                    }
                }
                LcdPSettingTabModel areaTab = new LcdPSettingTabModel(
                        typeLabel(childNode.getType()) + ordinal, true, false, childNode);
                tabModels.add(areaTab);
                LcdSettingFragment areaFragment = createSettingFragment(childNode);
                settingFragments.add(areaFragment);
            }
        }
        // The tabs, the pages and the page index are pushed to the menu only once all entries are
        // built.
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
        widgetMenu.setSettingsViewPagerSkipToPage(selectedPage);
    }

    /**
     * Needs screenView and the widget menu, so it runs last in onViewCreated.
     */
    private void loadProgram() {
        playTask = ProgramStore.loadDefaultSoftScreen(getContext());
        // With nothing saved, createSoftScreen assigns and stores a default play task, so playTask
        // is set on the next line.
        if (playTask == null) {
            createSoftScreen();
        }
        // The last program in the play task is the one opened for editing.
        ProgramNode lastProgram = playTask.getChild(playTask.childCount() - 1);
        if (lastProgram == null) {
            return;
        }
        int screenWidth = playTask.getScreenWidth();
        int screenHeight = playTask.getScreenHeight();
        // Area frames are adjusted to the screen size before the screen view draws the task.
        lastProgram.correctAreaFrame(screenWidth, screenHeight);
        screenView.setModel(playTask);
        screenView.setScreenSize(screenWidth, screenHeight);
        showProgram(lastProgram);
    }

    /**
     * Invoked when the first tab menu rearranges its items. The area moves in
     * the program, and its tab and settings fragment move to the same position.
     */
    private void moveTab(int sourcePosition, int targetPosition) {
        if (program == null) {
            return;
        }
        // Tab positions count the program tab at 0, so area children are one lower: dragging tab 3
        // to tab 1 moves child 2 to index 0.
        program.moveChild(sourcePosition - 1, targetPosition - 1);
        // Redraws and saves the program before the tab lists are reordered.
        onNodeChanged(program);

        // The tab and its page are moved to the same index so the parallel lists stay aligned with
        // the program's children.
        LcdPSettingTabModel movedTab = tabModels.remove(sourcePosition);
        tabModels.add(targetPosition, movedTab);
        LcdSettingFragment movedFragment = settingFragments.remove(sourcePosition);
        settingFragments.add(targetPosition, movedFragment);
    }

    /**
     * Selects a tab: the settings panel switches to its page and the screen
     * highlights the node the tab carries.
     */
    private void selectTab(LcdPSettingTabModel selectedTab, final int page) {
        // A secondary menu left open would block pager scrolling, so it is closed first.
        if (widgetMenu.isShowingSecond()) {
            hideWidgetMenu();
        }
        ProgramNode program = this.program;
        if (program == null) {
            return;
        }

        // Only the tab equal to the chosen one stays selected.
        for (int i = 0, size = tabModels.size(); i < size; i++) {
            LcdPSettingTabModel lcdPSettingTabModel = tabModels.get(i);
            lcdPSettingTabModel.setSelectedState(lcdPSettingTabModel.equals(selectedTab));
        }
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
        selectedPage = page;
        widgetMenu.setSettingsViewPagerSkipToPage(selectedPage);


        // A program tab clears the area highlight and shows the full program size. An area tab
        // becomes selectedArea and is shown in edit mode if a keyboard dialog is active, or just
        // selected otherwise.
        if (selectedTab.getLcdNode() instanceof ProgramNode) {
            this.program = (ProgramNode) selectedTab.getLcdNode();
            screenView.clearSelection();
            showGeometry(this.program);
        } else if (selectedTab.getLcdNode() instanceof AreaNode) {
            selectedArea = (AreaNode) selectedTab.getLcdNode();
            if (keyboardActive) {
                screenView.editArea(selectedArea);
            } else {
                screenView.selectArea(selectedArea);
            }
            showGeometry(selectedArea);
        }

    }

    /**
     * Creates the shared lists and reads the status bar height. It runs from onCreateView so the
     * lists exist before bindViews hands settingFragments to the menu.
     */
    private void initState() {
        if (getContext() != null) {
            powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            Context context = getContext();
            statusBarHeight = ActivityWindowHelper.getStatusBarHeight(context);
        }
        tabModels = new ArrayList<>();
        settingFragments = new ArrayList<>();
        fragmentManager = getFragmentManager();
    }

    private void bindViews(View view) {
        boolean isDarkFont = ActivityInitHelper.isDarkFont(getContext());
        titleView = view.findViewById(R.id.program_edit_titleview);
        listButton = view.findViewById(R.id.program_edit_list_btn);
        stitchButton = view.findViewById(R.id.program_edit_stitch_btn);
        // The stitch button icon is chosen from the same dark-font flag.
        stitchButton.setImageResource(isDarkFont ? R.drawable.soft_program_cn : R.drawable.soft_program_en);
        settingsButton = view.findViewById(R.id.program_edit_settings_btn);
        screenView = view.findViewById(R.id.program_edit_screenview);
        panelToggle = view.findViewById(R.id.program_edit_btn_collapse);
        panelView = view.findViewById(R.id.program_edit_linearlayout_panel);
        widgetMenu = view.findViewById(R.id.lcd_program_edit_widget_menu_view_group);
        settingsPager = view.findViewById(R.id.program_edit_viewpager);
        geometryView = view.findViewById(R.id.program_edit_txt_position_size);
        scaleView = view.findViewById(R.id.program_edit_txt_zoom);
        // The pager is bound with the settingFragments list itself, which later code changes in
        // place.
        widgetMenu.bindViewPager(getChildFragmentManager(), settingsPager, settingFragments);
    }

    private void onTitleClick(View view) {
        openProgramList();
    }

    private void onStitchButtonClick(View view) {
        startActivity(new Intent(getContext(), LcdSoftStitchingActivity.class));
    }

    private void onPanelToggleClick(View view) {
        // XOR with true flips the flag; GONE lets the rest of the layout take the panel's space.
        panelHidden ^= true;
        panelView.setVisibility(panelHidden ? View.GONE : View.VISIBLE);
    }

    private void onListButtonClick(View view) {
        openProgramList();
    }

    private void onSettingsButtonClick(View view) {
        openSettings();
    }

    /**
     * Re-enables pager swiping, clears the menu title and tells subscribers that the secondary
     * menu is closed.
     */
    public void hideWidgetMenu() {
        settingsPager.setCanScroll(true);
        widgetMenu.setTitle(false, false, "", "");
        EventBus.getDefault().post(new WidgetMenuToggleEvent(false));
    }

    /**
     * Disables pager swiping while a secondary menu is shown so a swipe cannot switch tabs
     * underneath it, then posts the open event.
     */
    public void showWidgetMenu(boolean showBack, String text, String actionText) {
        settingsPager.setCanScroll(false);
        widgetMenu.setTitle(true, showBack, text, actionText);
        EventBus.getDefault().post(new WidgetMenuToggleEvent(true));
    }

    @Override
    public void openCreateWidget(int widgetType) {
        // The creation overlay gets the current window bitmap. Its callback closes the overlay and
        // posts the chosen widget.
        LcdCreateWidgetFragment fragment = LcdCreateWidgetFragment.newInstance(homeDelegate.getWindowBitmap());
        fragment.setWidgetListener(name -> addWidget(widgetType, name));
        homeDelegate.showOverlayFragment(fragment);
    }

    /**
     * Pausing stops playback right away. Unpausing tries to resume, which still needs the screen
     * to be on.
     */
    public void setAnimationsPaused(boolean paused) {
        this.animationsPaused = paused;
        if (paused) {
            stopAnimations();
        } else {
            resumeAnimations();
        }
    }

    private void addWidget(int widgetType, String name) {
        // The overlay is always closed; a null name means nothing was chosen, so no add event is
        // posted.
        homeDelegate.showOverlayFragment(null);
        if (name != null) {
            EventBus.getDefault().post(new LcdAddWidgetEvent(widgetType, name));
        }
    }

    /**
     * Removes an area after the delete dialog is confirmed; page is the tab's position, which
     * matches the area's child index plus one.
     */
    private void removeTab(LcdPSettingTabModel selectedTab, final int page) {

        if (widgetMenu.isShowingSecond()) {
            hideWidgetMenu();
        }
        //Remove selected tab items
        tabModels.remove(selectedTab);
        // If the removed tab was selected, the program tab at 0 takes the selection. Otherwise
        // selectedPage moves to wherever the still-selected tab now sits, for example from 3 to 2
        // when an earlier tab is removed.
        if (selectedTab.isSelectedState() && tabModels != null && tabModels.size() > 0) {
            tabModels.get(0).setSelectedState(true);
            selectedPage = 0;
        } else {
            for (int i = 0; i < tabModels.size(); i++) {
                LcdPSettingTabModel tabModel = tabModels.get(i);
                if (tabModel.isSelectedState()) {
                    selectedPage = i;
                    break;
                }
            }
        }
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setSettingsViewPagerSkipToPage(selectedPage);
        //Settings pager remove selected fragment
        if (settingFragments.size() > page) {
            settingFragments.remove(page);
        }
        widgetMenu.setFragments(settingFragments);

        if (program == null) {
            return;
        }
        //Remove the area from the program
        AreaNode removeNode = (AreaNode) selectedTab.getLcdNode();
        program.removeChild(removeNode);
        onNodeChanged(program);

        //Show the geometry of the selected node
        if (selectedPage == 0) {
            showGeometry(program);
        } else {
            showGeometry(selectedArea);
        }
        //Rebuild all tabs and renumber the areas of the removed area's type
        tabModels.clear();
        settingFragments.clear();
        LcdPSettingTabModel programTab = new LcdPSettingTabModel(
                getString(R.string.home_program), false, true, program);
        tabModels.add(programTab);
        LcdSettingFragment programFragment = LcdProgramSettingFragment.newInstance(program);
        programFragment.setListener(this);
        settingFragments.add(programFragment);

        int index = 1;
        AreaNode selectedNode = (AreaNode) selectedTab.getLcdNode();
        // Each remaining child is rebuilt in child order, and the one at selectedPage - 1 keeps
        // the selection.
        for (int i = 0; i < program.childCount(); i++) {
            AreaNode nodeChild = program.getChild(i);
            if (nodeChild == null) {
                return;
            }
            //Number of this area among the areas of its type
            int countIndex = 1;
            int sameTypeCount = 0;
            for (int m = 0; m < program.childCount(); m++) {
                AreaNode node = program.getChild(m);
                if (node == nodeChild) {
                    countIndex = countIndex + sameTypeCount;
                }
                if (node.getType() == nodeChild.getType()) {
                    sameTypeCount++;
                }
            }

            if (i == selectedPage - 1) {
                programTab.setSelectedState(false);
                LcdPSettingTabModel firstTabItem = new LcdPSettingTabModel(typeLabel(nodeChild.getType()) +
                        countIndex, true, true, nodeChild);
                tabModels.add(firstTabItem);
                LcdSettingFragment selectedFragment = createSettingFragment(nodeChild);
                settingFragments.add(selectedFragment);
            } else {
                if (selectedPage == 0) {
                    programTab.setSelectedState(true);
                }
                LcdPSettingTabModel areaTabItem = new LcdPSettingTabModel(typeLabel(nodeChild.getType()) +
                        countIndex, true, false, nodeChild);
                tabModels.add(areaTabItem);
                LcdSettingFragment unselectedFragment = createSettingFragment(nodeChild);
                settingFragments.add(unselectedFragment);
            }
            // Children of the removed area's type are renamed with a running counter. After
            // deleting the first of three text areas, the remaining two become 1 and 2.
            if (nodeChild.getType() == selectedNode.getType()) {
                for (int j = 0; j < tabModels.size(); j++) {
                    LcdPSettingTabModel lcdPSettingTabModel = tabModels.get(j);
                    if (!(lcdPSettingTabModel.getLcdNode() instanceof AreaNode)) {
                        continue;
                    }
                    AreaNode tabNode = (AreaNode) lcdPSettingTabModel.getLcdNode();
                    if (tabNode == nodeChild) {
                        lcdPSettingTabModel.setTxtName(typeLabel(tabNode.getType()) + index);
                    }
                }
                index++;
            }
        }
        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
    }

    @Override
    public boolean isVideoLimitReached() {
        return program.getVideoAreaCount() + 1 > CardModelUtil.getMaxVideoAreaCount(playTask.getCardModel());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement HomeDelegate, because overlays, page switching and the
        // window bitmap all go through it.
        if (context instanceof HomeDelegate) {
            this.homeDelegate = (HomeDelegate) context;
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the lists and the fragment manager are ready for onViewCreated.
        initState();
        return inflater.inflate(R.layout.fragment_lcd_soft_program_edit, container, false);
    }

    @Override
    public void onDragMove() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is paused only if a view was created.
        if (screenView != null) {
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
        // Order matters: views first, then listeners on those views, then the program that fills
        // them.
        bindViews(view);
        bindListeners();
        loadProgram();
    }

    @Override
    public void onItemSelected(LcdPSettingTabModel tabModel, final int page) {
        selectTab(tabModel, page);
    }

    @Override
    public void onItemDelete(LcdPSettingTabModel tabModel, final int page) {
        // Deletion waits for confirmation; the tab and page are captured for removeTab.
        DeleteAreaDialog dialog = new DeleteAreaDialog();
        dialog.setOnConfirmListener(() -> removeTab(tabModel, page));
        dialog.showDialog(fragmentManager, "DeleteAreaDialog");
    }

    @Override
    public void setWidgetMenuShown(boolean show, boolean showBack, String text, String actionText) {
        if (show) {
            showWidgetMenu(showBack, text, actionText);
        } else {
            hideWidgetMenu();
        }
    }

    @Override
    public ProgramNode getCurrentProgram() {
        return program;
    }

    @Override
    public void selectProgram(ProgramNode node) {
        // The field is set even for null, but the screen and tabs are refreshed only for a real
        // program.
        this.program = node;
        if (node != null) {
            showProgram(node);
        }
    }

    @Override
    public void updateWidgetMenuActionText(String actionText) {
        widgetMenu.setActionText(actionText);
    }

    @Override
    public void showKeyboard(final HandleKeyboardFragment fragment) {
        // A repeated tap ends here without opening a second dialog.
        if (isFastClick()) {
            return;
        }
        // The selected area is put into edit mode before the dialog is shown over it.
        screenView.editArea(selectedArea);

        keyboardFragment = fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment.setKeyboardListener(this);
        // The dialog is added under a tag named after its class; for other keyboard fragment
        // classes the transaction has no add.
        if (fragment instanceof DecimalEditDialogFragment) {
            transaction.add(fragment, "DecimalEditDialogFragment");
        } else if (fragment instanceof InputEditDialogFragment) {
            transaction.add(fragment, "InputEditDialogFragment");
        } else if (fragment instanceof RichEditDialogFragment) {
            transaction.add(fragment, "RichEditDialogFragment");
        }
        // Committing with state loss lets the dialog open even after the activity saved its state.
        transaction.commitAllowingStateLoss();
        keyboardActive = true;
        // A sticky event keeps the keyboard state available to subscribers that register later.
        EventBus.getDefault().postSticky(new HandleKeyboardEvent());
    }

    /**
     * Returns the play task being edited.
     */
    @Override
    public PlayTaskNode getPlayTask() {
        return playTask;
    }

    public void resumeAnimations() {
        Log.d(TAG, "restartAnimations: ");
        if (screenView == null) {
            return;
        }
        // Playback resumes only when the display is on and setAnimationsPaused has not paused it.
        if (powerManager.isScreenOn() && !animationsPaused) {
            screenView.resumeProgram();
        }
    }

    /**
     * Refreshes the screen view with a changed model and saves the play task.
     */
    @Override
    public void onNodeChanged(Object model) {
        if (model == null) {
            return;
        }
        // Every model edit redraws the view and saves the whole play task.
        screenView.updateData(model);
        ProgramStore.saveDefaultSoftScreen(getContext(), playTask);
    }

    public void stopAnimations() {
        Log.d(TAG, "stopAnimations: ");
        if (screenView != null) {
            // Stopping is done by refreshing the screen view's program.
            screenView.refreshProgram();
        }
    }

    /**
     * Moves a program to another position in the play task.
     */
    @Override
    public void moveProgram(int fromIndex, int toIndex) {
        playTask.moveChild(fromIndex, toIndex);
    }

    /**
     * Updates the title after a program was renamed.
     */
    @Override
    public void onProgramRenamed(ProgramNode updatedProgram) {
        // The title changes only when the renamed program is the one on screen.
        if (program == updatedProgram) {
            applyProgramTitle(program.getName());
        }
    }

    /**
     * Removes a program from the play task and shows the given one.
     */
    @Override
    public void deleteProgram(ProgramNode selectedProgram, ProgramNode programToDelete) {
        // The removed program is taken out of the play task, then the given program replaces it on
        // screen.
        playTask.removeChild(programToDelete);
        showProgram(selectedProgram);
    }

    /**
     * Adds a default program to the play task and shows it.
     */
    @Override
    public void addProgram() {
        // New programs are sized to the full screen of the play task before being added and shown.
        ProgramNode program = playTask.createDefaultProgram(requireContext());
        program.setWidth(playTask.getScreenWidth());
        program.setHeight(playTask.getScreenHeight());
        playTask.addChild(program);
        showProgram(program);
    }

    @Override
    public void onAreaCreated(AreaNode area) {
        // The creation overlay is closed even when nothing was created.
        homeDelegate.hideOverlayFragment();
        if (area == null || program == null) {
            return;
        }
        // New areas start at the origin with the size of one soft splice screen.
        area.setX(0);
        area.setY(0);
        area.setWidth(playTask.getSingleSoftSpliceScreenWidth());
        area.setHeight(playTask.getSingleSoftSpliceScreenHeight());

        // Video areas are refused once the card model's limit would be passed, and the area is not
        // added.
        if (area.isVideoArea()) {//check the video area limit of the card model
            if (program.getVideoAreaCount() + 1 > CardModelUtil.getMaxVideoAreaCount(playTask.getCardModel())) {
                ToastUtil.show(getString(R.string.video_area_count_out_of_limit));
                return;
            }
        }
        program.addChild(area);
        // index counts the areas of this type up to and including the new one; with two text areas
        // already present, the new one is labelled with 3.
        int index = 1;
        for (int i = 0; i < program.childCount(); i++) {
            AreaNode nodeChild = program.getChild(i);
            if (nodeChild.getType() == area.getType()) {
                //TAB
                if (nodeChild == area) {
                    LcdPSettingTabModel lcdPSettingTabModel = new LcdPSettingTabModel(
                            typeLabel(nodeChild.getType()) + index, true, true, area);
                    tabModels.add(lcdPSettingTabModel);
                    //Settings page
                    LcdSettingFragment lcdSettingFragment = createSettingFragment(area);
                    settingFragments.add(lcdSettingFragment);
                }
                index++;
            }
        }
        int itemCount = tabModels.size();
        // Only the new tab, which is appended last, stays selected.
        for (int i = 0; i < itemCount; i++) {//Clear the selection of all tabs
            LcdPSettingTabModel model = tabModels.get(i);
            model.setSelectedState(false);
        }
        tabModels.get(itemCount - 1).setSelectedState(true);

        widgetMenu.setFirstMenuDatas(tabModels);
        widgetMenu.setFragments(settingFragments);
        // The page index is set to the new tab, which sits at itemCount - 1.
        selectedPage = itemCount - 1;
        widgetMenu.setSettingsViewPagerSkipToPage(selectedPage);
        // Saves the program and redraws it before the new area is put into edit mode.
        onNodeChanged(program);

        screenView.editArea(area);
    }

    @Override
    public void onAddClick() {
        // A program holds at most 10 areas; the toast explains the refusal before the click
        // limiter is checked.
        if (program != null && program.childCount() >= 10) {
            ToastUtil.show(getString(R.string.only_add_up_to_10_areas), Toast.LENGTH_SHORT);
            return;
        }
        if (!ClickLimiter.getInstance().isValidClick()) {
            return;
        }
        // The area creation overlay gets the window bitmap and the play task's screen size.
        LcdCreateAreaFragment fragment = LcdCreateAreaFragment.newInstance(homeDelegate.getWindowBitmap(), playTask.getScreenWidth(), playTask.getScreenHeight(), false);
        fragment.setAreaListener(this);
        homeDelegate.showOverlayFragment(fragment);
    }

    @Override
    public void onDragStart() {
        refreshSelectedGeometry();
    }

    @Override
    public void onDragEnd() {
        refreshSelectedGeometry();
    }

    @Override
    public void onScaleChanged(float scale) {
        // The scale factor is shown as a truncated percentage: 0.5 shows 50% and 0.333 shows 33%.
        scaleView.setText(String.format("%s%%", (int) (scale * 100)));
    }

    /**
     * Handles touches on the keyboard dialog's cover view: those in the top bar hit the list,
     * title and settings buttons, and the rest go to the screen view.
     */
    @Override
    public boolean onKeyboardTouch(View view, MotionEvent event) {
        int x = (int) (event.getX());
        // Adding the status bar height lets y be compared with the on-screen rectangles and the
        // top bar height.
        int y = (int) (event.getY() + statusBarHeight);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The cover view's screen origin is copied out because the location array is reused for
        // the buttons below.
        int offsetX = location[0];
        int offsetY = location[1];

        // The list and settings buttons are hit-tested as 44dp squares from their top-left corner
        // on screen.
        int btnSize = DensityUtils.dp2px(requireContext(), 44.0F);
        int maxY = (int) (getResources().getDimension(R.dimen.program_edit_top_bar_height));
        listButton.getLocationOnScreen(location);
        Rect rectListButton = new Rect(location[0], location[1], location[0] + btnSize, location[1] + btnSize);
        settingsButton.getLocationOnScreen(location);
        Rect rectSettingsButton = new Rect(location[0], location[1], location[0] + btnSize, location[1] + btnSize);
        titleView.getLocationOnScreen(location);
        Rect rectTitleView = new Rect(location[0], location[1], location[0] + titleView.getWidth(), location[1] + titleView.getHeight());
        // Any touch in the top bar is consumed even when it misses every button. A button hit
        // first hides the keyboard, which submits the open dialog, and then opens the page.
        if (y <= maxY) { // Touches in the top bar of the editor are handled here instead of being passed to the screen view.
            if (rectListButton.contains(x, y) || rectTitleView.contains(x, y)) {
                onKeyboardVisibilityChanged(false);
                openProgramList();
            }
            if (rectSettingsButton.contains(x, y)) {
                onKeyboardVisibilityChanged(false);
                openSettings();
            }
            return true;
        }
        screenView.getLocationOnScreen(location);
        // The event is shifted by the gap between the two views' screen origins: with the cover at
        // (0,0) and the screen view at (0,120), a touch at y=300 becomes 180.
        event.offsetLocation(offsetX - location[0], offsetY - location[1]);
        return screenView.dispatchCoverTouch(event);
    }

    @Override
    public void onSecondClick() {
        hideWidgetMenu();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean show) {
        // Hiding the keyboard after it was shown submits the active dialog once and clears
        // menuOpen so a repeated hide does not submit again.
        if (!show && menuOpen && keyboardActive && keyboardFragment != null) {
            keyboardFragment.submit();
            menuOpen = false;
        }
        if (show) {
            menuOpen = true;
        }
        // INVISIBLE hides the panel but keeps its layout space.
        panelView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onKeyboardDismiss() {
        // Leaves edit mode by clearing the screen selection and selecting the same area again,
        // then resets all keyboard state.
        screenView.clearSelection();
        screenView.selectArea(selectedArea);
        keyboardFragment = null;
        keyboardActive = false;
        menuOpen = false;
        panelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAreaClick(AreaNode area) {
        selectedArea = area;
        // The tab index is also the page index, since the two lists are parallel; only the tab
        // carrying the clicked area is selected and then put into edit mode.
        for (int i = 0; i < settingFragments.size(); i++) {
            LcdPSettingTabModel tabItem = tabModels.get(i);
            if (tabItem.getLcdNode() != area) {
                continue;
            }
            if (widgetMenu.isShowingSecond()) {
                hideWidgetMenu();
            }
            selectTab(tabItem, i);
            screenView.editArea(selectedArea);
            break;
        }
        // Tapping an area while a text input dialog is open counts as hiding the keyboard, which
        // submits the input.
        if (keyboardFragment != null && keyboardFragment instanceof InputEditDialogFragment) {
            onKeyboardVisibilityChanged(false);
        }
    }

    /**
     * Switches the panel to the settings view of a program.
     */
    private void showProgram(ProgramNode program) {
        // rebuildTabs selects the first area, or leaves no area selected, so the geometry and
        // highlight below follow that.
        this.program = program;
        rebuildTabs(program);
        screenView.setProgram(program);
        titleView.setText(program.getName());
        showGeometry(selectedArea != null ? selectedArea : program);
        if (selectedArea != null) {
            screenView.clearSelection();
            screenView.selectArea(selectedArea);
        }
    }

    private void applyProgramTitle(String name) {
        titleView.setText(name == null ? "" : name);
    }

    private void showGeometry(Node node) {
        if (node == null) {
            return;
        }
        // The program's size is the default text, for example "0,0 3840,1080"; an area replaces it
        // with its own frame, such as "100,50 640,360".
        StringBuilder geometry = new StringBuilder()
                .append(0).append(",").append(0)
                .append(" ").append(program.getWidth())
                .append(",").append(program.getHeight());
        if (node instanceof AreaNode) {
            AreaNode area = (AreaNode) node;
            geometry.setLength(0);
            geometry.append(area.getX()).append(",").append(area.getY())
                    .append(" ").append(area.getWidth())
                    .append(",").append(area.getHeight());
        }
        geometryView.setText(geometry.toString());
    }

    private void openProgramList() {
        if (isFastClick()) {
            return;
        }
        // The list page gets this fragment as its engine so its program moves, renames and
        // deletions call back here.
        final LCProgramListFragment fragment = new LCProgramListFragment();
        fragment.setEngine(this);
        homeDelegate.showPageFragment(fragment, 1);
    }

    private void openSettings() {
        if (isFastClick()) {
            return;
        }
        // The settings page also gets this fragment as its engine.
        final LCSettingsFragment fragment = LCSettingsFragment.newInstance();
        fragment.setEngine(this);
        homeDelegate.showPageFragment(fragment, 2);
    }

    /**
     * Builds a default play task of 3840 by 1080 with one row and two columns, adds one full-size
     * program and saves it so the next load finds it.
     */
    private void createSoftScreen() {
        playTask = new PlayTaskNode();
        playTask.setScreenWidth(3840);
        playTask.setScreenHeight(1080);
        playTask.setSoftScreenRows(1);
        playTask.setSoftScreenColumns(2);
        playTask.setCardModel("M30");
        playTask.setName("SoftScreen");
        playTask.setUuid(UUID.randomUUID().toString());
        ProgramNode programNode = playTask.createDefaultProgram(requireContext());
        programNode.setWidth(playTask.getScreenWidth());
        programNode.setHeight(playTask.getScreenHeight());
        playTask.addChild(programNode);
        ProgramStore.saveDefaultSoftScreen(getContext(), playTask);
    }
}

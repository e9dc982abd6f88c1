/*
 * Edits the widgets inside one LCD display area: it mirrors the area node's children as a
 * horizontal, drag-sortable list of sorting models and shows a per-widget setting fragment for
 * whichever widget is selected. The view lifecycle has an order: onCreateView registers with
 * EventBus and reads the area node, then onViewCreated builds the list and loads the existing
 * children. Adding an image or video goes through the system document picker. The picked items
 * come back through onActivityResult and are re-posted as EventBus events tagged with this
 * fragment's hashCode, so only this instance turns them into nodes. Every add, remove, select or
 * move updates areaNode, the sorting list and the listener together.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.display.text.WidgetNodeFactory;

import util.MediaUtil;

import app.fenvinor.ImageTypeUtils;
import app.fenvinor.ToastUtil;
import app.fenvinor.UriPathUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.LcdAddWidgetEvent;
import cn.fenvinor.hdlcdapp.entity.event.PictureSelectionEvent;
import cn.fenvinor.hdlcdapp.entity.event.VideoSelectionEvent;
import cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent;
import cn.fenvinor.hdlcdapp.entity.model.LcdVideoSelectionModel;
import cn.fenvinor.hdlcdapp.entity.model.LcdWidgetSortingModel;
import cn.fenvinor.hdlcdapp.entity.model.PictureSelectionModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdCustomWidgetsAdapter;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.view.common.CommonHintDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings panel for a custom area that also acts as the widget list's callback target, receiving
 * select, tap, move, add and delete actions from the adapter.
 */
public class LcdCustomAreaSettingFragment extends LcdSettingFragment implements LcdCustomWidgetsAdapter.WidgetListener {

    /**
     * Widget menu container whose visibility is toggled by WidgetMenuToggleEvent.
     */
    private View widgetMenuView;
    private RecyclerView widgetRecyclerView;
    private RecyclerView.SmoothScroller smoothScroller;
    private LcdCustomWidgetsAdapter widgetsAdapter;

    /**
     * One sorting model per child of areaNode, in the same order, each carrying its list position
     * and selected flag; created in readArguments and filled in loadWidgets.
     */
    private List<LcdWidgetSortingModel> sortingModels;
    private AreaNode areaNode;
    /**
     * Widget whose setting fragment is currently shown; null only before loading or after the last
     * widget is removed.
     */
    private WidgetNode selectedWidget;
    /**
     * Setting fragment now attached to the content container, kept so the next showSettingFragment
     * call can remove it first.
     */
    private LcdSettingFragment currentSettingFragment;

    /**
     * Appends one ImageNode per picked picture to the area and selects the last one. Example: with
     * 3 existing widgets and 2 pictures, the new nodes get indexes 3 and 4, and index 4 becomes
     * selected and has its setting fragment shown.
     */
    private void addPictures(List<PictureSelectionModel> selectedModels) {
        if (null == selectedModels || selectedModels.size() == 0) {
            return;
        }

        // Size before appending, used as the base index for the new nodes.
        int count = sortingModels.size();

        // Clears every existing selection so only the last added node ends up selected.
        for (int i = 0; i < count; i++) {
            LcdWidgetSortingModel sortingModel = sortingModels.get(i);
            sortingModel.setSelectedState(false);
        }

        int selectedCount = selectedModels.size();
        for (int i = 0; i < selectedCount; i++) {
            PictureSelectionModel model = selectedModels.get(i);
            ImageNode node = new ImageNode();
            node.setImagePath(model.picturePath);
            node.setGif(model.isGif);
            int index = count + i;
            node.setImageIndex(index);
            areaNode.addChild(node);
            LcdWidgetSortingModel sortingModel = new LcdWidgetSortingModel(false, true, node);
            sortingModel.setPosition(index);
            //绑定最后一个widget的配置栏
            if (i == selectedCount - 1) {
                sortingModel.setSelectedState(true);
                showSettingFragment(createSettingFragment(node));
                selectedWidget = node;
            }
            sortingModels.add(sortingModel);
        }
        // Refreshed once after the loop rather than per item; the listener hears only about the
        // last node, which is the selected one.
        widgetsAdapter.notifyDataSetChanged();
        listener.onNodeChanged(selectedWidget);

    }

    /**
     * Same flow as addPictures, but builds VideoNodes carrying the width, height and duration
     * probed in onActivityResult.
     */
    private void addVideos(List<LcdVideoSelectionModel> selectionModels) {
        if (null == selectionModels || selectionModels.size() == 0) {
            return;
        }

        int count = sortingModels.size();

        for (int i = 0; i < count; i++) {
            LcdWidgetSortingModel sortingModel = sortingModels.get(i);
            sortingModel.setSelectedState(false);
        }

        int selectedCount = selectionModels.size();
        for (int i = 0; i < selectedCount; i++) {
            LcdVideoSelectionModel model = selectionModels.get(i);
            VideoNode node = new VideoNode();
            node.setVideoPath(model.videoPath);
            node.setWidth(model.videoWidth);
            node.setHeight(model.videoHeight);
            node.setDuration(model.duration);
            int index = count + i;
            node.setIndex(index);
            areaNode.addChild(node);
            LcdWidgetSortingModel sortingModel = new LcdWidgetSortingModel(false, true, node);
            sortingModel.setPosition(index);
            //绑定最后一个widget的配置栏
            if (i == selectedCount - 1) {
                sortingModel.setSelectedState(true);
                showSettingFragment(createSettingFragment(node));
                selectedWidget = node;
            }
            sortingModels.add(sortingModel);
        }
        widgetsAdapter.notifyDataSetChanged();
        listener.onNodeChanged(selectedWidget);
    }

    /**
     * Opens the system picker for one or more images; the result arrives in onActivityResult with
     * request code 400.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // startActivityForResult throws when no app can handle the intent, so the failure is
        // caught here and only logged.
        try {
            startActivityForResult(intent, 400);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the video picker under two limits: a non-video area may not take a video while the
     * listener reports the video limit reached, and any area holds at most 99 videos. The result
     * returns with request code 200.
     */
    private void openVideoPicker() {
        if (!areaNode.isVideoArea() && listener.isVideoLimitReached()) {
            ToastUtil.show(getString(R.string.container_contains_video_unable_to_add_more));
            return;
        }
        if (areaNode.getAreaContainVideoCount() >= 99) {
            // The "##COUNT" placeholder in the message is replaced with the 99 limit before
            // showing it.
            ToastUtil.show(getString(R.string.video_container_added_max_number_reached).replace("##COUNT", String.valueOf(99)), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(intent, 200);
    }

    /**
     * 根据节点类型添加节点到当前选中的容器中
     */
    private void addWidgetByTag(String nodeTag) {
        // The factory returns null for a tag it cannot build, and in that case nothing changes.
        WidgetNode node = WidgetNodeFactory.create(getSafeContext()).createNode(nodeTag);
        if (node == null) {
            return;
        }
        selectedWidget = node;
        areaNode.addChild(node);
        // The listener is told about the new node before the list is refreshed; the new model is
        // then appended at position size(), which is the new node's index in the area.
        listener.onNodeChanged(node);
        // 清除其他选中状态
        for (int i = 0; i < sortingModels.size(); i++) {
            LcdWidgetSortingModel sortingModel1 = sortingModels.get(i);
            sortingModel1.setSelectedState(false);
        }
        LcdWidgetSortingModel sortingModel = new LcdWidgetSortingModel(true, true, node);
        sortingModel.setPosition(sortingModels.size());
        sortingModels.add(sortingModel);
        widgetsAdapter.notifyDataSetChanged();
        showSettingFragment(createSettingFragment(node));
    }

    /**
     * Swaps the visible setting fragment, first removing the current one. Passing null just clears
     * the container, which is how removeWidget empties the panel.
     */
    private void showSettingFragment(LcdSettingFragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //移除当前的fragment
        if (currentSettingFragment != null && currentSettingFragment.isAdded()) {
            transaction.remove(currentSettingFragment);
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.custom_content_container, fragment);
            }
        }
        // Allows committing after the host's state has been saved, accepting that this swap may be
        // lost on restore instead of throwing.
        transaction.commitAllowingStateLoss();
        currentSettingFragment = fragment;
    }

    /**
     * True when there is no node listener or no area to edit; the callbacks that touch either one
     * return early in that case.
     */
    private boolean isUnavailable() {
        return listener == null || areaNode == null;
    }

    /**
     * 实例化
     */
    public static LcdCustomAreaSettingFragment newInstance(AreaNode areaNode) {
        // The area node travels as a Serializable argument under "model", which readArguments
        // reads back.
        LcdCustomAreaSettingFragment fragment = new LcdCustomAreaSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", areaNode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one sorting model per child, in area order with positions 0 to n-1, and selects the
     * first child. For an empty area the list stays empty and no setting fragment is shown.
     */
    private void loadWidgets() {
        if (isUnavailable()) {
            return;
        }
        for (int i = 0; i < areaNode.childCount(); i++) {
            WidgetNode node = areaNode.getChild(i);
            LcdWidgetSortingModel sortingModel;
            if (i == 0) {
                selectedWidget = node;
                showSettingFragment(createSettingFragment(node));
                sortingModel = new LcdWidgetSortingModel(true, true, node);
            } else {
                sortingModel = new LcdWidgetSortingModel(false, true, node);
            }
            sortingModel.setPosition(i);
            sortingModels.add(sortingModel);
        }
        widgetsAdapter.notifyDataSetChanged();
    }


    /**
     * 读取传过来的参数
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            areaNode = (AreaNode) args.getSerializable("model");
        }
        // The list is created here, before initViews hands it to the adapter, so it must exist
        // before onViewCreated runs.
        sortingModels = new ArrayList<>();
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        // Finds the views and wires the adapter, the drag-to-reorder touch helper and a smooth
        // scroller used by scrollToPosition.
        widgetMenuView = view.findViewById(R.id.lcd_widget_menu_view);
        widgetRecyclerView = view.findViewById(R.id.widget_recycle_view);
        //设置view为水平显示的
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSafeContext(), RecyclerView.HORIZONTAL, false);
        widgetRecyclerView.setLayoutManager(layoutManager);
        widgetsAdapter = new LcdCustomWidgetsAdapter(getSafeContext());
        widgetsAdapter.setListener(this);
        widgetsAdapter.setItems(sortingModels);
        widgetRecyclerView.setAdapter(widgetsAdapter);
        // Drag gestures are routed through the adapter, which reports the reorder back through
        // onItemMoved.
        DragSortingItemTouchHelperCallback callback = new DragSortingItemTouchHelperCallback(widgetsAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(widgetRecyclerView);

        smoothScroller = new LinearSmoothScroller(getSafeContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

    }

    /**
     * 根据节点的类型，创建相对应的节点配置栏
     */
    private LcdSettingFragment createSettingFragment(WidgetNode node) {
        // Maps the node's tag to its setting fragment, casting the node to the matching type. Any
        // unknown tag yields null, which showSettingFragment treats as clearing the panel.
        LcdSettingFragment fragment = null;
        String tag = node.getTag();
        switch (tag) {
            case "Text":
                fragment = LcdTextSettingFragment.newInstance((TextNode) node);
                break;
            case "QrCode":
                fragment = LcdQrCodeSettingFragment.newInstance((QrCodeNode) node);
                break;
            case "Html":
                fragment = LcdHtmlSettingFragment.newInstance((HtmlNode) node);
                break;
            case "Clock":
                fragment = LcdClockSettingFragment.newInstance((ClockNode) node);
                break;
            case "Timer":
                fragment = LcdTimerSettingFragment.newInstance((TimerNode) node);
                break;
            case "Weather":
                fragment = LcdWeatherSettingFragment.newInstance((WeatherNode) node);
                break;
            case "LiveStream":
                fragment = LcdLiveStreamSettingFragment.newInstance((LiveStreamNode) node);
                break;
            case "Video":
                // Video and Image use their own factory methods rather than newInstance.
                fragment = LcdVideoSettingFragment.newVideoInstance((VideoNode) node);
                break;
            case "Image":
                fragment = LcdImageSettingFragment.newGifInstance((ImageNode) node);
                break;
            case "EWatch":
                fragment = LcdEWatchSettingFragment.newInstance((EWatchNode) node);
                break;
            default:
                break;
        }
        if (fragment != null) {
            // 将节点监听同步传递给创建的配置栏
            fragment.setListener(listener);
        }
        return fragment;
    }

    /**
     * 移除指定的widget
     */
    public void removeWidget(LcdWidgetSortingModel model) {
        WidgetNode delNode = model.getLcdNode();
        // The index must be read before removeChild, because afterwards the node is no longer in
        // the area.
        int bi = areaNode.indexOf(delNode);
        areaNode.removeChild(delNode);
        int count = areaNode.childCount();
        if (count == 0) {
            //当所有的widget都被删除后，让边框可以被选中
            selectedWidget = null;
            // With no widgets left, the panel is emptied and the area itself becomes the node
            // reported to the listener.
            showSettingFragment(null);
            listener.onNodeChanged(areaNode);
            sortingModels.clear();
        } else {
            //需要移除的widget是选中状态的
            if (delNode == selectedWidget) {
                //如果删除的是最后的一个item，则选中倒数第二个
                if (bi >= count) {
                    bi = count - 1;
                }
                selectedWidget = areaNode.getChild(bi);
                showSettingFragment(createSettingFragment(selectedWidget));
                listener.onNodeChanged(selectedWidget);
            } else {
                // Recomputed after removal, since deleting an earlier widget shifts the selected
                // one down by one.
                bi = areaNode.indexOf(selectedWidget);
            }
            sortingModels.remove(model);
            //将widget列表中的model的位置、选中模式都更新一下
            for (int i = 0; i < sortingModels.size(); i++) {
                LcdWidgetSortingModel sortingModel = sortingModels.get(i);
                sortingModel.setPosition(i);
                sortingModel.setSelectedState(i == bi);
            }
        }
        widgetsAdapter.notifyDataSetChanged();
    }

    /**
     * 列表滑动，使指定的position滑动到屏幕内
     */
    public void scrollToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        if (widgetRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) widgetRecyclerView.getLayoutManager();
            manager.startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public void onWidgetSelected(LcdWidgetSortingModel model) {
        if (isUnavailable()) {
            return;
        }
        //将选中的栏目节点传递给上一层
        for (int i = 0; i < sortingModels.size(); i++) {
            LcdWidgetSortingModel sortingModel = sortingModels.get(i);
            if (sortingModel.equals(model)) {
                selectedWidget = sortingModel.getLcdNode();
                break;
            }
        }
        scrollToPosition(model.getPosition());
        listener.onNodeChanged(selectedWidget);
        //切换配置栏
        showSettingFragment(createSettingFragment(selectedWidget));
    }

    @Override
    public void onWidgetTapped(LcdWidgetSortingModel model) {
        //获取点击widget item->获取对应状态的widget
        WidgetNode widgetNode = selectedWidget;
        if (widgetNode == null) {
            return;
        }
        listener.onNodeChanged(widgetNode);
    }

    @Override
    public void onItemMoved(LcdWidgetSortingModel model, int fromPosition, int toPosition) {
        if (isUnavailable()) {
            return;
        }
        // 同步列表顺序到model中区域节点中
        areaNode.moveChild(fromPosition, toPosition);
    }

    @Override
    public void onAddClicked() {
        if (isUnavailable()) {
            return;
        }
        // Passes this fragment's hashCode, the same value the event handlers below compare
        // against, so the resulting LcdAddWidgetEvent comes back only to this instance.
        listener.openCreateWidget(hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(WidgetMenuToggleEvent event) {
        widgetMenuView.setVisibility(event.isWidgetMenuShowFlag() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onWidgetEditRequested(final LcdWidgetSortingModel confirmModel) {
        if (isUnavailable()) {
            return;
        }
        final CommonHintDialog dialog = CommonHintDialog.newInstance(R.string.program_notice, R.string.will_delete_selected_widget);
        dialog.setButtonTexts(getString(R.string.program_cancel), getString(R.string.program_confirm));
        dialog.setSureListener(() -> removeWidget(confirmModel));
        dialog.show(getFragmentManager(), "CommonHintDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                List<LcdVideoSelectionModel> selectedModels = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData == null) {
                    // Each URI is turned into a file path, which is then probed for width, height
                    // and duration.
                    Uri videoUri = data.getData();
                    String videoPath = UriPathUtils.getPathFromUri(requireContext(), videoUri);
                    MediaUtil.VideoInfo videoInfo = MediaUtil.getVideoInfo(videoPath);
                    LcdVideoSelectionModel selectedModel = new LcdVideoSelectionModel();
                    selectedModel.videoPath = videoPath;
                    selectedModel.videoWidth = videoInfo.width;
                    selectedModel.videoHeight = videoInfo.height;
                    selectedModel.duration = videoInfo.duration;
                    selectedModels.add(selectedModel);
                } else {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri videoUri = clipData.getItemAt(i).getUri();
                        String videoPath = UriPathUtils.getPathFromUri(requireContext(), videoUri);
                        MediaUtil.VideoInfo videoInfo = MediaUtil.getVideoInfo(videoPath);
                        LcdVideoSelectionModel selectedModel = new LcdVideoSelectionModel();
                        selectedModel.videoPath = videoPath;
                        selectedModel.videoWidth = videoInfo.width;
                        selectedModel.videoHeight = videoInfo.height;
                        selectedModel.duration = videoInfo.duration;
                        selectedModels.add(selectedModel);
                    }
                }
                // Tagged with hashCode so only this instance's VideoSelectionEvent handler
                // consumes it.
                EventBus.getDefault().post(new VideoSelectionEvent(hashCode(), selectedModels));
            }
        } else if (400 == requestCode) {
            if (data != null) {
                List<PictureSelectionModel> selectedModels = new ArrayList<>();
                ClipData clipData = data.getClipData();

                if (clipData == null) {
                    Uri pictureUri = data.getData();
                    String picturePath = UriPathUtils.getPathFromUri(requireContext(), pictureUri);
                    PictureSelectionModel selectedModel = new PictureSelectionModel();
                    selectedModel.picturePath = picturePath;
                    // Each picture path is checked for GIF so the ImageNode can be flagged
                    // accordingly.
                    selectedModel.isGif = ImageTypeUtils.isGifImage(picturePath);
                    selectedModels.add(selectedModel);
                } else {
                    //多选
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri pictureUri = clipData.getItemAt(i).getUri();
                        String picturePath = UriPathUtils.getPathFromUri(requireContext(), pictureUri);
                        PictureSelectionModel selectedModel = new PictureSelectionModel();
                        selectedModel.picturePath = picturePath;
                        selectedModel.isGif = ImageTypeUtils.isGifImage(picturePath);
                        selectedModels.add(selectedModel);
                    }
                }
                //image转换为node
                EventBus.getDefault().post(new PictureSelectionEvent(hashCode(), selectedModels));
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard avoids registering twice when the view is recreated; the registration is
        // undone in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readArguments();
        return inflater.inflate(R.layout.fragment_lcd_custom_area_setting, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come before loadWidgets, because loading notifies the adapter and shows
        // setting fragments.
        initViews(view);
        loadWidgets();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PictureSelectionEvent event) {
        // Handles only events tagged by this instance, and only once an area has been loaded.
        if (hashCode() == event.tag && areaNode != null) {
            addPictures(event.selectedModels);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(VideoSelectionEvent event) {
        if (hashCode() == event.tag && areaNode != null) {
            addVideos(event.selectionModels);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(LcdAddWidgetEvent event) {
        // Video and Image go through a picker and are added later from the picked files; every
        // other tag is created at once by the factory.
        if (hashCode() == event.tag && areaNode != null) {
            if (event.widgetTag.equals("Video")) {
                openVideoPicker();
            } else if (event.widgetTag.equals("Image")) {
                openImagePicker();
            } else {
                addWidgetByTag(event.widgetTag);
            }
        }
    }
}

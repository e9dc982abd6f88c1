/*
 * Edits the playback settings of either one VideoNode or an AreaNode holding a list of VideoNodes,
 * and reports each edit through the inherited listener's onNodeChanged. The factory methods put
 * the node into the arguments. onCreateView reads them and registers with EventBus, then
 * onViewCreated binds the views and builds the thumbnail list, so sortingModels exists before the
 * adapter is created. In area mode the list supports selecting, deleting, drag reordering and
 * adding, with sortingModels kept in step with the area's children. Added videos come back from
 * the system document picker as a VideoSelectionEvent and reach this same instance through the
 * EventBus subscriber.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import util.MediaUtil;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.VideoSelectionEvent;
import cn.fenvinor.hdlcdapp.entity.model.LcdVideoImgSortingModel;
import cn.fenvinor.hdlcdapp.entity.model.LcdVideoSelectionModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdVideoImgWidgetsAdapter;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.common.CommonHintDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import app.fenvinor.UriPathUtils;
import app.fenvinor.ToastUtil;
import util.TimeUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class LcdVideoSettingFragment extends LcdSettingFragment implements LcdVideoImgWidgetsAdapter.OnVideoWidgetListener {
    private TextView durationText;
    private TextView resolutionText;
    private CustomSwitch keepAspectRatioSwitch;
    private CustomSwitch motionSwitch;
    private CustomSwitch carouselSwitch;

    private LinearLayout listContainer;
    private RecyclerView recyclerView;
    private LcdVideoImgWidgetsAdapter widgetsAdapter;
    /**
     * Adapter's backing list. Each entry records the index in area of the video it shows, which
     * removeVideo and onItemSelected use to look up the child.
     */
    private List<LcdVideoImgSortingModel> sortingModels;
    private RecyclerView.SmoothScroller smoothScroller;

    /**
     * Index in area of the video whose settings are shown. It is -1 when there is none, as after
     * the last child is removed.
     */
    private int selectedIndex = -1;
    /**
     * Video whose settings the switches and texts show: the single edited video, or the selected
     * child in area mode.
     */
    private VideoNode video;
    private AreaNode area;
    /**
     * Set only by newVideoInstance; hides the carousel title and divider rows.
     */
    private boolean goneCarouselSlide;

    /**
     * Single-video mode: area stays null, so no list is built, and the carousel rows are hidden.
     */
    public static LcdVideoSettingFragment newVideoInstance(VideoNode video) {
        LcdVideoSettingFragment fragment = new LcdVideoSettingFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", video);
        bundle.putBoolean("gone_carousel_slide", true);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Copies the current video's values into the views. The motion and carousel switches come from
     * area and are left unchanged in single-video mode. Duration is divided by 1000 before
     * formatting, so a stored 90000 is passed as 90.
     */
    private void updateViews() {
        if (video == null) {
            return;
        }
        // Keep Aspect Ratio.
        keepAspectRatioSwitch.setChecked(video.isKeepAspectRatio());

        // Motion Adjustment and Carousel slide
        if (area != null) {
            motionSwitch.setChecked(area.getMotion());
            carouselSwitch.setChecked(area.getCarousel());
        }

        // Resolution
        String resolution = video.getWidth() + "x" + video.getHeight();
        resolutionText.setText(resolution);

        // LengthTime
        String duration = TimeUtils.formatDuration(video.getDuration() / 1000);
        durationText.setText(duration);
    }

    /**
     * Builds the list once after the views are bound. Only an area of type 2 gets a list. Any
     * other case hides the list and keeps whatever video readArguments found, and returns early
     * without updating views or notifying when there is none.
     */
    private void refreshList() {
        // Area
        if (area != null && area.getType() == 2) {
            // The child at index 0 starts selected. Children with a null or empty path get no
            // entry, so if index 0 has none, no entry is marked selected and video stays null.
            selectedIndex = 0;

            int count = area.childCount();

            for (int i = 0; i < count; i++) {
                VideoNode video = (VideoNode) area.getChild(i);
                if (video != null && !TextUtils.isEmpty(video.getVideoPath())) {
                    // 将第一个作为选中项
                    if (i == selectedIndex) {
                        this.video = video;
                    }

                    LcdVideoImgSortingModel model = new LcdVideoImgSortingModel(i == selectedIndex, true, true, video.getVideoPath());
                    // Position is the child's index in area, not the entry's index in the list.
                    model.setPosition(i);
                    sortingModels.add(model);
                }
            }

            widgetsAdapter.notifyDataSetChanged();
            listContainer.setVisibility(View.VISIBLE);
        } else {
            // Video
            if (video == null) {
                return;
            }
            listContainer.setVisibility(View.GONE);
        }

        // Others
        updateViews();

        // notify
        if (listener != null && video != null) {
            listener.onNodeChanged(video);
        }
    }

    /**
     * Undoes the registration made in readArguments so a destroyed view no longer receives
     * selection events; the isRegistered check makes repeated calls harmless.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflating so that sortingModels, area and video are ready when onViewCreated
        // creates the adapter and calls refreshList.
        readArguments();
        return inflater.inflate(R.layout.screen_lcd_setting_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        refreshList();
    }

    /**
     * Runs on each onCreateView, so the list starts empty every time the view is recreated.
     * Registration is guarded because EventBus throws when the same subscriber registers twice.
     */
    private void readArguments() {
        sortingModels = new ArrayList<>();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable model = bundle.getSerializable("model");

            // newAreaInstance does not set this key, so getBoolean returns false and the carousel
            // rows stay visible.
            goneCarouselSlide = bundle.getBoolean("gone_carousel_slide");

            // The model key holds one of the two node types; anything else leaves both area and
            // video null.
            if (model instanceof AreaNode) {
                area = (AreaNode) model;
            } else if (model instanceof VideoNode) {
                video = (VideoNode) model;
            }
        }
    }

    private void bindViews(View view) {
        listContainer = view.findViewById(R.id.list_container);
        durationText = view.findViewById(R.id.time_text);
        resolutionText = view.findViewById(R.id.resolution_text);
        keepAspectRatioSwitch = view.findViewById(R.id.ratio_switch);
        keepAspectRatioSwitch.setOnCheckedChangeListener((cs, isChecked) -> onKeepAspectRatioChanged(cs, isChecked));

        motionSwitch = view.findViewById(R.id.control_switch);
        // Motion and carousel are area settings, yet the change is reported with the current
        // video. With no area or no selected video the toggle is ignored.
        motionSwitch.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitch cs, boolean isChecked) {
                if (video == null || area == null) {
                    return;
                }
                area.setMotion(isChecked);
                listener.onNodeChanged(video);
            }
        });

        carouselSwitch = view.findViewById(R.id.slide_switch);
        carouselSwitch.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitch cs, boolean isChecked) {
                if (video == null || area == null) {
                    return;
                }
                area.setCarousel(isChecked);
                listener.onNodeChanged(video);
            }
        });

        if (goneCarouselSlide) {
            view.findViewById(R.id.slide_title).setVisibility(View.GONE);
            view.findViewById(R.id.slide_divider).setVisibility(View.GONE);
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        // Thumbnails are laid out in one horizontal row.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        widgetsAdapter = new LcdVideoImgWidgetsAdapter(getContext(), sortingModels);
        widgetsAdapter.setListener(this);
        recyclerView.setAdapter(widgetsAdapter);

        // Lets the user drag thumbnails to reorder them, with the adapter as the callback's
        // target.
        ItemTouchHelper.Callback callback = new DragSortingItemTouchHelperCallback(widgetsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // getContext is null only when the fragment is detached; requireNonNull turns that into an
        // immediate exception.
        smoothScroller = new LinearSmoothScroller(Objects.requireNonNull(getContext())) {
            @Override
            protected int getVerticalSnapPreference() {
                // Align the target item to the start
                return -1;
            }
        };
    }

    /**
     * Aspect ratio is stored per video, so it applies to the current video only, unlike motion and
     * carousel, which are stored on the area.
     */
    private void onKeepAspectRatioChanged(CustomSwitch cs, boolean isChecked) {
        if (video == null) {
            return;
        }

        video.setKeepAspectRatio(isChecked);
        listener.onNodeChanged(video);
    }

    /**
     * Area mode: the list is built only when the area's type is 2 (see refreshList).
     */
    public static LcdVideoSettingFragment newAreaInstance(AreaNode area) {
        LcdVideoSettingFragment fragment = new LcdVideoSettingFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", area);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Deletion waits for the confirmation dialog's sure button; cancelling leaves area and the
     * list untouched.
     */
    @Override
    public void onItemActionClick(LcdVideoImgSortingModel model) {
        if (listener == null || area == null) {
            return;
        }

        CommonHintDialog dialog = CommonHintDialog.newInstance(R.string.prompt_with_colon,
                R.string.delete_video);
        dialog.setButtonTexts(getString(R.string.cancel),
                getString(R.string.ok));
        dialog.setSureListener(() -> onDeleteConfirmed(model));
        dialog.show(getFragmentManager(), "CommonHintDialog");
    }

    private void onDeleteConfirmed(LcdVideoImgSortingModel model) {
        removeVideo(model);
    }

    /**
     * Removes the child at the model's recorded position. It then repairs the selection and
     * renumbers the list so positions again run from 0 to size minus 1.
     */
    public void removeVideo(LcdVideoImgSortingModel model) {
        int position = model.getPosition();
        VideoNode willRemoveVideo = (VideoNode) area.getChild(position);
        area.removeChild(willRemoveVideo);

        int childCount = area.childCount();
        // The last child was removed, so nothing is selected any more and the area itself is
        // reported instead of a video.
        if (childCount == 0) {
            video = null;
            selectedIndex = -1;
            listener.onNodeChanged(area);
            sortingModels.clear();
        } else {
            // update properties
            if (video == willRemoveVideo) {
                // The selection keeps its index, which now holds the following video, or moves
                // back one when the last video was removed. With three children, removing index 2
                // leaves two and selects min(1, 2) = 1; removing index 0 selects min(1, 0) = 0.
                selectedIndex = Math.min(childCount - 1, position);
                video = (VideoNode) area.getChild(selectedIndex);
                updateViews();
            } else {
                // Another video was removed, so the current one may have shifted down by one; its
                // index is looked up again.
                selectedIndex = area.indexOf(video);
            }

            // notify
            listener.onNodeChanged(video);

            // update the list view
            sortingModels.remove(model);
            for (int i = 0; i < sortingModels.size(); i++) {
                LcdVideoImgSortingModel sortingModel = sortingModels.get(i);
                sortingModel.setPosition(i);
                sortingModel.setSelectState(i == selectedIndex);
            }
        }

        widgetsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(LcdVideoImgSortingModel model) {
        if (listener == null || area == null) {
            return;
        }

        // The position matches the child's index in area. The bound check ignores an entry whose
        // position is past the last child.
        selectedIndex = model.getPosition();
        if (selectedIndex < area.childCount()) {
            video = (VideoNode) area.getChild(selectedIndex);
            updateViews();

            listener.onNodeChanged(video);
        }
    }

    @Override
    public void onItemMoved(LcdVideoImgSortingModel model, int oldPosition, int newPosition) {
        if (area == null) {
            return;
        }

        // Keeps the area's child order in step with the dragged list.
        area.moveChild(oldPosition, newPosition);
        // The adapter has already renumbered the positions in sortingModels, its own list. The
        // current video stays current at its new index.
        selectedIndex = area.indexOf(video);
    }

    /**
     * Notifies once when the drag ends rather than on each intermediate move.
     */
    @Override
    public void onDragEnd(LcdVideoImgSortingModel model) {
        if (video == null) {
            return;
        }

        listener.onNodeChanged(video);
    }

    @Override
    public void onAddClick() {
        if (listener == null || area == null) {
            return;
        }
        // Refuses to open the picker once area already holds 99 children. The ##COUNT placeholder
        // in the message is filled with that limit.
        if (area.childCount() >= 99) {
            String toastFormat = getString(R.string.media_max_count_message);
            String toast = toastFormat.replace("##COUNT", String.valueOf(99));
            ToastUtil.show(toast, Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        // The system document picker lets the user choose several videos at once. Request code 200
        // is what onActivityResult matches.
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        try {
            // startActivityForResult throws when no app can handle the intent; the error is only
            // logged.
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // Cancelling the picker yields null data, so nothing is posted. A single pick arrives
            // in getData, several arrive in ClipData.
            if (data != null) {
                ArrayList<LcdVideoSelectionModel> models = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData == null) {
                    Uri uri = data.getData();
                    String path = UriPathUtils.getPathFromUri(requireContext(), uri);
                    // Width, height and duration are read from the file here so the new VideoNodes
                    // can be filled in without opening it again.
                    MediaUtil.VideoInfo info = MediaUtil.getVideoInfo(path);

                    LcdVideoSelectionModel model = new LcdVideoSelectionModel();
                    model.videoPath = path;
                    model.videoWidth = info.width;
                    model.videoHeight = info.height;
                    model.duration = info.duration;
                    models.add(model);
                } else {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        String path = UriPathUtils.getPathFromUri(requireContext(), uri);
                        MediaUtil.VideoInfo info = MediaUtil.getVideoInfo(path);

                        LcdVideoSelectionModel model = new LcdVideoSelectionModel();
                        model.videoPath = path;
                        model.videoWidth = info.width;
                        model.videoHeight = info.height;
                        model.duration = info.duration;
                        models.add(model);
                    }
                }
                // The event is tagged with this instance's hashCode. handleMessage drops events
                // with another tag, so other registered instances of this fragment do not add
                // these videos.
                EventBus.getDefault().post(new VideoSelectionEvent(hashCode(), models));
            }
        }
    }

    /**
     * Appends videos up to the 99-video limit, selects the last added one, scrolls toward it and
     * reports it.
     */
    private void addSelectedVideos(List<LcdVideoSelectionModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }

        int oldVideoCount = sortingModels.size();

        int selectedVideoCount = models.size();

        // MaxCount 限制最大数量
        int maxCount = 99;
        // Caps the total at 99: with 97 existing and 5 picked, selectedVideoCount becomes 99 - 97
        // = 2.
        if (oldVideoCount + selectedVideoCount >= maxCount) {
            selectedVideoCount = maxCount - oldVideoCount;
        }

        // set selected position
        selectedIndex = oldVideoCount + selectedVideoCount - 1;

        // unselected the pre items
        for (int i = 0; i < oldVideoCount; i++) {
            // Clears the old selection so that only the last new entry is marked selected.
            LcdVideoImgSortingModel model = sortingModels.get(i);
            model.setSelectState(false);
        }

        for (int i = 0; i < selectedVideoCount; i++) {
            LcdVideoSelectionModel selectionModel = models.get(i);
            // add video node
            VideoNode video = new VideoNode();
            video.setVideoPath(selectionModel.videoPath);
            video.setWidth(selectionModel.videoWidth);
            video.setHeight(selectionModel.videoHeight);
            video.setDuration(selectionModel.duration);
            int position = oldVideoCount + i;
            // New children are appended to area, each with its list position as its index.
            video.setIndex(position);
            area.addChild(video);

            // widgets model
            boolean isSelected = i == selectedVideoCount - 1;
            LcdVideoImgSortingModel model =
                    new LcdVideoImgSortingModel(0, isSelected, true, true,
                            selectionModel.videoPath);
            model.setPosition(position);
            sortingModels.add(model);
        }

        video = (VideoNode) area.getChild(selectedIndex);
        widgetsAdapter.notifyDataSetChanged();
        updateViews();
        scrollToPosition(selectedIndex + 1);
        listener.onNodeChanged(video);
    }

    /**
     * Starts the smooth scroll only when the layout manager is a LinearLayoutManager, which
     * bindViews always sets.
     */
    public void scrollToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Delivered on the main thread because addSelectedVideos touches views and the adapter. A
     * single-video instance drops the event because it has no area to add to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(VideoSelectionEvent event) {
        if (hashCode() == event.tag) {
            if (area != null) {
                addSelectedVideos(event.selectionModels);
            }
        }
    }
}

/*
 * Edits the settings of either an image area (a list of image children) or a single image node,
 * and reports each change through listener.onNodeChanged. Arguments are read in onCreateView, then
 * views are bound and the images loaded in onViewCreated, so readArguments must run before
 * bindViews and loadImages. sortingModels drives the horizontal drag-sort strip, each model's
 * position holding the child index it stands for, while selectedIndex and imageNode track the
 * entry whose settings are shown. Picked files come back in onActivityResult, are posted on
 * EventBus tagged with this fragment's hashCode, and are appended to the area by handleMessage.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.display.text.ProgramOptions;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.PictureSelectionEvent;
import cn.fenvinor.hdlcdapp.entity.model.LcdVideoImgSortingModel;
import cn.fenvinor.hdlcdapp.entity.model.PictureSelectionModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdVideoImgWidgetsAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.DecimalEditDialogFragment;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.common.CommonHintDialog;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import image.ImageProbe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import image.ImageProbe;
import app.fenvinor.UriPathUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the strip adapter's listener, receiving its add, select, delete, move and
 * drag-end callbacks.
 */
public class LcdImageSettingFragment extends LcdSettingFragment implements LcdVideoImgWidgetsAdapter.OnVideoWidgetListener {

    /**
     * Set from the gone_carousel_slide argument; when true, bindViews hides the carousel strip,
     * the carousel switch row and the original switch row.
     */
    private boolean hideCarouselSlide;

    /**
     * The model argument sets at most one of these: areaNode for an image area, imageNode for a
     * single node. With an area, imageNode is later pointed at the selected child, so per-image
     * edits always go to that child.
     */
    private AreaNode areaNode;
    private ImageNode imageNode;

    private LinearLayout sortingLayout;
    private LinearLayout effectLayout;
    private View divider;
    private TextView durationText;
    private LinearLayout enterTimeLayout;
    private TextView effectNameText;
    private LinearLayout effectNameLayout;
    private TextView enterTimeText;
    private CustomSwitch clearLastSwitch;
    private TextView sizeText;
    private CustomSwitch keepAspectSwitch;

    private RecyclerView widgetsRecycler;
    private RecyclerView.SmoothScroller smoothScroller;
    private LcdVideoImgWidgetsAdapter widgetsAdapter;
    private CustomSwitch motionSwitch;
    private CustomSwitch carouselSwitch;
    private CustomSwitch originalSwitch;

    /**
     * Shared with the adapter, which is built on this same list, so any change made here needs
     * notifyDataSetChanged to show.
     */
    private List<LcdVideoImgSortingModel> sortingModels;

    /**
     * effectNames and effectValues are parallel: menu row i shows effectNames.get(i) and stands
     * for effectValues[i].
     */
    private List<String> effectNames;
    private int[] effectValues;
    private List<String> enterTimes;

    /**
     * Index of the selected child in the area, or -1 when none; kept in step with imageNode by
     * addImages, removeImage, onItemSelected and onItemMoved.
     */
    private int selectedIndex = -1;

    /**
     * Must run before bindViews, because the adapter is built on sortingModels and the hide flag
     * is read there. A model that is neither an AreaNode nor an ImageNode leaves both fields null,
     * and most editor actions then return early.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable data = bundle.getSerializable("model");
            hideCarouselSlide = bundle.getBoolean("gone_carousel_slide");
            if (data instanceof AreaNode) {
                this.areaNode = (AreaNode) data;
            } else if (data instanceof ImageNode) {
                this.imageNode = (ImageNode) data;
            }
        }

        // A fresh list on each call, created before bindViews hands it to the adapter.
        this.sortingModels = new ArrayList<>();

        // Loaded here, before any view exists, because refreshUi and both menus index into these
        // lists.
        effectNames = ProgramOptions.getEffectNames(getSafeContext());
        effectValues = ProgramOptions.getEffectValues();
        enterTimes = ProgramOptions.getRange0To10();
    }

    /**
     * Wires every click and switch callback, builds the thumbnail strip with its adapter and drag
     * support, and prepares the scroller used by scrollToPosition.
     */
    private void bindViews(View rootView) {
        rootView.findViewById(R.id.widget_image_decrease).setOnClickListener(this::onDecreaseClick);
        rootView.findViewById(R.id.widget_image_increase).setOnClickListener(this::onIncreaseClick);
        rootView.findViewById(R.id.widget_image_duration_layout).setOnClickListener(this::onDurationClick);
        this.sortingLayout = rootView.findViewById(R.id.image_sorting);
        this.effectLayout = rootView.findViewById(R.id.effect_layout);
        this.enterTimeLayout = rootView.findViewById(R.id.enter_time_layout);
        this.enterTimeLayout.setOnClickListener(this::onEffectClick);
        this.effectNameLayout = rootView.findViewById(R.id.effect_name_layout);
        this.effectNameLayout.setOnClickListener(this::onEnterTimeClick);

        this.divider = rootView.findViewById(R.id.duration_divider);

        this.durationText = rootView.findViewById(R.id.widget_image_duration_text);
        this.effectNameText = rootView.findViewById(R.id.effect_name_text);
        this.enterTimeText = rootView.findViewById(R.id.enter_time_text);

        this.clearLastSwitch = rootView.findViewById(R.id.clear_last_switch);
        // All switches share onSwitchChanged, which tells them apart by comparing the first
        // callback argument with these fields, so the fields must be assigned before any switch
        // can fire.
        this.clearLastSwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        this.sizeText = rootView.findViewById(R.id.size_text);

        this.keepAspectSwitch = rootView.findViewById(R.id.keep_aspect_switch);
        this.keepAspectSwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        widgetsRecycler = rootView.findViewById(R.id.widgets_recycler);
        // Horizontal, not reversed: adapter position 0 sits at the left edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        widgetsRecycler.setLayoutManager(layoutManager);
        widgetsAdapter = new LcdVideoImgWidgetsAdapter(getContext(), this.sortingModels);
        widgetsAdapter.setListener(this);
        widgetsRecycler.setAdapter(widgetsAdapter);

        this.motionSwitch = rootView.findViewById(R.id.motion_switch);
        this.motionSwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        this.carouselSwitch = rootView.findViewById(R.id.carousel_switch);
        this.carouselSwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        this.originalSwitch = rootView.findViewById(R.id.original_switch);
        this.originalSwitch.setOnCheckedChangeListener(this::onSwitchChanged);

        // With a single GIF node there is no carousel, so these three rows are removed from layout
        // rather than just disabled.
        if (hideCarouselSlide) {
            rootView.findViewById(R.id.widgets_carousel_slide).setVisibility(View.GONE);
            rootView.findViewById(R.id.carousel_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.original_layout).setVisibility(View.GONE);
        }

        // Enables drag-to-reorder on the strip, driven by the adapter through this callback.
        DragSortingItemTouchHelperCallback itemTouchHelperCallback = new DragSortingItemTouchHelperCallback(widgetsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(widgetsRecycler);

        // SNAP_TO_START only affects vertical scrolling; for this horizontal strip the horizontal
        // snap preference keeps its default.
        smoothScroller = new LinearSmoothScroller(Objects.requireNonNull(getContext())) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
    }

    /**
     * Accepts one or more digits, optionally followed by one more character and more digits: "12"
     * and "1.5" match, while "" and "-3" do not.
     */
    private boolean isNumeric(String src) {
        // 使用正则表达式判断该字符串是否为数字
        Pattern pattern = Pattern.compile("^[0-9]+(.[0-9]+)?$");
        Matcher isNum = pattern.matcher(src);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    private void onDecreaseClick(View view) {
        decreaseDuration();
    }

    private void onIncreaseClick(View view) {
        increaseDuration();
    }

    private void onDurationClick(View view) {
        showDurationDialog();
    }

    private void onEffectClick(View view) {
        showEffectMenu();
    }

    private void onEnterTimeClick(View view) {
        showEnterTimeMenu();
    }

    /**
     * Sets the entry time from the chosen list entry, then raises the duration to at least that
     * time, the same duration >= enter time rule that decreaseDuration and onDurationInput keep:
     * duration 3 with enter time 5 becomes 5.
     */
    private void onEnterTimeSelected(int index) {
        if (listener == null || imageNode == null) return;
        String text = enterTimes.get(index);
        int enterTime = Integer.parseInt(text);
        imageNode.setEnterTime(enterTime);
        this.enterTimeText.setText(String.format("%s %s", text,
                getString(R.string.second_unit)));

        if (imageNode.getDuration() < enterTime) {
            imageNode.setDuration(enterTime);
            this.durationText.setText(String.format("%s%s", String.valueOf(enterTime),
                    getString(R.string.second_unit)));
        }


        listener.onNodeChanged(imageNode);
    }

    /**
     * index picks both the display name and the stored effect value. The row bound to
     * effectNameLayout is hidden for effect value 0, matching refreshUi.
     */
    private void onEffectSelected(int index) {
        if (listener == null || this.imageNode == null) return;
        String effect = effectNames.get(index);
        int effectValue = effectValues[index];

        this.imageNode.setEffectType(effectValue);
        effectNameText.setText(effect);
        effectNameLayout.setVisibility(effectValue == 0 ? View.GONE : View.VISIBLE);
        listener.onNodeChanged(this.imageNode);
    }

    private void onDeleteConfirmed(LcdVideoImgSortingModel sortingModel) {
        removeImage(sortingModel);
    }

    /**
     * Appends one ImageNode and one sorting model per picked file, numbered from the current list
     * size so positions continue the existing sequence, and selects only the last new item: with 3
     * existing images and 2 added, the new indexes are 3 and 4 and selectedIndex is 4. Needs
     * areaNode, which handleMessage checks, and a set listener, which is called at the end.
     */
    private void addImages(List<PictureSelectionModel> imagePaths) {
        if (imagePaths == null || imagePaths.size() == 0) return;
        int last = sortingModels.size();
        selectedIndex = last + imagePaths.size() - 1;
        // Clears the old selection before the last new entry is created already selected.
        for (int i = 0; i < last; i++) {
            LcdVideoImgSortingModel model = sortingModels.get(i);
            model.setSelectState(false);
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            PictureSelectionModel model1 = imagePaths.get(i);
            ImageNode node = new ImageNode();
            node.setImagePath(model1.picturePath);
            node.setGif(model1.isGif);
            node.setImageIndex(last + i);
            areaNode.addChild(node);

            // File type 1 marks an image entry; removeImage acts only on this type.
            LcdVideoImgSortingModel model = new LcdVideoImgSortingModel(1, i == imagePaths.size() - 1,
                    true, true, model1.picturePath);
            model.setPosition(last + i);
            sortingModels.add(model);
        }

        // Takes the selected node back from the area by index, so the area's child order must
        // match the order of sortingModels.
        this.imageNode = (ImageNode) areaNode.getChild(selectedIndex);

        widgetsAdapter.notifyDataSetChanged();
        refreshUi();
        scrollToPosition(selectedIndex + 1);
        listener.onNodeChanged(this.imageNode);
    }


    /**
     * For an image area: the strip and every switch row stay visible.
     */
    public static LcdImageSettingFragment newInstance(AreaNode areaNode) {
        LcdImageSettingFragment fragment = new LcdImageSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", areaNode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For a single node with the carousel rows hidden. No areaNode is set, so loadImages hides the
     * sorting strip and the motion and carousel switches change nothing.
     */
    public static LcdImageSettingFragment newGifInstance(ImageNode imageNode) {
        LcdImageSettingFragment fragment = new LcdImageSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", imageNode);
        bundle.putBoolean("gone_carousel_slide", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Highlights the entry equal to the node's current enter time, or entry 0 when none matches.
     */
    private void showEnterTimeMenu() {
        if (listener == null || imageNode == null) return;
        ItemSelectMenuPopup itemSelectMenuPopup = new ItemSelectMenuPopup(getActivity());
        itemSelectMenuPopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 100));
        itemSelectMenuPopup.setHeight(DensityUtils.dp2px(getActivity(), 162));

        // This local only picks the highlighted menu row; the field of the same name is left
        // untouched.
        int selectedIndex = 0;
        for (int i = 0; i < enterTimes.size(); i++) {
            String enterTime = enterTimes.get(i);
            if (Integer.parseInt(enterTime) == imageNode.getEnterTime()) {
                selectedIndex = i;
                break;
            }
        }

        itemSelectMenuPopup.showItems(enterTimes, selectedIndex, index -> {
            onEnterTimeSelected(index);
        }, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        itemSelectMenuPopup.showAboveAnchorLeft(enterTimeText);
    }

    /**
     * The highlighted row comes from findEffectIndex, so an unknown effect value highlights row 0.
     */
    private void showEffectMenu() {
        if (listener == null || this.imageNode == null) return;
        //showDisplayEffectPopup
        ItemSelectMenuPopup itemSelectMenuPopup = new ItemSelectMenuPopup(getActivity());
        itemSelectMenuPopup.setWidth(DensityUtils.dp2px(Objects.requireNonNull(getActivity()), 156));
        itemSelectMenuPopup.setHeight(DensityUtils.dp2px(getActivity(), 162));
        int effectIndex = findEffectIndex(imageNode.getEffectType());
        itemSelectMenuPopup.showItems(effectNames, effectIndex, index -> {
            onEffectSelected(index);
        }, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        itemSelectMenuPopup.showAboveAnchorLeft(effectNameText);
    }

    /**
     * Removes the child at the model's position and repairs the selection. If the removed child
     * was selected, the same index stays selected, clamped to the new last one: with 3 children,
     * removing index 2 selects index 1. Otherwise the selected node is kept and only its index is
     * recomputed. Non-image models (file type other than 1) are ignored.
     */
    public void removeImage(LcdVideoImgSortingModel sortingModel) {
        if (listener == null || areaNode == null || sortingModel.getFileType() != 1) return;
        int position = sortingModel.getPosition();
        ImageNode target = (ImageNode) areaNode.getChild(position);
        areaNode.removeChild(target);
        int count = areaNode.childCount();
        // With no image left, the area itself is reported and the strip is emptied; refreshUi
        // would do nothing with a null node, so the settings views keep their last values.
        if (count == 0) {
            //no child now
            this.imageNode = null;
            this.selectedIndex = -1;
            listener.onNodeChanged(areaNode);
            sortingModels.clear();
        } else {
            //select another
            if (this.imageNode == target) {
                if (position >= count) {
                    position = count - 1;
                }
                this.selectedIndex = position;
                imageNode = (ImageNode) areaNode.getChild(position);
                refreshUi();
            } else {
                this.selectedIndex = areaNode.indexOf(this.imageNode);
            }
            listener.onNodeChanged(this.imageNode);
            sortingModels.remove(sortingModel);
            // Renumbers the survivors 0..n-1 so each position again equals its child index in the
            // area, which onItemSelected and later removals rely on.
            for (int i = 0; i < sortingModels.size(); i++) {
                LcdVideoImgSortingModel model = sortingModels.get(i);
                model.setPosition(i);
                model.setSelectState(i == selectedIndex);
            }
        }
        widgetsAdapter.notifyDataSetChanged();
    }

    /**
     * Steps the duration up by 1, capped at 86400, the same upper bound onDurationInput applies;
     * the listener is optional here.
     */
    private void increaseDuration() {
        if (this.imageNode == null) return;
        int duration = this.imageNode.getDuration();
        duration += 1;
        if (duration > 86400) {
            duration = 86400;
        }
        this.imageNode.setDuration(duration);
        this.durationText.setText(String.format("%s%s", String.valueOf(duration), getString(R.string.second_unit)));
        if (listener != null) listener.onNodeChanged(this.imageNode);
    }


    /**
     * Steps down by 1 with a floor of 1, then a floor of the enter time, and the enter-time floor
     * wins: duration 4 with enter time 4 goes to 3 and back up to 4.
     */
    private void decreaseDuration() {
        if (this.imageNode == null) return;
        int duration = this.imageNode.getDuration();
        duration -= 1;
        if (duration < 1) {
            duration = 1;
        }
        if (duration < imageNode.getEnterTime()) {
            duration = imageNode.getEnterTime();
        }
        this.imageNode.setDuration(duration);
        this.durationText.setText(String.format("%s%s", String.valueOf(duration), getString(R.string.second_unit)));
        if (listener != null) listener.onNodeChanged(this.imageNode);
    }


    /**
     * Opens an integer-only editor of at most 5 characters prefilled with the current duration;
     * the result returns through onDurationInput. Five digits allow 99999, which onDurationInput
     * clamps to 86400. Needs a set listener, which shows the dialog.
     */
    private void showDurationDialog() {
        if (imageNode == null) return;
        DecimalEditDialogFragment dialogFragment = new DecimalEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("textContent", String.format("%s", String.valueOf(imageNode.getDuration())));
        bundle.putInt("fontColor", Color.parseColor("#333333"));
        bundle.putBoolean("allowFloat", false);
        bundle.putInt("maxLength", 5);
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(this::onDurationInput);
        listener.showKeyboard(dialogFragment);
    }

    /**
     * Returns early without an image node, so motion and carousel, though stored on the area, also
     * change nothing while no image is selected. The image node is what gets reported even when an
     * area flag changed.
     */
    private void onSwitchChanged(Object switchTag, boolean checked) {
        if (listener == null || imageNode == null) return;
        if (switchTag.equals(this.clearLastSwitch)) {
            imageNode.setClearLastImage(checked);
        } else if (switchTag.equals(this.keepAspectSwitch)) {
            imageNode.setKeepAspectRatio(checked);
        } else if (switchTag.equals(this.motionSwitch)) {
            if (areaNode != null) {
                areaNode.setMotion(checked);
            }
        } else if (switchTag.equals(carouselSwitch)) {
            if (areaNode != null) {
                areaNode.setCarousel(checked);
            }
        } else if (switchTag.equals(originalSwitch)) {
            imageNode.setOriginal(checked);
        }
        listener.onNodeChanged(imageNode);
    }

    /**
     * Copies every setting of the current image, and the area's motion and carousel flags when
     * there is an area, into the views; does nothing when no image is selected.
     */
    private void refreshUi() {
        if (imageNode == null) return;
        this.durationText.setText(String.format("%s%s", String.valueOf(imageNode.getDuration()),
                getString(R.string.second_unit)));
        this.effectNameText.setText(effectNames.get(findEffectIndex(imageNode.getEffectType())));
        this.enterTimeText.setText(imageNode.getEnterTime() + " " + getString(
                R.string.second_unit));
        this.clearLastSwitch.setChecked(imageNode.isClearLastImage());
        this.keepAspectSwitch.setChecked(imageNode.isKeepAspectRatio());
        if (areaNode != null) {
            this.motionSwitch.setChecked(areaNode.getMotion());
            this.carouselSwitch.setChecked(areaNode.getCarousel());
        }

        this.originalSwitch.setChecked(imageNode.isOriginal());

        // Shows the image size from the options' outWidth and outHeight, e.g. "1920x1080".
        BitmapFactory.Options options = ImageProbe.readBounds(imageNode.getImagePath());
        sizeText.setText(options.outWidth + "x" + options.outHeight);

        // GIFs hide the effect, enter-time and divider rows; still images show them, with the row
        // bound to effectNameLayout shown only for a non-zero effect.
        if (imageNode.isGif()) {
            effectLayout.setVisibility(View.GONE);
            enterTimeLayout.setVisibility(View.GONE);
            effectNameLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            effectLayout.setVisibility(View.VISIBLE);
            enterTimeLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            effectNameLayout.setVisibility(imageNode.getEffectType() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Linear search mapping a stored effect value to its menu row; an unknown value maps to row 0,
     * so refreshUi then shows the first effect name.
     */
    private int findEffectIndex(int effectType) {
        for (int i = 0; i < effectValues.length; i++) {
            if (effectType == effectValues[i]) {
                return i;
            }
        }
        //fall to 0
        return 0;
    }


    /**
     * With an image area (type 1) this builds one sorting model per child that has a path, selects
     * child 0 and shows the strip; with a single node it hides the strip; with neither it returns
     * before filling any view. Null or path-less children are skipped but keep their child index
     * as position, and if child 0 is skipped no node gets selected, so refreshUi shows nothing.
     */
    private void loadImages() {
        if (areaNode != null && areaNode.getType() == 1) {
            //initial select is first
            this.selectedIndex = 0;
            int count = areaNode.childCount();
            for (int i = 0; i < count; i++) {
                ImageNode item = (ImageNode) areaNode.getChild(i);
                if (item == null || TextUtils.isEmpty(item.getImagePath())) continue;
                if (i == this.selectedIndex) {
                    this.imageNode = item;
                }
                LcdVideoImgSortingModel sortingModel = new LcdVideoImgSortingModel(1, i == this.selectedIndex, true,
                        true, item.getImagePath());
                sortingModel.setPosition(i);
                sortingModels.add(sortingModel);
            }
            widgetsAdapter.notifyDataSetChanged();
            this.sortingLayout.setVisibility(View.VISIBLE);

        } else if (this.imageNode != null) {
            this.sortingLayout.setVisibility(View.GONE);
        } else {
            return;
        }

        refreshUi();

        // Reports the initially selected node once the views are filled.
        if (listener != null && imageNode != null) {
            listener.onNodeChanged(imageNode);
        }

    }


    /**
     * Reports the current node once a drag ends; the reorder itself is applied to the area in
     * onItemMoved.
     */
    @Override
    public void onDragEnd(LcdVideoImgSortingModel sortingModel) {
        if (imageNode == null) return;
        listener.onNodeChanged(imageNode);
    }

    /**
     * Selects the entry whose index equals the clicked model's position, clears all others and
     * makes the matching area child the current node; this relies on positions matching list
     * indexes.
     */
    @Override
    public void onItemSelected(LcdVideoImgSortingModel sortingModel) {
        if (listener == null || areaNode == null) return;
        for (int i = 0; i < sortingModels.size(); i++) {
            LcdVideoImgSortingModel model = sortingModels.get(i);
            if (sortingModel.getPosition() == i) {
                model.setSelectState(true);
                selectedIndex = i;
                imageNode = (ImageNode) areaNode.getChild(selectedIndex);
            } else {
                model.setSelectState(false);
            }
        }
        widgetsAdapter.notifyDataSetChanged();
        refreshUi();
        listener.onNodeChanged(imageNode);
    }

    /**
     * Clamps the typed duration first to 1..86400 and then up to the enter time: input 0 with
     * enter time 3 gives 3. Non-numeric text is ignored. Text such as "1.5" passes isNumeric but
     * makes parseInt throw, so duration stays 0 and is raised to 1, or to the enter time if that
     * is higher.
     */
    public void onDurationInput(CharSequence val) {
        if (listener == null || imageNode == null) return;
        String input = val.toString();
        if (!isNumeric(input)) return;
        int duration = 0;
        try {
            Log.d("LcdImageSettingFragment", "onInputEditChange: int max = " + Integer.MAX_VALUE);
            duration = Integer.parseInt(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (duration < 1) {
            duration = 1;
        }
        if (duration > 86400) {
            duration = 86400;
        }
        if (duration < imageNode.getEnterTime()) {
            duration = imageNode.getEnterTime();
        }
        imageNode.setDuration(duration);
        durationText.setText(String.format("%s%s", duration, getString(R.string.second_unit)));
        listener.onNodeChanged(imageNode);
    }

    /**
     * The target must be set on the scroller before the scroll starts; the scroll runs only with a
     * LinearLayoutManager, which bindViews installs.
     */
    public void scrollToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        if (widgetsRecycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) widgetsRecycler.getLayoutManager()).startSmoothScroll(smoothScroller);
        }
    }


    /**
     * Opens the system document picker for images with multi-select; the result arrives in
     * onActivityResult under request code 200. If the picker cannot be started, the exception is
     * printed and nothing else happens.
     */
    @Override
    public void onAddClick() {
        if (listener == null || areaNode == null) return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletion needs confirmation: only the dialog's sure button leads on to removeImage.
     */
    @Override
    public void onItemActionClick(LcdVideoImgSortingModel sortingModel) {
        if (listener == null || this.areaNode == null) return;
        CommonHintDialog commonHintDialog = CommonHintDialog.newInstance(R.drawable.icon_delete, R.string.whether_delete_content);
        commonHintDialog.setButtonTexts(getString(R.string.btn_cancel), getString(R.string.delete));
        commonHintDialog.setSureListener(()->{
            onDeleteConfirmed(sortingModel);
        });
        commonHintDialog.show(getFragmentManager(),"CommonHintDialog");
    }

    /**
     * Applies a drag move to the area's child order so it keeps matching the strip.
     */
    @Override
    public void onItemMoved(LcdVideoImgSortingModel sortingModel, int from, int to) {
        if (this.areaNode == null) return;
        areaNode.moveChild(from, to);
        // The current image stays current at its new index.
        selectedIndex = areaNode.indexOf(this.imageNode);
    }


    /**
     * Only events tagged with this fragment's hashCode are handled, so other instances ignore
     * pictures they did not request; delivered on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PictureSelectionEvent event) {
        if (this.hashCode() != event.tag) {
            return;
        }
        if (this.areaNode != null) {

            addImages(event.selectedModels);
        }
    }

    /**
     * Converts the picker result into selection models: a single pick arrives as data.getData(),
     * several as ClipData items. Each URI is turned into a file path and probed for GIF, and the
     * list is posted on EventBus for handleMessage instead of being added here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                List<PictureSelectionModel> models = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData == null) {
                    Uri uri = data.getData();
                    String imagePath = UriPathUtils.getPathFromUri(requireContext(), uri);
                    PictureSelectionModel model = new PictureSelectionModel();
                    model.picturePath = imagePath;
                    model.isGif = ImageProbe.isGif(imagePath);
                    models.add(model);
                } else {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        String imagePath = UriPathUtils.getPathFromUri(requireContext(), uri);
                        PictureSelectionModel model = new PictureSelectionModel();
                        model.picturePath = imagePath;
                        model.isGif = ImageProbe.isGif(imagePath);
                        models.add(model);
                    }
                }
                EventBus.getDefault().post(new PictureSelectionEvent(this.hashCode(), models));
            }
        }
    }

    /**
     * Registers for EventBus before the view exists so picker results can reach handleMessage; the
     * isRegistered check prevents a second registration when the view is recreated, which EventBus
     * would reject.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readArguments();
        return inflater.inflate(R.layout.fragment_lcd_image_widget, container, false);
    }

    /**
     * Unregisters in step with the registration in onCreateView, so no events arrive while there
     * is no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * bindViews must come before loadImages, which fills the adapter and views it creates.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadImages();
    }
}

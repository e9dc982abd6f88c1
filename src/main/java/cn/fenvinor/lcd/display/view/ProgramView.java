/*
 * Shows one program by picking one of its screens and keeping one `AreaView` per area node of that
 * screen. `setModel` chooses the screen. `updateData` syncs the area views with the screen and
 * then reloads each one. `playModel` either reloads everything or hands the node to the first area
 * that owns it. An area set with `setFrontAreaView` is kept above the others after every sync.
 * `setModel` must run before `updateData` or `playModel` on another node, since the sync reads
 * `screenNode`.
 */
package cn.fenvinor.lcd.display.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.ScreenNode;

import java.util.ArrayList;
import java.util.List;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;
import cn.fenvinor.lcd.display.view.WidgetContracts.WidgetContract;

@SuppressLint("ViewConstructor")
public class ProgramView extends FrameLayout implements WidgetContract<ProgramNode> {
    private HostContract screenInfo;
    private FrameLayout container;
    private ProgramNode programNode;
    private ScreenNode screenNode;
    /**
     * Copy of the container's children in drawing order, rebuilt at the end of every sync.
     */
    private List<AreaView> areaViews;
    /**
     * Area kept on top of the others across syncs; it is cleared when its area node leaves the
     * screen.
     */
    private AreaView frontAreaView;

    public ProgramView(@NonNull Context context, @NonNull HostContract screenInfo) {
        super(context);
        this.screenInfo = screenInfo;
        initViews();
    }

    private void initViews() {
        areaViews = new ArrayList<>();
        addView(container = new FrameLayout(getContext()));
    }

    /**
     * Picks the first screen unless `getScreenIndex` is 1 and a second screen exists. An index of
     * 1 with only one screen, or any other index, falls back to the first. The program must have
     * at least one screen, since `get(0)` runs unconditionally.
     */
    private void getCurrentScreen() {
        List<ScreenNode> screenNodes = programNode.getAllScreens();
        screenNode = screenNodes.get(0);
        if (programNode.getScreenIndex() == 1 && screenNodes.size() > 1) {
            screenNode = screenNodes.get(1);
        }
    }

    /**
     * First removes and releases views whose area node is no longer on the screen. Then it creates
     * views for new area nodes; these are not loaded here, and `updateData` loads them. Finally it
     * reorders the children and rebuilds `areaViews`.
     */
    private void syncAreaViews() {
        for (int i = 0; i < container.getChildCount(); i++) {
            AreaView areaView = (AreaView) container.getChildAt(i);
            AreaNode areaNode = areaView.getModel();
            if (screenNode.indexOf(areaNode) == -1) {
                areaView.releaseWidgets();
                container.removeView(areaView);
                if (frontAreaView == areaView) {
                    frontAreaView = null;
                }
                // Removing a child shifts the later ones down by one, so the same index is checked
                // again.
                i--;
            }
        }
        for (int i = 0; i < screenNode.childCount(); i++) {
            AreaNode areaNode = screenNode.getChild(i);
            AreaView areaView = findAreaView(areaNode);
            if (areaView == null) {
                areaView = new AreaView(getContext(), screenInfo);
                areaView.setModel(areaNode);
                container.addView(areaView);
            }
        }
        // Bringing each area to the front in screen order leaves the children in screen order. For
        // example, screen [A, B, C] ends as A, B, C, with C drawn on top.
        for (int i = 0; i < screenNode.childCount(); i++) {
            AreaNode areaNode = screenNode.getChild(i);
            for (int j = 0; j < container.getChildCount(); j++) {
                AreaView areaView = (AreaView) container.getChildAt(j);
                if (areaView.getModel() == areaNode) {
                    container.bringChildToFront(areaView);
                    break;
                }
            }
        }
        areaViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            AreaView areaView = (AreaView) container.getChildAt(i);
            areaViews.add(areaView);
        }
        // The remembered front area then overrides the screen order and is moved on top of all the
        // others.
        if (frontAreaView != null) {
            container.bringChildToFront(frontAreaView);
        }
    }

    /**
     * The program's own node reselects the screen and reloads every area. Any other object is
     * offered to each area in list order until one accepts it. Returns false if none does.
     */
    public boolean playModel(Object model) {
        if (model == programNode) {
            getCurrentScreen();
            updateData();
            return true;
        } else {
            for (int i = 0; i < areaViews.size(); i++) {
                AreaView areaView = areaViews.get(i);
                if (areaView.playNode(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    public AreaView findAreaView(AreaNode areaNode) {
        for (int i = 0; i < areaViews.size(); i++) {
            AreaView areaView = areaViews.get(i);
            if (areaView.getModel() == areaNode) {
                return areaView;
            }
        }
        return null;
    }

    /**
     * Scans the container from the topmost child down and returns the first one found in the list,
     * which is the topmost of the given views. Returns null for an empty list or when none of them
     * is attached.
     */
    public AreaView findFrontAreaView(List<AreaView> areaViews) {
        if (areaViews.isEmpty()) {
            return null;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            for (int j = 0; j < areaViews.size(); j++) {
                AreaView areaView = areaViews.get(j);
                if (areaView == child) {
                    return areaView;
                }
            }
        }
        return null;
    }

    @Override
    public ProgramNode getModel() {
        return programNode;
    }

    @Override
    public void setModel(ProgramNode model) {
        this.programNode = model;
        getCurrentScreen();
    }

    /**
     * Each area reapplies its bounds and restarts from its first child, including areas the sync
     * has just created.
     */
    public void updateData() {
        Log.d("ProgramView", "onUpdateData::");
        syncAreaViews();
        for (int i = 0; i < areaViews.size(); i++) {
            AreaView areaView = areaViews.get(i);
            areaView.updateData();
        }
    }

    public void pauseAreas() {
        for (AreaView areaView : areaViews) {
            areaView.pauseWidgets();
        }

    }

    /**
     * Releases every area's widgets and empties both the list and the container; a later
     * `updateData` builds new area views.
     */
    public void releaseAreas() {
        for (int i = 0; i < areaViews.size(); i++) {
            AreaView areaView = areaViews.get(i);
            areaView.releaseWidgets();
        }
        areaViews.clear();
        container.removeAllViews();
    }

    public List<AreaView> getAreaViews() {
        return areaViews;
    }

    public void resumeAreas() {
        for (AreaView areaView : areaViews) {
            areaView.resumeWidgets();
        }
    }

    public int getBorderSize() {
        return 0;
    }

    /**
     * Resyncs right away, so the chosen area moves on top at once; null restores plain screen
     * order on this sync.
     */
    public void setFrontAreaView(AreaView areaView) {
        frontAreaView = areaView;
        syncAreaViews();
    }
}

/*
 * Renders one program as a stack of area views over a dashed grid whose rows and columns come from
 * the host's play task. areaViews mirrors the model's AreaNode children, is rebuilt by
 * refreshAreaViews, and can raise one front area above the rest. Data updates enter through
 * acceptData or onDataUpdated, and the area views handle pausing, resuming and releasing their
 * widgets. setModel only stores the program and sizes the grid, so area views appear only after
 * onDataUpdated or acceptData is called with the model.
 */
package cn.fenvinor.lcd.display.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;

import java.util.ArrayList;
import java.util.List;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;
import cn.fenvinor.lcd.display.view.WidgetContracts.WidgetContract;

@SuppressLint("ViewConstructor")
public class SpliceProgramView extends FrameLayout implements WidgetContract<ProgramNode> {

    /// 分割线
    private DashGridLineView gridLineView;

    /// area view 的容器
    private FrameLayout areaContainer;

    /// 置于最前的area view
    private AreaView frontAreaView;

    /// 子Area
    private List<AreaView> areaViews;

    /// 数据模型
    private ProgramNode model;

    /// 数据提供者
    private HostContract playTaskSource;

    public SpliceProgramView(@NonNull Context context, @NonNull HostContract playTaskSource) {
        super(context);
        this.playTaskSource = playTaskSource;
        initViews();
    }

    /**
     * The grid line view is added before the area container, so the areas draw on top of the grid.
     */
    private void initViews() {
        areaViews = new ArrayList<>();
        gridLineView = new DashGridLineView(getContext());
        gridLineView.setStrokeWidth(3);
        addView(gridLineView);
        areaContainer = new FrameLayout(getContext());
        addView(areaContainer);
    }

    /**
     * Refresh area view according to current model.
     */
    private void refreshAreaViews() {
        // Pass one removes views whose area has left the model; i-- keeps the loop from skipping
        // the child that slides into the freed slot, and a removed front view is forgotten.
        for (int i = 0; i < areaContainer.getChildCount(); i++) {
            AreaView areaView = (AreaView) areaContainer.getChildAt(i);
            AreaNode areaModel = areaView.getModel();
            int index = model.indexOf(areaModel);
            if (index == -1) {
                areaContainer.removeView(areaView);
                if (frontAreaView == areaView) {
                    frontAreaView = null;
                }
                i--;
            }
        }
        // Pass two creates a view for each new area; findAreaView still searches the old list
        // here, which works because removed views never match a current area.
        for (int i = 0; i < model.childCount(); i++) {
            AreaNode areaModel = model.getChild(i);
            AreaView areaView = findAreaView(areaModel);
            if (areaView == null) {
                areaView = new AreaView(getContext(), playTaskSource);
                areaView.setModel(areaModel);
                areaContainer.addView(areaView);
            }
        }
        // Pass three brings each view to the front in model order, so the model's last child ends
        // up on top.
        for (int i = 0; i < model.childCount(); i++) {
            AreaNode areaModel = model.getChild(i);
            for (int j = 0; j < areaContainer.getChildCount(); j++) {
                AreaView areaView = (AreaView) areaContainer.getChildAt(j);
                if (areaView.getModel() == areaModel) {
                    areaContainer.bringChildToFront(areaView);
                    break;
                }
            }
        }
        // The list is rebuilt from the container so that it follows drawing order, and then the
        // front area, if any, is raised above everything.
        areaViews.clear();
        for (int i = 0; i < areaContainer.getChildCount(); i++) {
            areaViews.add((AreaView) areaContainer.getChildAt(i));
        }
        if (frontAreaView != null) {
            areaContainer.bringChildToFront(frontAreaView);
        }
    }

    /**
     * The program itself triggers a full refresh; anything else is offered to each area view until
     * one accepts it, and false means that none did.
     */
    public boolean acceptData(Object playable) {
        if (playable == model) {
            onDataUpdated();
            return true;
        }
        for (int k = 0; k < areaViews.size(); k++) {
            AreaView areaView = areaViews.get(k);
            if (areaView.playNode(playable)) {
                return true;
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
     * Scans the container from the topmost child down and returns the first listed area found,
     * which is the one drawn on top; it returns null for an empty list or when no listed area is a
     * child.
     */
    public AreaView findTopmostArea(List<AreaView> areas) {
        if (areas.isEmpty()) {
            return null;
        }
        for (int i = areaContainer.getChildCount() - 1; i >= 0; i--) {
            View v = areaContainer.getChildAt(i);
            for (int j = 0; j < areas.size(); j++) {
                AreaView area = areas.get(j);
                if (area == v) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * Syncing the views with the model first means that newly added areas also get updateData.
     */
    public void onDataUpdated() {
        Log.d("SpliceProgramView", "onUpdateData::");
        refreshAreaViews();
        for (int i = 0; i < areaViews.size(); i++) {
            AreaView areaView = areaViews.get(i);
            areaView.updateData();
        }
    }

    public void onTouchEnd() {
        for (AreaView areaView : areaViews) {
            areaView.pauseWidgets();
        }
    }

    /**
     * Releases the widgets of each area before emptying both the list and the container.
     */
    public void releaseAreaViews() {
        for (int j = 0; j < areaViews.size(); j++) {
            AreaView areaView = areaViews.get(j);
            areaView.releaseWidgets();
        }
        areaViews.clear();
        areaContainer.removeAllViews();
    }

    public List<AreaView> getAreaViews() {
        return areaViews;
    }

    public int getBorderSize() {
        return 0;
    }

    public void refreshFrames() {
        for (AreaView areaView : areaViews) {
            areaView.resumeWidgets();
        }
    }

    /**
     * Null clears the front area; in either case the stack is rebuilt so that the new front view
     * is on top.
     */
    public void setFrontAreaView(AreaView areaView) {
        frontAreaView = areaView;
        refreshAreaViews();
    }

    @Override
    public ProgramNode getModel() {
        return model;
    }

    @Override
    public void setModel(ProgramNode model) {
        // When the host has no play task, the grid keeps its previous size.
        this.model = model;
        PlayTaskNode playTask = playTaskSource.getPlayTask();
        if (playTask != null) {
            int softScreenRows = playTask.getSoftScreenRows();
            int softScreenColumns = playTask.getSoftScreenColumns();
            gridLineView.setGridSize(softScreenRows, softScreenColumns);
        }
    }
}

/*
 * Shows the programs of the engine's play task as rows that can be selected, renamed, deleted and
 * reordered by dragging, and passes each of these actions on to the engine. The engine comes in
 * through setEngine, and the hosting activity must implement HomeDelegate. onViewCreated builds
 * models from the play task's children once. After that, each action edits models in place and
 * then notifies the adapter. Selecting a program, adding one or pressing back all close the page
 * with homeDelegate.dismissPageFragment(1). When the engine, its play task or its current program
 * is missing, the list is built empty and click, add and move return early.
 */
package cn.fenvinor.hdlcdapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseFragment;
import cn.fenvinor.hdlcdapp.entity.model.LCProgramListModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LCProgramListAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.CommonEditTextDialog;
import cn.fenvinor.hdlcdapp.ui.dialog.DeleteProgramDialog;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.Node;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.TextNode;

import callback.HomeDelegate;
import callback.ProgramEditCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.fenvinor.ToastUtil;

public class LCProgramListFragment extends BaseFragment implements LCProgramListAdapter.OnProgramActionListener, LCProgramListAdapter.OnProgramMoveListener {
    private LCProgramListAdapter adapter;
    /**
     * Row models built by loadPrograms. Their indices are the adapter positions given to
     * notifyItemChanged and notifyItemMoved, so this list must change before the adapter is
     * notified.
     */
    private List<LCProgramListModel> models;
    
    /**
     * Stays null until setEngine is called; isEngineUnavailable checks for that before most engine
     * calls.
     */
    private ProgramEditCallback engine;
    private HomeDelegate homeDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list so the size checks in onProgramDelete and enterDeleteMode work
        // before the view exists; onViewCreated replaces it.
        models = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because onViewCreated looks up recyclerView, emptyView and the buttons, this layout must
        // contain all of those ids.
        View view = inflater.inflate(R.layout.fragment_lcd_program_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The list is loaded only here, so setEngine must run before the view is created;
        // otherwise the page shows no rows.
        models = loadPrograms();
        adapter = new LCProgramListAdapter();
        adapter.setPrograms(models);
        adapter.setActionListener(this);
        adapter.setMoveListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The ItemTouchHelper adds drag gestures to the rows; its callback wraps the adapter,
        // whose move listener is this fragment.
        DragSortingItemTouchHelperCallback callback = new DragSortingItemTouchHelperCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        view.findViewById(R.id.emptyView).setOnClickListener(LCProgramListFragment::onEmptyClick);
        view.findViewById(R.id.btnAdd).setOnClickListener(this::onAddClick);
        view.findViewById(R.id.btnDeleteMode).setOnClickListener(this::onDeleteModeClick);
        view.findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);
    }

    private static void onEmptyClick(View v) {
    }

    private void onAddClick(View v) {
        addProgram();
    }

    private void onDeleteModeClick(View v) {
        enterDeleteMode();
    }

    private void onBackClick(View v) {
        goBackToHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host lacks HomeDelegate, rather than failing later on the
        // first navigation call.
        if (context instanceof HomeDelegate) {
            homeDelegate = (HomeDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement mHomeDelegate");
        }
    }

    /**
     * Scans the areas in order and returns the text of child 0 of the first area of type 4 whose
     * child is non-null. If that child is null, the scan goes on to the next area. A null program,
     * or no such area, gives an empty string.
     */
    private String getProgramText(ProgramNode program) {
        if (program == null) {
            return "";
        }
        for (int i = 0; i < program.childCount(); i++) {
            AreaNode area = program.getChild(i);
            if (area == null) {
                continue;
            }
            // area type 4 holds a text node
            if (area.getType() == 4) {
                // The cast requires child 0 of a type-4 area to be a TextNode; any other node type
                // throws ClassCastException.
                TextNode text = (TextNode) area.getChild(0);
                if (text != null) {
                    return text.getText();
                }
            }
        }
        return "";
    }

    private void showRenameDialog(ProgramNode program) {
        CommonEditTextDialog dialog = CommonEditTextDialog.newInstance(
                getString(R.string.set_program_name),
                getString(R.string.please_input_name),
                program.getName(),
                16
        );
        // On confirm, the lambda renames the same ProgramNode the dialog was opened for.
        dialog.setOnConfirmListener(name -> renameProgram(program, name));
        dialog.show(getChildFragmentManager(), "CommonEditTextDialog");
    }

    private void renameProgram(ProgramNode program, String name) {
        // The node is changed in place; the rows read it through their models, so one full adapter
        // refresh shows the new name.
        program.setName(name);
        adapter.notifyDataSetChanged();
        engine.onProgramRenamed(program);
    }

    @Override
    public void onProgramClick(ProgramNode program) {
        if (isEngineUnavailable()) {
            return;
        }
        if (program == null) {
            return;
        }
        boolean needRename = false;
        int lastSelectedPosition = -1;
        int selectedPosition = -1;
        for (int i = 0; i < models.size(); i++) {
            LCProgramListModel model = models.get(i);
            if (model.getProgram() == null) {
                continue;
            }
            if (model.isSelectedState()) {
                // Read before this row's flag can change, so it holds the earlier selection.
                lastSelectedPosition = i;
            }
            if (model.getProgram().getUuid().equals(program.getUuid())) {
                if (model.isSelectedState()) {
                    needRename = true;
                    // Breaking here leaves every later row's flag as it was, so rename makes no
                    // selection change after the clicked row.
                    break;
                } else {
                    model.setSelectedState(true);
                    selectedPosition = i;
                }
            } else {
                model.setSelectedState(false);
            }
        }

        if (needRename) {
            showRenameDialog(program);
            return;
        }

        // Only the rows whose flag changed are redrawn, not the whole list.
        if (lastSelectedPosition != -1) {
            adapter.notifyItemChanged(lastSelectedPosition);
        }
        if (selectedPosition != -1) {
            adapter.notifyItemChanged(selectedPosition);
        }

        engine.selectProgram(program);
        homeDelegate.dismissPageFragment(1);
    }

    @Override
    public void onProgramLongClick(ProgramNode program) {
    }

    @Override
    public void onProgramDelete(ProgramNode program) {
        // Refuses to delete the last remaining row, so the play task always keeps at least one
        // program; removal itself waits for the dialog's confirm.
        if (models.size() == 1) {
            ToastUtil.show(getString(R.string.at_least_has_a_program), Toast.LENGTH_SHORT);
            return;
        }
        DeleteProgramDialog deleteProgramDialog = new DeleteProgramDialog();
        deleteProgramDialog.setProgramName(program.getName());
        deleteProgramDialog.setOnConfirmListener(() -> removeProgramAfterConfirm(program));
        deleteProgramDialog.showDialog(getChildFragmentManager(), "DeleteProgramDialog");
    }

    private void removeProgramAfterConfirm(ProgramNode program) {
        removeProgram(program);
    }

    private void addProgram() {
        if (isEngineUnavailable()) {
            return;
        }
        // models is not updated here; only loadPrograms in onViewCreated rebuilds it from the
        // engine.
        engine.addProgram();
        homeDelegate.dismissPageFragment(1);
    }

    private void goBackToHome() {
        if (homeDelegate != null) {
            homeDelegate.dismissPageFragment(1);
        }
    }

    private boolean isEngineUnavailable() {
        // Checks all three so that callers such as loadPrograms can dereference the play task and
        // the current program without null checks.
        return engine == null || engine.getPlayTask() == null || engine.getCurrentProgram() == null;
    }

    private void enterDeleteMode() {
        // An empty list does nothing. A single program gets the same toast as onProgramDelete,
        // since deleting it would be refused anyway.
        if (models.size() == 0) {
            return;
        }
        if (models.size() == 1) {
            ToastUtil.show(getString(R.string.at_least_has_a_program), Toast.LENGTH_SHORT);
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            LCProgramListModel model = models.get(i);
            model.setDeleteState(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes one model per non-null play-task child, in child order, and flags the one whose UUID
     * matches the engine's current program. Example: children P1, P2, P3 with current program P2
     * give flags false, true, false.
     */
    private List<LCProgramListModel> loadPrograms() {
        List<LCProgramListModel> list = new ArrayList<>();
        if (isEngineUnavailable()) {
            return list;
        }
        Node root = engine.getPlayTask();
        ProgramNode selectedProgram = engine.getCurrentProgram();
        for (int i = 0; i < root.childCount(); i++) {
            // Each child of the play task must be a ProgramNode, or this cast throws.
            ProgramNode program = (ProgramNode) root.getChild(i);
            if (program == null) {
                continue;
            }
            String programText = getProgramText(program);
            boolean selected = selectedProgram.getUuid().equals(program.getUuid());
            list.add(new LCProgramListModel(program, programText, selected));
        }
        return list;
    }

    /**
     * One pass finds the target's index by UUID and the selected program. If the target is not
     * found, nothing changes. Example: rows A, B (selected), C; deleting B removes index 1,
     * selects C and calls deleteProgram(C, B). Deleting A instead keeps B and calls
     * deleteProgram(B, A).
     */
    public void removeProgram(ProgramNode program) {
        if (program == null) {
            return;
        }
        int index = -1;
        boolean needSelect = false;
        ProgramNode selectProgram = null;
        for (int i = 0; i < models.size(); i++) {
            LCProgramListModel model = models.get(i);
            if (model.isSelectedState()) {
                selectProgram = model.getProgram();
            }
            if (model.getProgram().getUuid().equals(program.getUuid())) {
                index = i;
                if (model.isSelectedState()) {
                    needSelect = true;
                }
            }
        }
        if (index != -1) {
            // The row is removed before a replacement is chosen, so size - 1 points at the last
            // row that remains.
            models.remove(index);
            adapter.notifyDataSetChanged();
            int size = models.size();
            if (needSelect && size > 0) {
                LCProgramListModel model = models.get(size - 1);
                model.setSelectedState(true);
                selectProgram = model.getProgram();
                engine.selectProgram(selectProgram);
            }
            // The first argument is the program that stays selected; it is null only when no row
            // was flagged as selected.
            engine.deleteProgram(selectProgram, program);
        }
    }

    public void setEngine(ProgramEditCallback engine) {
        this.engine = engine;
    }

    @Override
    public void onProgramMoved(int fromPosition, int toPosition) {
        if (isEngineUnavailable()) {
            return;
        }
        if (fromPosition < models.size() && toPosition < models.size()) {
            Collections.swap(models, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
        }

        // These reads come after the swap, so fromProgram is the program now at fromPosition,
        // which was at toPosition before.
        ProgramNode fromProgram = models.get(fromPosition).getProgram();
        ProgramNode toProgram = models.get(toPosition).getProgram();
        int fromIndex = -1;
        int toIndex = -1;
        Node root = engine.getPlayTask();
        for (int i = 0; i < root.childCount(); i++) {
            ProgramNode program = (ProgramNode) root.getChild(i);
            if (program == null) {
                continue;
            }
            if (program.getUuid().equals(fromProgram.getUuid())) {
                fromIndex = i;
            } else if (program.getUuid().equals(toProgram.getUuid())) {
                toIndex = i;
            }
        }
        if (fromIndex != -1 && toIndex != -1) {
            // The found indices only decide whether to call the engine; it receives the adapter
            // positions.
            engine.moveProgram(fromPosition, toPosition);
        }
    }
}

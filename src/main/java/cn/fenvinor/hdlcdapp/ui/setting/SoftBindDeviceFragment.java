/*
 * Loads the default soft screen from ProgramStore and turns its rows × columns positions into cell
 * models, filled from the stored bindings. It shows them as a list of row labels beside a grid
 * with one column per screen column, and rebuilds all of this when the tab is shown again. A
 * tapped cell opens SelectDeviceDialog with the cell's current card; the chosen card is bound
 * there and removed from any other cell. Every binding posts the full set of bound cells in
 * position order.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvinor.ProgramStore;

import bind.BindCardInfo;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseFragment;
import cn.fenvinor.hdlcdapp.entity.event.SoftStitchingEvent;
import cn.fenvinor.hdlcdapp.entity.model.LcdSoftBindCardInfoModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdSoftColumnsAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdSoftRowsAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.SelectDeviceDialog;
import cn.fenvinor.lcd.display.model.PlayTaskNode;

import com.fenvinor.applibs.common.model.CardConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The soft-stitching tab that binds a player to each position (row-major) of the soft screen: a
 * tapped position opens the device picker; each binding goes
 * out as a SoftStitchingEvent (isCreate false) with the bound card ids in position order and
 * their card infos, which the home screen stores on the soft task.
 */
public class SoftBindDeviceFragment extends BaseFragment {
    /**
     * Each cell's index equals its card position, counted row-major: with 3 columns, row 1 column
     * 2 is index 5.
     */
    private final List<LcdSoftBindCardInfoModel> cells = new ArrayList<>();
    private RecyclerView rowsList;
    private RecyclerView columnsList;
    private TextView hintText;
    private LcdSoftColumnsAdapter columnsAdapter;
    private PlayTaskNode playTask;
    private int rows;
    private int columns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_soft_bind_device, container, false);
        rowsList = root.findViewById(R.id.rv_rows);
        columnsList = root.findViewById(R.id.rv_columns);
        hintText = root.findViewById(R.id.tv_hint);
        initData();
        return root;
    }

    /** Shown again (the pager keeps it while the first tab changes the soft screen): read it anew. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null before onCreateView, when the views that initData uses are not yet
        // found.
        if (isVisibleToUser && getView() != null) {
            initData();
        }
    }

    private void initData() {
        playTask = ProgramStore.loadDefaultSoftScreen(requireContext());
        // Clearing first keeps a reload from appending a second set of cells.
        cells.clear();
        // With no soft screen, both lists are hidden and cells stays empty, so no cell can be
        // tapped.
        if (playTask == null) {
            hintText.setText(R.string.soft_bind_no_screen);
            rowsList.setVisibility(View.GONE);
            columnsList.setVisibility(View.GONE);
            return;
        }
        hintText.setText(R.string.soft_bind_hint);
        rowsList.setVisibility(View.VISIBLE);
        columnsList.setVisibility(View.VISIBLE);
        rows = playTask.getSoftScreenRows();
        columns = playTask.getSoftScreenColumns();
        // For example, 2 rows and 3 columns give 6 cells, positions 0 to 5, all unbound.
        for (int i = 0; i < rows * columns; i++) {
            LcdSoftBindCardInfoModel cell = new LcdSoftBindCardInfoModel();
            cell.setCardPosition(i);
            cells.add(cell);
        }
        List<BindCardInfo> bound = playTask.getLCSoftScreenBindCardInfoList();
        if (bound != null) {
            for (BindCardInfo info : bound) {
                // Bindings outside the current grid are dropped: with 6 cells, a stored position
                // of 6 is ignored. If two bindings share a position, the later one wins.
                if (info.getCardPosition() >= 0 && info.getCardPosition() < cells.size()) {
                    LcdSoftBindCardInfoModel cell = cells.get(info.getCardPosition());
                    cell.setCardId(info.getCardId());
                    cell.setCardName(info.getCardName());
                    cell.setCardModel(info.getCardModel());
                    cell.setFirmwareVersion(info.getFirmwareVersion());
                }
            }
        }
        // New adapters on each load, because rows and columns may have changed since the last one.
        rowsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        rowsList.setAdapter(new LcdSoftRowsAdapter(requireContext(), rows));
        columnsList.setLayoutManager(new GridLayoutManager(requireContext(), columns));
        columnsAdapter = new LcdSoftColumnsAdapter(requireContext(), rows, columns);
        columnsAdapter.setListener(this::onCellClick);
        columnsList.setAdapter(columnsAdapter);
        columnsAdapter.setCards(cells);
    }

    /** The adapter counts the column headers in; the position is the cell's index without them. */
    private void onCellClick(int adapterPosition) {
        // With 3 columns, adapter position 3 is cell 0 and adapter position 7 is cell 4 (row 1,
        // column 1).
        final int position = adapterPosition - columns;
        SelectDeviceDialog dialog = SelectDeviceDialog.newInstance(cells.get(position).getCardId());
        // Only the first device in the selection is bound.
        dialog.setOnSelectedListener(selected -> bindCard(position, selected.get(0)));
        dialog.show(getChildFragmentManager(), "SelectDeviceDialog");
    }

    /** A player shows one position only: binding it elsewhere frees its old position. */
    private void bindCard(int position, CardConfig card) {
        // The card must have an id, because its equals is called. Rebinding a card to the cell it
        // already holds clears it here and sets it again below.
        for (LcdSoftBindCardInfoModel cell : cells) {
            if (card.getCardId().equals(cell.getCardId())) {
                cell.setCardId(null);
                cell.setCardName(null);
                cell.setCardModel(null);
                cell.setFirmwareVersion(null);
            }
        }
        LcdSoftBindCardInfoModel cell = cells.get(position);
        cell.setCardId(card.getCardId());
        cell.setCardName(card.getCardName());
        cell.setCardModel(card.getModelName());
        cell.setFirmwareVersion(card.getFirmwareVersion());
        // Passes the updated cells to the grid so the new binding shows.
        columnsAdapter.setCards(cells);

        // Walks the cells in index order and skips unbound ones, so the two lists stay parallel.
        // For example, with cells 1 and 3 bound in a 2×2 screen, both lists hold two entries, and
        // the infos keep positions 1 and 3.
        ArrayList<String> cardIds = new ArrayList<>();
        ArrayList<BindCardInfo> infos = new ArrayList<>();
        for (LcdSoftBindCardInfoModel bound : cells) {
            if (bound.getCardId() == null) {
                continue;
            }
            cardIds.add(bound.getCardId());
            BindCardInfo info = new BindCardInfo();
            info.setCardId(bound.getCardId());
            info.setCardName(bound.getCardName());
            info.setCardModel(bound.getCardModel());
            info.setFirmwareVersion(bound.getFirmwareVersion());
            info.setCardPosition(bound.getCardPosition());
            infos.add(info);
        }
        // false marks this as a binding update, not the creation of the soft screen.
        EventBus.getDefault().post(new SoftStitchingEvent(false, cardIds, infos));
    }
}

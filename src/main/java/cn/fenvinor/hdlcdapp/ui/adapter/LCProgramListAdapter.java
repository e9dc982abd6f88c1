/*
 * Lists display programs and supports drag reordering through ItemTouchCallback. Each row shows a
 * program's name and text content, with a selection icon or, in delete state, a delete icon.
 * Clicks, long clicks and delete taps pass the wrapped ProgramNode to OnProgramActionListener.
 * Drags pass only the from and to positions to OnProgramMoveListener. The adapter never reorders
 * its list or notifies itself on a move, so the move listener has to update both the data and the
 * view.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LCProgramListModel;
import cn.fenvinor.lcd.display.model.ProgramNode;

import java.util.ArrayList;
import java.util.List;

import touch.ItemTouchCallback;

public class LCProgramListAdapter extends RecyclerView.Adapter<LCProgramListAdapter.ProgramViewHolder> implements ItemTouchCallback {

    public interface OnProgramMoveListener {
        void onProgramMoved(int fromPosition, int toPosition);
    }

    public interface OnProgramActionListener {
        void onProgramDelete(ProgramNode program);

        void onProgramClick(ProgramNode program);

        void onProgramLongClick(ProgramNode program);
    }


    private OnProgramMoveListener moveListener;
    private OnProgramActionListener actionListener;

    /**
     * Starts empty so getItemCount returns 0 before setPrograms is called.
     */
    private List<LCProgramListModel> programs = new ArrayList<>();

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewholder, RecyclerView.ViewHolder target) {
        // Both positions are read at call time, so during a drag they are the current adapter
        // positions of the dragged row and the row under it.
        final int fromPosition = viewholder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        if (moveListener != null) {
            moveListener.onProgramMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewholder) {

    }

    @Override
    public boolean isItemDraggable(RecyclerView.ViewHolder viewholder) {
        // Every row can be dragged, including rows in delete state.
        return true;
    }

    @Override
    public void onItemRemove(RecyclerView.ViewHolder viewholder) {

    }

    @Override
    public void onDragFinished(RecyclerView.ViewHolder viewholder) {

    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(programs) ? 0 : programs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        holder.bind(programs.get(position));
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lc_program, parent, false));
    }

    /**
     * Throws on null; an empty list clears the previous programs. A non-empty
     * list is stored by reference with no notify call, so the caller must refresh the view.
     */
    public void setPrograms(List<LCProgramListModel> mPrograms) {
        if (mPrograms.isEmpty()) {
            this.programs = new ArrayList<>();
            return;
        }
        this.programs = mPrograms;
    }

    public void setMoveListener(OnProgramMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setActionListener(OnProgramActionListener actionListener) {
        this.actionListener = actionListener;
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView contentText;
        private ImageView selectIcon;
        private ImageView deleteIcon;

        ProgramViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_program_name);
            contentText = view.findViewById(R.id.tv_program_content);
            selectIcon = view.findViewById(R.id.ic_program_select);
            deleteIcon = view.findViewById(R.id.ic_program_delete);
        }

        /**
         * A plain tap is dropped while the row is in delete state; long click and the delete icon
         * still report.
         */
        private void onItemClick(LCProgramListModel model, View view) {
            if (actionListener != null) {
                if (!model.isDeleteState()) {
                    actionListener.onProgramClick(model.getProgram());
                }
            }
        }

        private boolean onItemLongClick(LCProgramListModel model, View view) {
            if (actionListener != null) {
                actionListener.onProgramLongClick(model.getProgram());
            }
            // Returns true even with no listener, so the long press is consumed and no click
            // follows it.
            return true;
        }

        private void onDeleteClick(LCProgramListModel model, View view) {
            if (actionListener != null) {
                actionListener.onProgramDelete(model.getProgram());
            }
        }

        private void bind(LCProgramListModel model) {
            // A null or empty program name shows as empty text, since TextUtils.isEmpty covers
            // both.
            if (TextUtils.isEmpty(model.getProgram().getName())) {
                nameText.setText("");
            } else {
                nameText.setText(model.getProgram().getName());
            }
            contentText.setText(model.getTxtContent());
            // Delete state swaps the two icons: the select icon is GONE and the delete icon shown,
            // and the reverse otherwise.
            selectIcon.setVisibility(model.isDeleteState() ? View.GONE : View.VISIBLE);
            deleteIcon.setVisibility(model.isDeleteState() ? View.VISIBLE : View.GONE);
            selectIcon.setImageResource(model.isSelectedState() ? R.drawable.ic_item_selected : R.drawable.ic_item_select);
            // Listeners are reattached on each bind so the lambdas capture this row's current
            // model rather than one left from a recycled holder.
            itemView.setOnClickListener(v -> onItemClick(model, v));
            itemView.setOnLongClickListener(v -> onItemLongClick(model, v));
            deleteIcon.setOnClickListener(v -> onDeleteClick(model, v));
        }
    }
}

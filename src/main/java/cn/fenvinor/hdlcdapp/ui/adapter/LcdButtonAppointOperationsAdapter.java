/*
 * Shows each operation model as a square preview image with a check mark, in a RecyclerView whose
 * cells all take the pixel size given to the constructor. Tapping a cell flips that model's
 * selected flag, rebinds the cell so the check mark follows the flag, and reports the model to the
 * listener. Selection is per model: other models are not cleared here, so several can be selected
 * at once.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdImgVideoOperationsModel;

import java.io.InputStream;
import java.util.List;

public class LcdButtonAppointOperationsAdapter extends Adapter<LcdButtonAppointOperationsAdapter.OperationViewHolder> {

    private Context context;
    private List<LcdImgVideoOperationsModel> operations;
    // The size for all Operations.
    private int itemSize;
    private OperationSelectListener listener;

    public LcdButtonAppointOperationsAdapter(Context context, List<LcdImgVideoOperationsModel> operations, int itemSize) {
        this.context = context;
        this.operations = operations;
        this.itemSize = itemSize;
    }

    public void setListener(OperationSelectListener listener) {
        this.listener = listener;
    }

    public interface OperationSelectListener {
        void onOperationSelected(LcdImgVideoOperationsModel operation);
    }

    class OperationViewHolder extends ViewHolder {

        private LcdImgVideoOperationsModel operation;
        private ImageView preview;
        private ImageView checkMark;

        public OperationViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onItemClicked(v));
            preview = itemView.findViewById(R.id.operation_preview);
            checkMark = itemView.findViewById(R.id.iv_operation_check);
        }

        private void onItemClicked(View v) {
            toggleSelection();
        }

        private void toggleSelection() {
            operation.setSelectState(!operation.isSelectState());
            // Rebinding only this cell updates its check mark from the new flag.
            notifyItemChanged(getAdapterPosition());
            if (listener != null) {
                listener.onOperationSelected(operation);
            }
        }

        private void bind(LcdImgVideoOperationsModel operation) {
            this.operation = operation;
            // The preview is a raw resource id whose stream is decoded into a bitmap on every
            // bind, synchronously during binding.
            InputStream inputStream = context.getResources().openRawResource(operation.getImgVideoPreview());
            Bitmap bitmap = new BitmapDrawable(inputStream).getBitmap();
            preview.setImageBitmap(bitmap);
            if (this.operation.isSelectState()) {
                checkMark.setVisibility(View.VISIBLE);
            } else {
                checkMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return operations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OperationViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Set on every bind, so a recycled view is forced back to itemSize by itemSize pixels
        // whatever its layout declared.
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        holder.itemView.setLayoutParams(layoutParams);
        holder.bind(operations.get(position));
    }

    @NonNull
    @Override
    public OperationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new OperationViewHolder(inflater.inflate(R.layout.lcd_button_appoint_operations_item_layout, parent, false));
    }
}

/*
 * Shows a RecyclerView list of LcdSoftBindCardInfoModel cards, with one row per card showing
 * online status, name, id and a sync area driven by an integer state code. The caller fills the
 * list with setCards, then updates single rows by card id: markCardFailed sets state 3 and
 * markCardSyncing sets state 4. Each update changes the held model and then redraws the whole
 * list. isAllSettled reports when no card is left in state 3 or 5. Tapping the error icon on a
 * failed row shows its stored message and passes the card to the OnRetryListener, while tapping
 * the sync icon shows a help tip.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdSoftBindCardInfoModel;

import java.util.ArrayList;
import java.util.List;

import app.fenvinor.ToastUtil;

public class SoftScreenDeviceSyncAdapter extends RecyclerView.Adapter<SoftScreenDeviceSyncAdapter.ScreenDeviceViewHolder> {
    private Context context;
    /**
     * Owned by the adapter: setCards copies the caller's entries into it, so the list itself is
     * not shared, but the model objects are, and markCard* changes them in place.
     */
    private List<LcdSoftBindCardInfoModel> cards;
    /**
     * Null until setOnRetryListener is called; while it is null, tapping the error icon does
     * nothing at all, not even the toast.
     */
    private OnRetryListener retryListener;

    public SoftScreenDeviceSyncAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenDeviceViewHolder holder, int position) {
        LcdSoftBindCardInfoModel cardInfoModel = cards.get(position);
        // A null entry still counts toward getItemCount but is not bound.
        if (cardInfoModel != null) {
            holder.bind(cardInfoModel);
        }
    }

    @Override
    public @NonNull
    ScreenDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScreenDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_sync_device_item, parent, false));
    }

    public void setCards(List<LcdSoftBindCardInfoModel> cards) {
        // The list is cleared first, so passing null or an empty list empties the adapter.
        this.cards.clear();
        if (cards != null) {
            this.cards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * 根据 cardId 查找 model
     */
    private LcdSoftBindCardInfoModel findModelByCardId(String cardId) {
        // A null id matches nothing; if two cards share an id, the first one in list order is
        // returned.
        if (cardId == null) {
            return null;
        }
        for (LcdSoftBindCardInfoModel model : cards) {
            if (cardId.equals(model.getCardId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * 更新指定 card 为失败状态（通过 cardId 匹配）
     */
    public void markCardFailed(String cardId, int errorCode, String errorMessage) {
        LcdSoftBindCardInfoModel model = findModelByCardId(cardId);
        if (model != null) {
            // State 3 is the failed state that bind turns into a visible error icon; the code and
            // message are kept on the model so the retry click can show the message.
            model.setState(3);
            model.setErrorCode(errorCode);
            model.setErrorMessage(errorMessage);
            // The whole list is redrawn even though only one model changed.
            notifyDataSetChanged();
        }
    }

    /**
     * 将指定 card 的状态设为 4
     */
    public void markCardSyncing(String cardId) {
        // An unknown or null id is ignored silently and no redraw happens.
        LcdSoftBindCardInfoModel model = findModelByCardId(cardId);
        if (model != null) {
            model.setState(4);
            notifyDataSetChanged();
        }
    }

    /**
     * 检查是否没有卡片处于状态 3（失败）或 5
     */
    public boolean isAllSettled() {
        // An empty list returns true; states 0, 1 and 4, or any other value except 3 and 5, count
        // as settled.
        for (LcdSoftBindCardInfoModel model : cards) {
            if (model.getState() == 3 || model.getState() == 5) {
                return false;
            }
        }
        return true;
    }

    public class ScreenDeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, idText, stateText, syncText;
        private ImageView statusIcon, errorIcon, syncIcon, pendingIcon;
        /**
         * The model from the last bind; the click handlers read it at tap time because they are
         * attached only once, in the constructor.
         */
        private LcdSoftBindCardInfoModel card;

        public ScreenDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.iv_device_status);
            nameText = itemView.findViewById(R.id.tv_sc_name);
            idText = itemView.findViewById(R.id.tv_sc_id);
            syncText = itemView.findViewById(R.id.tv_sync_text);
            syncIcon = itemView.findViewById(R.id.icon_sync);
            stateText = itemView.findViewById(R.id.tv_sync_state);
            errorIcon = itemView.findViewById(R.id.icon_error);
            pendingIcon = itemView.findViewById(R.id.icon_pending);

            // The handlers are registered once per holder and read the card field, so they stay
            // correct when the holder is recycled for another card.
            errorIcon.setOnClickListener(this::onRetryClicked);
            syncIcon.setOnClickListener(this::onHelpClicked);
        }

        public void bind(LcdSoftBindCardInfoModel card) {
            this.card = card;

            if (card.isOnline()) {
                if (card.getFirmwareVersion().compareTo("1.8.0.0") > 0) {
                    statusIcon.setImageResource(R.drawable.ic_online);
                } else {
                    statusIcon.setImageResource(R.drawable.ic_online_old);
                }
            } else {
                statusIcon.setImageResource(R.drawable.ic_offline);
            }

            nameText.setText(card.getCardName());
            idText.setText(card.getCardId());
            // Error icon only for state 3, pending icon only for state 1, state text only for
            // states 4 or 0; e.g. state 4 shows just the text.
            errorIcon.setVisibility(card.getState() == 3 ? View.VISIBLE : View.GONE);
            pendingIcon.setVisibility(card.getState() == 1 ? View.VISIBLE : View.GONE);
            stateText.setVisibility(card.getState() == 4 || card.getState() == 0 ? View.VISIBLE : View.GONE);
            // The text and colour are set even when the view is hidden, depending only on
            // isMultiScreenSync.
            stateText.setText(card.isMultiScreenSync() ? context.getString(R.string.sync) : context.getString(R.string.syncing));
            stateText.setTextColor(card.isMultiScreenSync() ? context.getResources().getColor(R.color.color_red) : context.getResources().getColor(R.color.color_blue_22));
            // The sync icon and sync text are updated only for auto cards; each branch below shows
            // exactly one of the two.
            if (card.getAuto()) {
                // A null sync-inter-device value shows the help icon instead of text.
                if (card.getSyncInterDevice() == null) {
                    syncIcon.setVisibility(View.VISIBLE);
                    syncText.setVisibility(View.GONE);
                } else if (card.getSyncInterDevice() == 1) {
                    // Modes 1 and 2 render identically: the row at adapter position 0 gets the
                    // external time label and every later row gets the master screen label.
                    if (getAdapterPosition() == 0) {
                        syncText.setText(context.getString(R.string.sync_external_time));
                    } else {
                        syncText.setText(context.getString(R.string.sync_master_screen));
                    }
                    syncIcon.setVisibility(View.GONE);
                    syncText.setVisibility(View.VISIBLE);
                } else if (card.getSyncInterDevice() == 2) {
                    if (getAdapterPosition() == 0) {
                        syncText.setText(context.getString(R.string.sync_external_time));
                    } else {
                        syncText.setText(context.getString(R.string.sync_master_screen));
                    }
                    syncIcon.setVisibility(View.GONE);
                    syncText.setVisibility(View.VISIBLE);
                } else if (!card.getNtpHost().isEmpty()) {
                    syncText.setText(card.getNtpHost());
                    syncIcon.setVisibility(View.GONE);
                    syncText.setVisibility(View.VISIBLE);
                } else {
                    syncIcon.setVisibility(View.VISIBLE);
                    syncText.setVisibility(View.GONE);
                }
            }
        }

        private void onRetryClicked(View view) {
            if (retryListener != null) {
                // The toast shows the failure message stored by markCardFailed before the listener
                // is called.
                ToastUtil.show(card.getErrorMessage());
                retryListener.onRetry(card);
            }
        }

        private void onHelpClicked(View view) {
            ToastUtil.show(context.getString(R.string.device_sync_tip));
        }
    }

    /**
     * Implemented by the screen that re-sends a failed card; it receives the model itself, not a
     * copy.
     */
    public interface OnRetryListener {
        void onRetry(LcdSoftBindCardInfoModel card);
    }
}

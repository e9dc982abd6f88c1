/*
 * Drives a list of display cards during a program send, with each row showing a card's name, id,
 * width*height and a status that depends on its state. The owning code fills the list with
 * setCards, then pushes per-card events through updateProgress, markFailed and markDone. Each of
 * these finds the card by id, changes its fields and redraws every row. The state value chooses
 * the status: 0 shows "0%", 1 a wait icon, 2 a one-decimal percentage, 3 a fail icon, 4 a done
 * icon and 5 a clickable retry label. isAllDone and isNoneActive let the caller judge whether the
 * whole send has settled.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.CardForSendModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.fenvinor.ToastUtil;

public class LcdSendProgramDialogAdapter extends RecyclerView.Adapter<LcdSendProgramDialogAdapter.CardItemViewHolder> {
    /**
     * Owned list of cards. setCards replaces its contents, and the update methods change the model
     * objects held in it in place.
     */
    private final List<CardForSendModel> cards = new ArrayList<>();
    private OnRetryListener listener;

    /**
     * Linear search that returns the first card whose id equals the given one. A null id or an id
     * not in the list yields null, so the update methods then ignore that event.
     */
    private CardForSendModel findCard(String id) {
        if (id == null) return null;
        for (CardForSendModel card : cards) {
            if (id.equals(card.getCardId())) {
                return card;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Returns a new list, so callers cannot add or remove rows here, but its elements are the same
     * model objects that this adapter mutates.
     */
    public List<CardForSendModel> getCardList() {
        return new ArrayList<>(cards);
    }

    /**
     * True only when every card is in state 4; an empty list also gives true.
     */
    public boolean isAllDone() {
        for (CardForSendModel card : cards) {
            if (card.getState() != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no card is in state 0 or 2, meaning every card is waiting, failed, done or ready
     * to retry; an empty list gives true.
     */
    public boolean isNoneActive() {
        for (CardForSendModel card : cards) {
            if (card.getState() == 2 ||
                    card.getState() == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull CardItemViewHolder holder, int position) {
        holder.bind(cards.get(position));
    }

    @NonNull
    @Override
    public CardItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.a_lcd_boot_send_item, parent, false);
        return new CardItemViewHolder(itemView);
    }

    public void setCards(List<CardForSendModel> newCards) {
        cards.clear();
        if (newCards != null) {
            cards.addAll(newCards);
        }
        notifyDataSetChanged();
    }

    public void setRetryListener(OnRetryListener retryListener) {
        listener = retryListener;
    }

    /**
     * Sets the card to state 3 together with its error details; the message stored here is what a
     * tap on the fail icon later shows.
     */
    public void markFailed(String cardId, int code, String message) {
        CardForSendModel card = findCard(cardId);
        if (card != null) {
            card.setState(3);
            card.setErrorCode(code);
            card.setErrorMessage(message);
            notifyDataSetChanged();
        }
    }

    /**
     * A progress report moves the card into state 2 from whatever state it had before.
     */
    public void updateProgress(String cardId, float progress) {
        CardForSendModel card = findCard(cardId);
        if (card != null) {
            card.setState(2);
            card.setProgress(progress);
            notifyDataSetChanged();
        }
    }

    public void markDone(String cardId) {
        CardForSendModel card = findCard(cardId);
        if (card != null) {
            card.setState(4);
            notifyDataSetChanged();
        }
    }

    public class CardItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView idText;
        private TextView sizeText;
        private TextView statusText;
        private ImageView doneIcon;
        private ImageView waitIcon;
        private ImageView failIcon;
        /**
         * Model last bound to this holder. The click handlers read and change it, so they act on
         * whichever card the recycled row shows now.
         */
        private CardForSendModel card;

        public CardItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_card_name);
            idText = itemView.findViewById(R.id.tv_card_id);
            sizeText = itemView.findViewById(R.id.tv_card_size);
            statusText = itemView.findViewById(R.id.tv_percent);
            doneIcon = itemView.findViewById(R.id.iv_done);
            waitIcon = itemView.findViewById(R.id.iv_wait);
            failIcon = itemView.findViewById(R.id.iv_fail);
            // Only the status text and the fail icon take clicks; a tap on the rest of the row
            // does nothing.
            statusText.setOnClickListener(this::onStatusClick);
            failIcon.setOnClickListener(this::onFailClick);
        }

        /**
         * Retry is offered only after the user has opened the error, which moves the card from 3
         * to 5; in any other state the tap is ignored.
         */
        private void onStatusClick(View v) {
            if (card.getState() == 5 && listener != null) {
                listener.onRetry(card);
            }
        }

        /**
         * Shows the stored error message, then sets state 5 so that the rebind hides the fail icon
         * and shows the clickable retry label.
         */
        private void onFailClick(View v) {
            ToastUtil.show(card.getErrorMessage());
            card.setState(5);
            notifyItemChanged(getAdapterPosition());
        }

        private void updateStatus(int state, float progress) {
            // state codes: 2 = sending, 3 = failed, 4 = done, 5 = error shown, can retry
            if (state == 0) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setClickable(false);
                statusText.setText("0%");
            } else if (state == 2) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setClickable(false);
                // Locale.ENGLISH keeps a dot as the decimal separator; for example, a progress of
                // 37.46 displays as "37.5%".
                statusText.setText(String.format(Locale.ENGLISH, "%.1f%%", progress));
            } else if (state == 5) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setClickable(true);
                statusText.setText(R.string.a_boot_send_reconnect);
            } else {
                // States 1, 3 and 4 use INVISIBLE rather than GONE, so the status text keeps its
                // space in the row while an icon takes over.
                statusText.setVisibility(View.INVISIBLE);
            }
            // Each icon matches a single state, so at most one icon is visible at a time.
            doneIcon.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
            failIcon.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
            waitIcon.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }

        public void bind(CardForSendModel model) {
            card = model;
            nameText.setText(model.getCardName());
            idText.setText(model.getCardId());
            // The size shows as width*height, for example 1920*1080.
            String size = model.getWidth() + "*" + model.getHeight();
            sizeText.setText(size);
            updateStatus(model.getState(), model.getProgress());
        }
    }


    /**
     * Receives the card whose retry label was tapped; the adapter does not change that card's
     * state itself.
     */
    public interface OnRetryListener {
        void onRetry(CardForSendModel card);
    }
}

/*
 * A two-segment toggle built from an inflated layout, with the first segment selected at start.
 * The flag first holds the selection. updateColors paints the chosen side with the solid gray
 * background and dark text, and the other side with the faint background and faded text. Clicking
 * the unselected side flips the flag, repaints and notifies the listener. Clicking the selected
 * side does nothing, and setFirst changes the state without notifying.
 */
package cn.fenvinor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SegmentControlView extends LinearLayout implements View.OnClickListener {
    private View mainButton;
    private View secondaryButton;
    /**
     * True when the main (left) segment is selected.
     */
    private boolean first = true;
    private SegmentChangeListener listener;
    private TextView firstTitle;
    private TextView secondTitle;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.segment_control_view, this, true);
        bindViews();
    }

    private void bindViews() {
        mainButton = findViewById(R.id.main_btn_view);
        mainButton.setOnClickListener(this);
        secondaryButton = findViewById(R.id.secondary_btn_view);
        secondaryButton.setOnClickListener(this);
        firstTitle = findViewById(R.id.tv_first_title);
        secondTitle = findViewById(R.id.tv_second_title);
        // Runs at bind time so the first look matches first = true.
        updateColors();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateColors() {
        if (first) {
            mainButton.setBackgroundResource(R.drawable.bg_round_5_rectangle_left_d7d7d7);
            firstTitle.setTextColor(Color.parseColor("#333333"));
            secondaryButton.setBackgroundResource(R.drawable.bg_round_5_rectangle_right_33ffffff);
            secondTitle.setTextColor(Color.parseColor("#33000000"));
        } else {
            mainButton.setBackgroundResource(R.drawable.bg_round_5_rectangle_left_33ffffff);
            firstTitle.setTextColor(Color.parseColor("#33000000"));
            secondaryButton.setBackgroundResource(R.drawable.bg_round_5_rectangle_right_d7d7d7);
            secondTitle.setTextColor(Color.parseColor("#333333"));
        }
    }

    public boolean isFirst() {
        return first;
    }

    /**
     * Repaints but does not call the listener; only clicks notify.
     */
    public void setFirst(boolean first) {
        this.first = first;
        updateColors();
    }

    /**
     * Sets only the texts; their colors stay under updateColors.
     */
    public void setTitles(String first, String second) {
        if (firstTitle != null) {
            firstTitle.setText(first);
        }
        if (secondTitle != null) {
            secondTitle.setText(second);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mainButton)) {
            if (first == false) {
                first = true;

                updateColors();

                if (listener != null) {
                    listener.onSegmentChanged(true);
                }
            }
        } else if (v.equals(secondaryButton)) {
            if (first == true) {
                first = false;

                updateColors();

                if (listener != null) {
                    listener.onSegmentChanged(false);
                }
            }
        }
    }

    public void setListener(SegmentChangeListener listener) {
        this.listener = listener;
    }

    public interface SegmentChangeListener {
        /**
         * Receives the new state: true means the main segment was chosen.
         */
        void onSegmentChanged(boolean first);
    }
}

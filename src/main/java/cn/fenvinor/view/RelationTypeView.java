/*
 * A row of eight inflated item views that acts as a single-choice selector, showing the chosen
 * item with a translucent blue background. The indices exposed to callers do not follow view
 * order: one→0, five→1, two→2, seven→3, three→4, six→5, four→6, eight→7. setSelectedIndex and
 * onClick apply this mapping in opposite directions. setSelectedIndex repaints all eight items
 * without notifying the listener. A click repaints only the old and new items and then reports the
 * index.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class RelationTypeView extends LinearLayout implements View.OnClickListener {
    private View typeOneView;
    private View typeTwoView;
    private View typeThreeView;
    private View typeFourView;
    private View typeFiveView;
    private View typeSixView;
    private View typeSevenView;
    private View typeEightView;
    /**
     * The item currently shown as selected; compared by identity in highlight and onClick.
     */
    private View selectedView;
    private RowItemClickListener listener;

    public interface RowItemClickListener {
        void onRowItemClick(int index);
    }

    public RelationTypeView(Context context) {
        this(context, null);
    }

    public RelationTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.relation_type_row, this, true);
        bindViews();
    }

    private void bindViews() {
        typeOneView = findViewById(R.id.type_one_view);
        typeOneView.setOnClickListener(this);
        typeTwoView = findViewById(R.id.type_two_view);
        typeTwoView.setOnClickListener(this);
        typeThreeView = findViewById(R.id.type_three_view);
        typeThreeView.setOnClickListener(this);
        typeFourView = findViewById(R.id.type_four_view);
        typeFourView.setOnClickListener(this);
        typeFiveView = findViewById(R.id.type_five_view);
        typeFiveView.setOnClickListener(this);
        typeSixView = findViewById(R.id.type_six_view);
        typeSixView.setOnClickListener(this);
        typeSevenView = findViewById(R.id.type_seven_view);
        typeSevenView.setOnClickListener(this);
        typeEightView = findViewById(R.id.type_eight_view);
        typeEightView.setOnClickListener(this);
    }

    public void setRowItemClickListener(RowItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Any index outside 0–6, including negative ones, selects item eight.
     */
    public void setSelectedIndex(int index) {
        if (index == 0) {
            this.selectedView = typeOneView;
        } else if (index == 1) {
            this.selectedView = typeFiveView;
        } else if (index == 2) {
            this.selectedView = typeTwoView;
        } else if (index == 3) {
            this.selectedView = typeSevenView;
        } else if (index == 4) {
            this.selectedView = typeThreeView;
        } else if (index == 5) {
            this.selectedView = typeSixView;
        } else if (index == 6) {
            this.selectedView = typeFourView;
        } else {
            this.selectedView = typeEightView;
        }

        // Every item is repainted because the previously selected one is not tracked here.
        highlight(typeOneView);
        highlight(typeTwoView);
        highlight(typeThreeView);
        highlight(typeFourView);
        highlight(typeFiveView);
        highlight(typeSixView);
        highlight(typeSevenView);
        highlight(typeEightView);
    }

    private void highlight(View targetView) {
        int bgColor;
        if (targetView == selectedView) {
            bgColor = Color.parseColor("#803399ff");
        } else {
            bgColor = Color.TRANSPARENT;
        }

        targetView.setBackgroundColor(bgColor);
    }

    @Override
    public void onClick(View v) {
        // A click on the item that is already selected returns before the listener is called.
        if (v.equals(selectedView)) {
            return;
        }

        // Same translucent blue that highlight uses for the selected item.
        v.setBackgroundColor(Color.parseColor("#803399ff"));
        // selectedView is null until setSelectedIndex has been called or an item is clicked.
        if (selectedView != null) {
            selectedView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        selectedView = v;

        // The inverse of the setSelectedIndex mapping; an id that matches none of the first seven
        // branches gives 7, the index of item eight.
        int  index;
        if (v.getId() == R.id.type_one_view) {
            index = 0;
        } else if (v.getId() == R.id.type_two_view) {
            index = 2;
        } else if (v.getId() == R.id.type_three_view) {
            index = 4;
        } else if (v.getId() == R.id.type_four_view) {
            index = 6;
        } else if (v.getId() == R.id.type_five_view) {
            index = 1;
        } else if (v.getId() == R.id.type_six_view) {
            index = 5;
        } else if (v.getId() == R.id.type_seven_view) {
            index = 3;
        } else  {
            index = 7;
        }

        if (listener != null) {
            listener.onRowItemClick(index);
        }
    }
}

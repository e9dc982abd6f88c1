/*
 * Hosts three CustomListViews side by side with two separator labels, each list backed by a
 * NumberAdapter with 50dp rows. Construction inflates the layout, creates the adapters, lets
 * subclasses set ranges through setupData and only then attaches the adapters. A settled scroll is
 * routed by list reference to one of three protected hooks. The base hooks notify the data-change
 * listener, and subclasses override them to store the value before calling super.
 */
package cn.fenvinor.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fenvinor.view.R;

import adapter.NumberAdapter;

public class ThreeListView extends FrameLayout implements CustomListView.OnScrollEndListener {
    public interface OnDataChangeListener {
        void onDataChanged();
    }

    /**
     * These are protected so subclasses can read values through the adapters and scroll the lists
     * directly.
     */
    protected CustomListView firstList;
    protected CustomListView secondList;
    protected CustomListView thirdList;
    protected TextView splitText1;
    protected TextView splitText2;
    protected NumberAdapter firstAdapter;
    protected NumberAdapter secondAdapter;
    protected NumberAdapter thirdAdapter;

    private OnDataChangeListener dataChangeListener;

    public ThreeListView(Context context) {
        super(context);
        initViews();
    }

    public ThreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThreeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself, so the ids below are found among this
        // FrameLayout's children.
        FrameLayout.inflate(getContext(), R.layout.date_picker_view, this);

        splitText1 = (TextView) findViewById(R.id.txt_split_01);
        splitText2 = (TextView) findViewById(R.id.txt_split_02);
        firstList = (CustomListView) findViewById(R.id.list_view_01);
        secondList = (CustomListView) findViewById(R.id.list_view_02);
        thirdList = (CustomListView) findViewById(R.id.list_view_03);

        firstList.setOnScrollEndListener(this);
        secondList.setOnScrollEndListener(this);
        thirdList.setOnScrollEndListener(this);

        // The adapters exist before setupData runs and are attached after it, so subclass ranges
        // are in place before the lists first ask for items.
        initAdapters();
        setupData();

        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
        thirdList.setAdapter(thirdAdapter);
    }

    private void initAdapters() {
        firstAdapter = new NumberAdapter(getContext());
        secondAdapter = new NumberAdapter(getContext());
        thirdAdapter = new NumberAdapter(getContext());
        //item高度：50dp转换为px
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds dp to pixels: at density 2.0, 50dp gives 100px, and at 1.5 it gives 75px.
        int height = (int) (50 * density + 0.5);
        firstAdapter.setItemHeight(height);
        secondAdapter.setItemHeight(height);
        thirdAdapter.setItemHeight(height);
    }

    /**
     * A hook called during construction; it is empty here, so a plain ThreeListView sets no
     * adapter ranges.
     */
    protected void setupData() { }

    @Override
    public void onScrollEnd(AbsListView v, int position) {
        if (v == firstList) {
            onFirstListScrolled(position);
        } else if (v == secondList) {
            onSecondListScrolled(position);
        } else if (v == thirdList) {
            onThirdListScrolled(position);
        }
    }

    protected void onFirstListScrolled(int position) {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    protected void onSecondListScrolled(int position) {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    protected void onThirdListScrolled(int position) {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
    }

    /**
     * The listener runs after any of the three lists settles, but it is not told which one.
     */
    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public void setSplitText(String splitText) {
        splitText1.setText(splitText);
        splitText2.setText(splitText);
    }
}

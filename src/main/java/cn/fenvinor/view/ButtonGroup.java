/*
 * Segmented horizontal button bar built entirely from XML attributes. The constructor first reads
 * the labels, height, type and flags, then builds one clickable LinearLayout per label, each
 * holding a TextView, with a thin grey line between neighbours. Each item has its own
 * TouchListener: the item is highlighted on press, and on release the listener is told the index.
 * In type 0 the report is given only when the finger lifts inside the item, and all highlights are
 * then cleared. highlight, the touch listeners and setCurrentIndex share currentIndex and
 * rootGroup. rootGroup is set only at the end of buildItems, so it stays null when no labels were
 * found.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroup extends LinearLayout {

    private Context context;
    /**
     * Item height in pixels; 0 means the attribute was absent.
     */
    private int height;
    private String[] labels;
    /**
     * Number of labels, and so of buttons; 0 leaves the group empty.
     */
    private int itemCount = 0;
    private int currentIndex = 0;
    private TouchListener touchListener;
    private boolean changeBackground = true;
    private ButtonGroup.OnItemChangedListener itemChangedListener;
    private int type = 1;//0=click回调单选,1=touch回调单选
    private boolean disabled = false; //不再可用
    /**
     * Points to this view once the items are built; highlight uses it to find the buttons.
     */
    private ButtonGroup rootGroup;

    public ButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        buildItems(attrs);
    }

    /**
     * Must run after readAttributes, because it depends on labels, itemCount, height and type.
     */
    private void buildItems(AttributeSet attrs) {
        if (itemCount <= 0){
            invalidate();
            return;
        }
        setOrientation(HORIZONTAL);
        // A single LayoutParams instance is shared by every button, so a change to it affects all
        // of them.
        LayoutParams itemLlparams = new LayoutParams(context, attrs);
        // Falls back to 90 px when no height attribute was given.
        itemLlparams.height = height != 0 ? height : 90;
        itemLlparams.width = LayoutParams.MATCH_PARENT;
        // Every item gets the same weight, so they share the width equally; for 4 items each
        // weight is 0.25.
        itemLlparams.weight = 1.0f / itemCount;

        LayoutParams linelp = new LayoutParams(context, attrs);
        linelp.width = LayoutParams.WRAP_CONTENT;
        linelp.height = LayoutParams.MATCH_PARENT;
        for (int i = 0; i < itemCount; i++) {
            // A new listener per item captures that item's index i.
            touchListener = new TouchListener(i);
            LinearLayout btnLinearLayout = new LinearLayout(context);
            // An empty click listener makes the layout clickable, so it consumes ACTION_DOWN and
            // goes on to receive the ACTION_UP that the touch listener acts on.
            btnLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //for disable click action
                }
            });
            btnLinearLayout.setGravity(Gravity.CENTER);
            if (type == 1) {
                btnLinearLayout.setOnTouchListener(touchListener);
            } else {
                btnLinearLayout.setOnTouchListener(touchListener);
            }

            //set default selected background
            if (changeBackground && i == currentIndex) {
                if (itemCount == 1) {
                    btnLinearLayout.setBackgroundResource(R.drawable.button_group_tab_parent_background_current);
                } else if (i == 0) {
                    btnLinearLayout.setBackgroundResource(R.drawable.button_group_tab_left_backgroud_current);
                } else if (i == itemCount - 1) {
                    btnLinearLayout.setBackgroundResource(R.drawable.button_group_tab_left_backgroud_current);
                } else {
                    btnLinearLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                }
            }

            TextView item = new TextView(context);
            // 设置内容
            item.setText(labels[i]);
            if (disabled) {
                item.setTextColor(Color.parseColor("#cccccc"));
            }
            btnLinearLayout.addView(item);
            btnLinearLayout.setLayoutParams(itemLlparams);
            addView(btnLinearLayout);

            //加竖线效果
            if (i < itemCount - 1) {
                TextView line = new TextView(context);
                // The line has no text, so the 1 px padding is what gives it width under
                // WRAP_CONTENT.
                line.setPadding(1, 0, 0, 0);
                line.setLayoutParams(linelp);
                line.setBackgroundColor(Color.parseColor("#cccccc"));
                addView(line);
            }
        }
        setBackgroundResource(R.drawable.button_group_tab_parent_background);
        rootGroup = this;
        invalidate();
    }

    private void readAttributes(AttributeSet attrs) {
        try {
            // Only the CustomButtonsView attributes that are actually set are visited, through
            // getIndex.
            final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomButtonsView, 0, 0);
            int count = styledAttrs.length();
            for (int i = 0; i < count; i++) {
                int attr = styledAttrs.getIndex(i);
                if (attr == R.styleable.CustomButtonsView_namearrays) {
                    int arrayId = styledAttrs.getResourceId(attr, -1);
                    if (arrayId != -1) {
                        try {
                            // If the string-array resource cannot be found, the group is left with
                            // zero items.
                            labels = getResources().getStringArray(arrayId);
                            itemCount = labels.length;
                        } catch (Resources.NotFoundException e) {
                            labels = null;
                            itemCount = 0;
                        }
                    }
                } else if (attr == R.styleable.CustomButtonsView_ischangebackgroud) {
                    changeBackground = styledAttrs.getBoolean(attr, true);
                } else if (attr == R.styleable.CustomButtonsView_names) {
                    // A comma list such as "A,B,C" gives 3 items; null or empty text is ignored.
                    // If both names and namearrays are set, whichever is visited later wins.
                    String names = styledAttrs.getString(attr);
                    if (names != null && !"".equals(names)) {
                        labels = names.split(",");
                        itemCount = labels.length;
                    }
                } else if (attr == R.styleable.CustomButtonsView_height) {
                    height = styledAttrs.getDimensionPixelSize(attr, 90);
                } else if (attr == R.styleable.CustomButtonsView_type) {
                    type = styledAttrs.getInteger(attr, 1);
                } else if (attr == R.styleable.CustomButtonsView_disable) {
                    disabled = styledAttrs.getBoolean(attr, false);
                }
            }
            styledAttrs.recycle();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    public void setOnItemChangedListener(ButtonGroup.OnItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    /**
     * @param btnGroup 所有按钮所在LinearLayout
     */
    public void clearBackgrounds(ButtonGroup btnGroup) {
        // Children are chosen by class name so that only the button layouts are kept and the
        // TextView separator lines are skipped.
        List<LinearLayout> lls = new ArrayList<LinearLayout>();
        int count = btnGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View o = btnGroup.getChildAt(i);
            if (o.getClass().getName().toLowerCase().contains("linearlayout")) {
                LinearLayout ll = (LinearLayout) o;
                lls.add(ll);
            }
        }
        for (int i = 0; i < lls.size(); i++) {
            // Fully transparent, which removes every highlight.
            lls.get(i).setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * 获取选中的Item序号
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Sets currentIndex and repaints the backgrounds, without calling the listener. With
     * separators left out, list positions match button indices: children [b0, line, b1, line, b2]
     * give lls = [b0, b1, b2]. With 3 items, index 0 gets the left drawable, 2 the right drawable
     * and 1 the flat #f0f0f0; every other item is cleared.
     */
    public void highlight(ButtonGroup btnGroup, int index) {
        currentIndex = index;
        List<LinearLayout> lls = new ArrayList<LinearLayout>();
        int count = btnGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View o = btnGroup.getChildAt(i);
            if (o.getClass().getName().toLowerCase().contains("linearlayout")) {
                LinearLayout ll = (LinearLayout) o;
                lls.add(ll);
            }
        }

        for (int i = 0; i < lls.size(); i++) {
            LinearLayout ll = lls.get(i);
            if (i == currentIndex) {
                if (itemCount == 1) {
                    ll.setBackgroundResource(R.drawable.button_group_tab_parent_background_current);
                } else if (i == 0) {
                    ll.setBackgroundResource(R.drawable.button_group_tab_left_backgroud_current);
                } else if (i == itemCount - 1) {
                    ll.setBackgroundResource(R.drawable.button_group_tab_right_background_current);
                } else {
                    ll.setBackgroundColor(Color.parseColor("#f0f0f0"));
                }
            } else {
                ll.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Changes the highlight only; OnItemChangedListener is not called.
     */
    public void setCurrentIndex(int index) {
        highlight(rootGroup, index);
    }

    /**
     * Per-item touch handler that holds the index of its item; downX and downY actually hold the
     * release position.
     */
    private class TouchListener implements OnTouchListener {

        private float downX;
        private float downY;
        private boolean outside = false;
        private int index;

        public TouchListener(int i) {
            index = i;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // disabled: ignore touches
            if (disabled) {
                // Returning false with no highlight means a disabled group never changes
                // selection.
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The item is highlighted on press, before any release.
                    highlight(rootGroup, index);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    downX = event.getX();
                    downY = event.getY();
                    // Coordinates are relative to the item. With width 100, a release at x = −5 or
                    // x = 120 counts as outside.
                    outside = downX < 0 || downX > v.getWidth() || downY < 0 || downY > v.getHeight();
                    //for single seleted touch
                    if (type == 1) {
                        // Type 1 reports the item even when the finger lifted outside it.
                        if (itemChangedListener != null) {
                            itemChangedListener.onItemSelected(index);
                        }
                    } else if (type == 0) {
                        //for click selected
                        if (itemChangedListener != null) {
                            if (!outside) {
                                itemChangedListener.onItemSelected(index);
                            }
                        }
                        // In click mode nothing stays highlighted after release.
                        clearBackgrounds(rootGroup);
                    }

                    break;
                }
            }
            // Never consumes the event, so the view's own clickable handling still runs.
            return false;
        }
    }


    public interface OnItemChangedListener {
        void onItemSelected(int index);
    }
}

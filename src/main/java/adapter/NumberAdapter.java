/*
 * Supplies a ListView with a column of two-digit numbers that seems endless. setRange fixes the
 * bounds, getCount reports Integer.MAX_VALUE, and getItem folds any position back into min..max.
 * getView builds or reuses a centred TextView whose height comes from itemHeight.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * Endless list of the numbers min..max for the date and time wheels: position p shows
 * min + p % count, so the list wraps in both directions.
 */
public class NumberAdapter extends BaseAdapter {
    private final Context context;
    private int min;
    private int max;
    /**
     * Applied only when getView creates a new TextView, so set it before the list first asks for
     * views; recycled views keep the height they were made with.
     */
    private int itemHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    public NumberAdapter(Context context) {
        this.context = context;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        // When max < min the count is 0, so the list never calls getItem, where max - min + 1
        // would be 0 or negative. With the defaults min = max = 0, every position shows 0.
        return max < min ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Integer getItem(int position) {
        // Example with min 1 and max 12: position 25 gives 25 % 12 = 1, so the item is 2.
        return min + position % (max - min + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setTextColor(0xff333333);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Locale.US keeps ASCII digits whatever the phone's locale; 5 prints as "05".
        textView.setText(String.format(Locale.US, "%02d", getItem(position)));
        return textView;
    }
}

/*
 * A search box inflated from a layout that holds an edit field, a clear icon and a search button.
 * The listener is called only from the search button or the clear icon, not on each keystroke.
 * Typing only toggles the clear icon, which is visible while the field holds text. Clearing
 * empties the field and reports an empty search.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class KeywordSearchView extends LinearLayout implements TextWatcher {

    private ImageView clearImage;
    private EditText searchEdit;
    private OnSearchListener searchListener;

    public KeywordSearchView(Context context) {
        this(context, null);
    }

    public KeywordSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so bindViews can find the children with
        // findViewById. Inflation must come before bindViews, and bindViews before
        // applyAttributes, which sets the hint on the edit field.
        LayoutInflater.from(context).inflate(R.layout.keyword_search_view, this, true);
        bindViews();
        applyAttributes(context, attrs);
    }

    private void clearText() {
        // Setting empty text also triggers afterTextChanged, which hides the clear icon.
        searchEdit.setText("");
        clearImage.setVisibility(INVISIBLE);
        if (searchListener != null) {
            searchListener.onSearch("");
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeywordSearchView);
        try {
            // The hint is set only when the attribute is present; otherwise the layout's own hint
            // stays.
            if (typedArray.hasValue(R.styleable.KeywordSearchView_hint_txt)) {
                searchEdit.setHint(typedArray.getString(R.styleable.KeywordSearchView_hint_txt));
            }
        } finally {
            typedArray.recycle();
        }
    }

    private void bindViews() {
        searchEdit = findViewById(R.id.search_content_text);
        searchEdit.addTextChangedListener(this);
        clearImage = findViewById(R.id.clear_img);
        clearImage.setVisibility(INVISIBLE);
        clearImage.setOnClickListener(this::onClearClick);
        findViewById(R.id.search_button_txt).setOnClickListener(this::onSearchClick);
    }

    private void onClearClick(View view) {
        clearText();
    }

    private void onSearchClick(View view) {
        notifySearch();
    }

    private void notifySearch() {
        if (searchListener != null) {
            searchListener.onSearch(searchEdit.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces count as text, so a field holding only spaces still shows the clear icon.
        boolean isEmpty = TextUtils.isEmpty(s.toString());
        clearImage.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
    }

    public void setClickSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public String getContentText() {
        return searchEdit.getText().toString();
    }

    public interface OnSearchListener {
        void onSearch(String content);
    }
}

/*
 * A search bar with back and search buttons above two stacked slots, one for recommendations and
 * one for results; the host fills them through setRecommendView and setResultView. The search
 * button and the keyboard's search action both run search. For a non-empty keyword, search hides
 * the keyboard and switches to the result slot, and it always passes the keyword to onClickSearch.
 * Clearing the box switches back to recommendations. The host learns of switches through
 * onResultViewVisibleChanged, which fires only when the result slot really changes state.
 */
package com.jalvatro.dogthree.view.search.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalvatro.dogthree.R;

/**
 * Search box with a back button and two slots: the recommendation view, shown while no search
 * was made or the box is empty, and the result view, shown once a keyword is searched.
 */
public class SearchPage extends LinearLayout {

    public EditText searchEdit;
    public View backButton;
    public View searchButton;
    public FrameLayout recommendContainer;
    public FrameLayout resultContainer;
    /**
     * The listeners are optional; each is checked for null before use.
     */
    public OnClickSearch onClickSearch;
    public OnClickBack onClickBack;
    public OnResultViewVisibleChanged onResultViewVisibleChanged;

    public SearchPage(Context context) {
        this(context, null);
    }

    public SearchPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_search_page, this);
        searchEdit = findViewById(R.id.lsp_edit);
        backButton = findViewById(R.id.lsp_back);
        searchButton = findViewById(R.id.lsp_search);
        recommendContainer = findViewById(R.id.lsp_recommend);
        resultContainer = findViewById(R.id.lsp_result);

        backButton.setOnClickListener(v -> {
            if (onClickBack != null) {
                onClickBack.onBack();
            }
        });
        searchButton.setOnClickListener(v -> search());
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action; other actions are left to the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully empty box switches back; removing part of the text leaves the
                // results shown.
                if (s.length() == 0) {
                    showResultView(false);
                }
            }
        });
    }

    /**
     * The keyword is handed on trimmed, empty or not; only a non-empty one shows the result view.
     */
    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        // An empty keyword leaves the keyboard and the slots as they are, but it is still handed
        // to onClickSearch below.
        if (!keyword.equals("")) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            showResultView(true);
        }
        if (onClickSearch != null) {
            onClickSearch.onSearch(keyword);
        }
    }

    private void showResultView(boolean visible) {
        // The state before the change is read first, so the listener fires only on a real switch.
        // With results shown, clearing the box fires onChanged(false); clearing again finds the
        // results already hidden and stays silent.
        boolean shown = resultContainer.getVisibility() == VISIBLE;
        // The two slots are always opposite: one is visible and the other is gone.
        resultContainer.setVisibility(visible ? VISIBLE : GONE);
        recommendContainer.setVisibility(visible ? GONE : VISIBLE);
        if (shown != visible && onResultViewVisibleChanged != null) {
            onResultViewVisibleChanged.onChanged(visible);
        }
    }

    public void setRecommendView(View view) {
        // Any earlier view is removed, so the slot holds one child that fills it.
        recommendContainer.removeAllViews();
        recommendContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setResultView(View view) {
        resultContainer.removeAllViews();
        resultContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnClickSearch(OnClickSearch onClickSearch) {
        this.onClickSearch = onClickSearch;
    }

    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }

    public void setOnResultViewVisibleChanged(OnResultViewVisibleChanged listener) {
        this.onResultViewVisibleChanged = listener;
    }

    public interface OnClickSearch {
        void onSearch(String keyword);
    }

    public interface OnClickBack {
        void onBack();
    }

    public interface OnResultViewVisibleChanged {
        void onChanged(boolean isVisible);
    }
}

/*
 * Search bar view that inflates item_searchnum, sizes its search icon and clear button from the
 * screen width, and sets its dark or light theme once at construction. Typing in the field is
 * debounced, and the current text then goes to the registered SearchResultListener. The clear
 * button empties the field, which takes the same path and reports an empty query.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import app.dialer.util.CallSettings;

public class LayoutSearch extends LinearLayout implements View.OnClickListener, TextWatcher {
    private EditText searchEdit;
    private Handler handler;
    private ImageView clearButton;
    private SearchResultListener listener;

    public LayoutSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusableInTouchMode(true);
        boolean contactThemeNight = CallSettings.isDarkMode(getContext());
        this.handler = new Handler();
        // Inflated without a parent, so the root's layout attributes are dropped and the
        // LayoutParams passed to addView below apply instead.
        View viewBar = LayoutInflater.from(getContext()).inflate(R.layout.item_searchnum, null);
        setOrientation(HORIZONTAL);
        // The bar height and the icon widths are 9.7% of the screen width. On a 1080 px screen
        // that is 104 px, with padding of 104 / 3.2 = 32 px on each side.
        int widthSearch = (int) (getResources().getDisplayMetrics().widthPixels * 9.7f / 100.0f);
        ImageView searchImage = viewBar.findViewById(R.id.im_search);
        int searchPadding = (int) (widthSearch / 3.2f);
        searchImage.setPadding(searchPadding, searchPadding, searchPadding, searchPadding);
        searchImage.setLayoutParams(new LinearLayout.LayoutParams(widthSearch, LayoutParams.MATCH_PARENT));
        this.searchEdit = viewBar.findViewById(R.id.edt_search);
        this.searchEdit.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
        this.searchEdit.addTextChangedListener(this);
        this.clearButton = viewBar.findViewById(R.id.im_del);
        this.clearButton.setPadding(searchPadding, searchPadding, searchPadding, searchPadding);
        this.clearButton.setOnClickListener(this);
        this.clearButton.setVisibility(VISIBLE);
        this.clearButton.setLayoutParams(new LinearLayout.LayoutParams(widthSearch, LayoutParams.MATCH_PARENT));
        addView(viewBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, widthSearch));
        // The theme is read only here, so switching dark mode later does not restyle an existing
        // view.
        if (contactThemeNight) {
            setBackgroundResource(R.drawable.serach_dark);
            searchImage.setColorFilter(Color.parseColor("#9a9a9c"));
            this.searchEdit.setHintTextColor(Color.parseColor("#87888A"));
            this.searchEdit.setTextColor(Color.WHITE);
            return;
        }
        setBackgroundResource(R.drawable.serach);
        searchImage.clearColorFilter();
        this.searchEdit.setHintTextColor(Color.parseColor("#87888A"));
        this.searchEdit.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // setText("") fires onTextChanged, so the listener gets an empty query 300 ms later.
        if (this.clearButton.getVisibility() == VISIBLE) {
            this.searchEdit.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.clearButton.setVisibility(VISIBLE);
        // Debounce: report the query only after typing pauses
        this.handler.removeCallbacks(this.searchRunnable);
        // For example, typing "abc" with less than 300 ms between keys cancels the first two
        // posts, so onSearch runs once with "abc".
        this.handler.postDelayed(this.searchRunnable, 300);
    }

    /**
     * Until a listener is set, searchRunnable does nothing, so queries typed before then are
     * dropped.
     */
    public void setSearchResult(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field when it runs, so it reports the latest text rather than the text of
            // the change that posted it.
            if (LayoutSearch.this.listener != null) {
                LayoutSearch.this.listener.onSearch(LayoutSearch.this.searchEdit.getText().toString());
            }
        }
    };

    public interface SearchResultListener {
        void onSearch(String str);
    }
}

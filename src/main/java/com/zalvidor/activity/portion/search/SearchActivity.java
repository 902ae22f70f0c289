/*
 * Runs the goods search screen, which has three views: a panel of hot and recent keywords, a
 * suggestion list filled as the user types, and a container that holds a SearchResultFragment for
 * the chosen keyword. Three loaders with fixed ids feed it: the default keyword, used as hint and
 * fallback; the hot keywords; and completions, restarted on each text change. The search button,
 * keyboard action, suggestion rows and keyword words all end in onSearch. onSearch saves the
 * keyword through ActiveAndroid, hides the panel and suggestions, and swaps in a new result
 * fragment. onInputChange and the completion callback switch the three views back as the text
 * changes.
 */
package com.zalvidor.activity.portion.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.wefika.flowlayout.FlowLayout;
import com.zalvidor.activity.R;
import com.zalvidor.activity.category.CategoryLoader;
import com.zalvidor.activity.portion.search.model.SearchComplete;
import com.zalvidor.activity.portion.search.model.SearchDefault;
import com.zalvidor.activity.portion.search.model.SearchHot;
import com.zalvidor.activity.portion.search.model.SearchKey;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.DigestUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 商品搜索：默认与热门关键字、搜索历史、输入联想，搜索结果在下方列表中显示。
 */
public class SearchActivity extends BaseActivity {
    /**
     * Each loader is looked up by its id in the activity's LoaderManager, so the ids must differ.
     * LOADER_COMPLETE is the only one that is restarted or destroyed.
     */
    private static final int LOADER_DEFAULT = 0;
    private static final int LOADER_HOT = 1;
    private static final int LOADER_COMPLETE = 2;
    /**
     * Caps the history rows drawn, not the records stored. With 15 saved keywords, only the newest
     * 10 appear.
     */
    private static final int HISTORY_MAX = 10;

    private EditText mInput;
    private View mPanel, mResult;
    private FlowLayout mHot;
    private LinearLayout mHistory;
    private ListView mSuggest;
    private CompleteAdapter mAdapter;
    /**
     * Set while the box is filled by a search, so that the text change does not ask for suggestions.
     */
    private boolean mFilling = false;
    /**
     * The default keyword's SearchKey, searched when the box is left empty.
     */
    private String mDefaultKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        applyHomeAsUpIndicator();

        mInput = (EditText) findViewById(R.id.search_et);
        mPanel = findViewById(R.id.search_panel);
        mResult = findViewById(R.id.ordinary_container);
        mHot = (FlowLayout) findViewById(R.id.flow_layout);
        mHistory = (LinearLayout) findViewById(R.id.ordinary_content);
        mSuggest = (ListView) findViewById(R.id.ordinary_list);
        mAdapter = new CompleteAdapter(this);
        mSuggest.setAdapter(mAdapter);
        mSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped suggestion searches its key, not the count text shown beside it.
                onSearch(mAdapter.getItem(position).key);
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The raw text goes in; onSearch trims it and falls back to the default keyword.
                onSearch(mInput.getText().toString());
            }
        });
        findViewById(R.id.ordinary_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Removes every stored SearchKey row, then redraws so the emptied history shows at
                // once.
                new Delete().from(SearchKey.class).execute();
                onDisplayHistory();
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves any other
                // action to its usual handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(mInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while onSearch writes the box, because otherwise that write would hide
                // the results just shown. The text is trimmed, so input of only spaces counts as
                // empty.
                if (!mFilling) {
                    onInputChange(s.toString().trim());
                }
            }
        });

        // History is read from the local table and drawn at once, while the default and hot
        // keywords arrive later through their loaders.
        onDisplayHistory();
        getSupportLoaderManager().initLoader(LOADER_DEFAULT, null, new DefaultCallbacks());
        getSupportLoaderManager().initLoader(LOADER_HOT, null, new HotCallbacks());
    }

    /**
     * An empty box goes back to the keywords; any other input hides the results and asks for
     * suggestions.
     */
    private void onInputChange(String input) {
        // Any edit hides the results of the previous search.
        mResult.setVisibility(View.GONE);
        if (TextUtils.isEmpty(input)) {
            // Destroying the completion loader drops any request still running, so a late answer
            // cannot bring the list back over the panel.
            getSupportLoaderManager().destroyLoader(LOADER_COMPLETE);
            mSuggest.setVisibility(View.GONE);
            mPanel.setVisibility(View.VISIBLE);
        } else {
            Bundle args = new Bundle();
            args.putString("input", input);
            // restartLoader replaces the loader for each new input, so only suggestions for the
            // latest text are delivered. initLoader would keep the loader made for the first
            // input.
            getSupportLoaderManager().restartLoader(LOADER_COMPLETE, args, new CompleteCallbacks());
        }
    }

    /**
     * A blank keyword searches the default keyword, or nothing when none is loaded; any other is
     * kept in the history and its goods replace the list below.
     */
    private void onSearch(String keyword) {
        // Worked case: "  " trims to "". If the default loader has given "shoes", the search runs
        // on "shoes"; otherwise a toast is shown and nothing else changes.
        String key = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(mDefaultKey)) {
            key = mDefaultKey;
        }
        if (TextUtils.isEmpty(key)) {
            showToast(R.string.search_input_empty);
            return;
        }
        // Stops suggestions first, so that a pending completion result cannot reopen the list over
        // the results.
        getSupportLoaderManager().destroyLoader(LOADER_COMPLETE);
        // afterTextChanged runs inside setText, so the flag must be raised before it and cleared
        // right after. The caret is then put at the end of the key.
        mFilling = true;
        mInput.setText(key);
        mInput.setSelection(key.length());
        mFilling = false;
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);

        // onSaveHistory also redraws the history, so the panel already lists this keyword when it
        // returns.
        onSaveHistory(key);
        LaunchTraceService.executeSearch(this, key);

        mSuggest.setVisibility(View.GONE);
        mPanel.setVisibility(View.GONE);
        mResult.setVisibility(View.VISIBLE);
        // A fresh fragment replaces the old one on every search, so each keyword starts from its
        // first page.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.ordinary_container, SearchResultFragment.instance(key)).commit();
    }

    /**
     * Finds the stored keyword whose key_code equals the MD5 digest of its text. A match is
     * refreshed and saved again instead of being added as a second record; a miss becomes a new
     * SearchKey. Either way the history is redrawn.
     */
    private void onSaveHistory(String key) {
        SearchKey record = new Select().from(SearchKey.class).
                where("key_code = ?", DigestUtils.md5(key)).executeSingle();
        if (record == null) {
            record = new SearchKey();
            record.setKey(key);
        } else {
            record.refresh();
        }
        record.save();
        onDisplayHistory();
    }

    /**
     * The latest searches first.
     */
    private void onDisplayHistory() {
        // Reads every record, newest search_time first; the loop below keeps at most HISTORY_MAX
        // of them.
        List<SearchKey> keys = new Select().from(SearchKey.class).orderBy("search_time DESC").execute();
        // Cleared first, so each redraw replaces the rows instead of appending to them.
        mHistory.removeAllViews();
        for (int i = 0; i < keys.size() && i < HISTORY_MAX; i++) {
            mHistory.addView(onCreateWord(mHistory, keys.get(i).word));
        }
    }

    /**
     * Inflated with attachToRoot false so the caller adds it. The same view serves history rows
     * and hot keywords, and a tap searches the word exactly as shown.
     */
    private View onCreateWord(ViewGroup parent, final String word) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.adapter_search_word, parent, false);
        view.setText(word);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onSearch(word);
            }
        });
        return view;
    }

    private class DefaultCallbacks implements LoaderManager.LoaderCallbacks<LoadResult<SearchDefault>> {
        @Override
        public Loader<LoadResult<SearchDefault>> onCreateLoader(int id, Bundle args) {
            return new CategoryLoader.DefaultLoader(SearchActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<LoadResult<SearchDefault>> loader, LoadResult<SearchDefault> data) {
            // The hint changes only for non-empty text. The fallback key, however, is taken
            // whenever data arrives, even when it is blank, in which case onSearch cannot use it.
            // A null result leaves both the hint and the key as they were.
            if (data.data != null && !TextUtils.isEmpty(data.data.DisplayText)) {
                mInput.setHint(data.data.DisplayText);
            }
            if (data.data != null) {
                mDefaultKey = data.data.SearchKey;
            }
        }

        @Override
        public void onLoaderReset(Loader<LoadResult<SearchDefault>> loader) {
        }
    }

    private class HotCallbacks implements LoaderManager.LoaderCallbacks<LoadResult<SearchHot>> {
        @Override
        public Loader<LoadResult<SearchHot>> onCreateLoader(int id, Bundle args) {
            return new CategoryLoader.HotLoader(SearchActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<LoadResult<SearchHot>> loader, LoadResult<SearchHot> data) {
            // Cleared before adding, so a delivered result never doubles the words. A missing or
            // empty list leaves the flow empty.
            mHot.removeAllViews();
            if (data.data != null && data.data.keys != null && !ListUtils.isEmpty(data.data.keys.key)) {
                for (String word : data.data.keys.key) {
                    mHot.addView(onCreateWord(mHot, word));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoadResult<SearchHot>> loader) {
        }
    }

    private class CompleteCallbacks implements LoaderManager.LoaderCallbacks<LoadResult<SearchComplete>> {
        @Override
        public Loader<LoadResult<SearchComplete>> onCreateLoader(int id, Bundle args) {
            // The input comes from the bundle built in onInputChange.
            return new CategoryLoader.CompleteLoader(SearchActivity.this, args.getString("input"));
        }

        @Override
        public void onLoadFinished(Loader<LoadResult<SearchComplete>> loader, LoadResult<SearchComplete> data) {
            List<SearchComplete.CompleteItem> list = data.data != null ? data.data.getList() : null;
            // An empty or null answer clears the list, which hides it and shows the keyword panel
            // instead. Any suggestion hides the panel. The result container is left as
            // onInputChange set it.
            mAdapter.clear();
            if (!ListUtils.isEmpty(list)) {
                mAdapter.addAll(list);
            }
            mSuggest.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            mPanel.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<LoadResult<SearchComplete>> loader) {
        }
    }

    /**
     * A suggested keyword with how many goods it finds.
     */
    private static class CompleteAdapter extends ArrayAdapter<SearchComplete.CompleteItem> {
        CompleteAdapter(Context context) {
            // text1 is passed as the field so that ArrayAdapter's own binding fills a view that
            // exists. getView then overwrites text1 with the key and fills text2.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            SearchComplete.CompleteItem item = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.key);
            ((TextView) view.findViewById(android.R.id.text2)).setText(item.count_desc);
            return view;
        }
    }
}

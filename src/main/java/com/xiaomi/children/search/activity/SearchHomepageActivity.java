/*
 * Runs the search home page: a title bar for typed searches and the filter screen, a horizontal
 * row of up to five recent keywords, and a feed fragment below them. Searches from the title bar,
 * a history chip, the feed fragment or a SearchEvent all pass through addToHistory, which reorders
 * the in-memory list, queues a write of it to a private file and refreshes the row. All of these
 * except the event then open SearchResultActivity with a type that tells where the search came
 * from. onCreate must bind views, then set them up, then load the saved history, because loading
 * fills the adapter that initViews creates.
 */
package com.xiaomi.children.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.search.constant.SearchConstants;
import com.xiaomi.children.kidszone.KidsZoneInitializer;
import com.xiaomi.children.search.adapter.SearchHistoryAdapter;
import com.xiaomi.children.search.event.SearchEvent;
import com.xiaomi.children.search.fragment.SearchFeedFragment;
import com.xiaomi.children.search.widget.SearchTitleView;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.ThreadKt;
import com.xiaomi.statistic.param.TrackEventBuilder;

import router.api.annotation.Route;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

@Route(path = "/search")
public class SearchHomepageActivity extends AppActivity implements SearchFeedFragment.SearchListener {

    private static final String TAG = "SearchHomepage";
    @BindView(R.id.v_search_title)
    SearchTitleView mTitle;
    /**
     * Newest first and capped at MAX_HISTORY_SIZE entries; the file writes serialize this list,
     * and it is handed to the adapter on each refresh.
     */
    private ArrayList<String> historyKeywords = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;

    @BindView(R.id.search_ll_history)
    LinearLayout mHistoryContent;
    @BindView(R.id.search_rv_history_word)
    RecyclerView mRvSearchWord;
    @BindView(R.id.ll_search_clear)
    RoundLinearLayout mLlClear;

    private static final int MAX_HISTORY_SIZE = 5;
    private static final String HISTORY_FILE_NAME = "history_key_file";

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    protected void initViews() {
        mTitle.setItemClickListener(new SearchTitleView.SearchTitleListener() {
            @Override
            public void onSearch(String key) {
                addToHistory(key);
                // Typed searches open results as TYPE_FOUR, history taps use TYPE_THREE and feed
                // searches use TYPE_TWO; the type travels to the result screen and into its search
                // event.
                openSearchResult(key, SearchConstants.SearchType.TYPE_FOUR);
                trackSearchClick(key, false);
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onFilter() {

                Router.getInstance().newBuilder("/filter").navigate();

                trackFilterClick();
            }
        });


        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The keyword is read before addToHistory runs, because that call moves it to the
                // front and position would then point at a different entry.
                String item = historyAdapter.getData().get(position);
                openSearchResult(item, SearchConstants.SearchType.TYPE_THREE);
                addToHistory(item);
                trackSearchClick(item, true);
            }
        });
        mRvSearchWord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvSearchWord.setAdapter(historyAdapter);


        SearchFeedFragment fragment = new SearchFeedFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.search_fl_container, fragment);
        // Attaches the feed fragment synchronously, even if state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }


    private void observeSearchEvents() {
        LiveEventBus.get(SearchEvent.class).observe(this, new Observer<SearchEvent>() {
            @Override
            public void onChanged(@Nullable SearchEvent searchEvent) {
                // Only the history is updated here; no result screen is opened.
                if (searchEvent != null) {
                    addToHistory(searchEvent.getKeyword());
                }
            }
        });
    }


    @OnClick(R.id.ll_search_clear)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_search_clear) {
            clearHistory();
        }
    }

    private void clearHistory() {
        // Queued on the same serial executor as the history writes, so the file is emptied after
        // any write already waiting and cannot be overwritten by it.
        ThreadKt.executeSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream fos = openFileOutput(HISTORY_FILE_NAME, Context.MODE_PRIVATE);
                    fos.write("".getBytes());
                    fos.close();
                } catch (IOException e) {
                    Logger2.error(TAG, e.getMessage());
                }
            }
        });
        // Screen and memory are cleared right away without waiting for the file; the history block
        // turns INVISIBLE and keeps its space, while the clear button becomes GONE.
        mHistoryContent.setVisibility(View.INVISIBLE);
        historyAdapter.getData().clear();
        historyKeywords.clear();
        mLlClear.setVisibility(View.GONE);
    }


    private void loadHistory() {
        // It appends, so it relies on running once, from onCreate, against the still-empty list.
        historyKeywords.addAll(readHistoryFromFile());
        refreshHistoryView();
    }


    // The history file holds a JSON array of keywords, newest first.
    private ArrayList<String> readHistoryFromFile() {
        ArrayList<String> list = new ArrayList<>(MAX_HISTORY_SIZE + 1);
        FileInputStream fis = null;
        try {
            fis = openFileInput(HISTORY_FILE_NAME);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined with no separator; addToHistory writes the array as a single line.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String result = stringBuilder.toString();
            JSONArray jsonArray = new JSONArray(result);
            // Entries past the fifth are ignored, so a longer file still yields at most five
            // keywords.
            int size = Math.min(jsonArray.length(), MAX_HISTORY_SIZE);
            for (int i = 0; i < size; i++) {
                String keyword = jsonArray.optString(i, null);
                // Indexes for which optString returns null are skipped rather than added.
                if (keyword != null) {
                    list.add(keyword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


    // Moves the keyword to the front, dropping the oldest one when the history is full.
    private void addToHistory(String keyword) {
        // Example with [a, b, c, d, e]: adding c removes it and leaves four, so nothing is dropped
        // and the result is [c, a, b, d, e]; adding f finds five, drops e and gives [f, a, b, c,
        // d].
        historyKeywords.remove(keyword);
        if (CollectionUtils.sizeOf(historyKeywords) >= MAX_HISTORY_SIZE) {
            historyKeywords.remove(CollectionUtils.sizeOf(historyKeywords) - 1);
        }
        historyKeywords.add(0, keyword);

        // Writes run one at a time, in order, so an older list cannot overwrite a newer one. The
        // runnable serializes historyKeywords as it is when it runs; a failed write is only
        // printed and the in-memory history stays updated.
        ThreadKt.executeSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new JSONArray(historyKeywords).toString();
                    FileOutputStream fos = openFileOutput(HISTORY_FILE_NAME, Context.MODE_PRIVATE);
                    fos.write(json.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshHistoryView();
    }


    private void refreshHistoryView() {
        if (CollectionUtils.isNotEmpty(historyKeywords)) {
            mHistoryContent.setVisibility(View.VISIBLE);
            historyAdapter.setNewData(historyKeywords);
            mLlClear.setVisibility(View.VISIBLE);
        } else {
            mHistoryContent.setVisibility(View.INVISIBLE);
            mLlClear.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSearch(String key) {
        addToHistory(key);
        openSearchResult(key, SearchConstants.SearchType.TYPE_TWO);
    }


    /**
     * The keyword and type go out under the extras "key_search" and "key_search_type", which
     * SearchResultActivity reads back.
     */
    private void openSearchResult(String key, @SearchConstants.SearchType int type) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("key_search", key);
        intent.putExtra("key_search_type", type);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_homepage);
        ButterKnife.bind(this);
        // The empty check keeps a null source away from equals; a kids_zone source runs the
        // KidsZoneInitializer setup before the views are built.
        if (!TextUtils.isEmpty(this.source)) {
            if (source.equals("kids_zone")) {
                KidsZoneInitializer.init(this);
                KidsZoneInitializer.closeTransitionActivity();
            }
        }
        // Order matters: initViews needs the views bound above, and loadHistory calls
        // refreshHistoryView, which uses the adapter created in initViews.
        initViews();
        observeSearchEvents();
        loadHistory();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private void trackSearchClick(String keyword, boolean isHistory) {
        String id = "115.15.5.1.2992";
        // History taps and typed searches report under different tip ids.
        if (isHistory) {
            id = "115.15.4.1.2991";
        }
        new TrackEventBuilder()
                .setTip(id)
                .setElementName(keyword)
                .setElementType("btn")
                .trackClick();
    }

    private void trackFilterClick() {
        new TrackEventBuilder()
                .setTip("115.15.0.1.2993")
                .setElementName("筛选")
                .setElementType("btn")
                .trackClick();
    }

    /**
     * Reports the page together with the two membership states read from VipPageInfo.
     */
    private void trackPageView() {
        new TrackEventBuilder()
                .setBelongPage("搜索页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a result screen logs another page view.
        trackPageView();
    }
}

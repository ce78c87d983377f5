/*
 * Turns the CMS feed into the search landing page. It adds a header holding a vertical list of hot
 * search words and points the feed at a fixed search path. onViewCreated builds the header and
 * sets the URLs; each loadData call also asks SearchViewModel for hot words and fills the header
 * list when a result arrives. Tapping a hot word passes it to the host's SearchListener and
 * records a click event with its position. The host context becomes the listener in onAttach.
 */
package com.xiaomi.children.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.cmsfeed.CmsFeedFragment;
import com.xiaomi.children.search.adapter.HotWordAdapter;
import com.xiaomi.children.search.viewmodel.SearchViewModel;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.List;

public class SearchFeedFragment extends CmsFeedFragment {

    /**
     * Set from the host context in onAttach; the null check in the tap callback guards the period
     * before that.
     */
    private SearchListener hotWordListener;
    private HotWordAdapter hotWordAdapter;
    /**
     * Relative path assigned to both baseUrl and feedUrl in onViewCreated.
     */
    private String searchFeedUrl = "/tv/lean/fl/forcode?id=mitu_search";
    private SearchViewModel searchViewModel;

    public interface SearchListener {
        void onSearch(String keyword);
    }

    private void addHotWordHeader() {
        // Inflated with recyclerView as parent only for layout params; the view is not attached
        // here but added to the feed adapter as a header.
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_search_hotword, recyclerView, false);
        RecyclerView hotWordView = headerView.findViewById(R.id.search_rv_hot_word);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        hotWordView.setLayoutManager(layoutManager);
        hotWordAdapter = new HotWordAdapter();
        hotWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the hot-word adapter's own data, not the feed's.
                String keyword = hotWordAdapter.getData().get(position);
                if (hotWordListener != null) {
                    hotWordListener.onSearch(keyword);
                }
                // The position is reported as a decimal string; for example, the third word gives
                // "2".
                reportHotWordClick(keyword, String.valueOf(position));
            }
        });
        hotWordView.setAdapter(hotWordAdapter);
        // -1 and 0 are passed as BaseQuickAdapter's header index and orientation arguments.
        adapter.addHeaderView(headerView, -1, 0);
    }

    private void reportHotWordClick(String keyword, String position) {
        new TrackEventBuilder().setTipAt3("115.15.3.1.2990", position)
                .setElementName(keyword)
                .setElementType("btn")
                .trackClick();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Created on the first load and reused afterwards, scoped to this fragment.
        if (searchViewModel == null) {
            searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        }
        // Each loadData call registers another observer on the LiveData that loadHotWords returns.
        searchViewModel.loadHotWords().observe(this,
                new Observer<Resource<List<String>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<List<String>> response) {
                        // Loading and error updates leave the shown hot words unchanged; only a
                        // finished result replaces the list.
                        if (response.isLoading() || response.isError()) {
                        } else {
                            hotWordAdapter.setNewData(response.data);
                        }
                    }
                }
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SearchListener, or this cast throws
        // ClassCastException on attach.
        hotWordListener = (SearchListener) context;
    }


    @Override
    protected String getExposureId() {
        return "115.15.0.1.3622";
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_search_feed;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.search_rv_feed;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is built here, so hotWordAdapter exists only after the view is created.
        addHotWordHeader();
        // The feed (and its reload from the first page) is requested from searchFeedUrl.
        baseUrl = feedUrl = searchFeedUrl;

        LottieAnimationView backView = view.findViewById(R.id.back_to_start_view);
        // The Lottie view from this layout is handed to the base feed as its back-to-top control.
        setBackToTopView(backView);
    }

    @Override
    protected String getPageId() {
        return "115.15.1.1.2988";
    }

    @Override
    protected String getStatId() {
        return "115.15.1.1.2789";
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }
}

/*
 * Search landing page built on the CMS feed fragment. It points the feed at a fixed hot-word feed
 * path and places a vertical list of hot words as a header of the feed list. The host activity
 * must implement OnHotWordSelectedListener, because onAttach casts the context to it. A tap passes
 * the word to that listener and sends a click event with the word and its position. Hot words load
 * from a fragment-scoped SearchViewModel on each loadData, and only successful results replace the
 * list; loading and error results leave it unchanged.
 */
package com.xiaomi.children.search.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.children.R;
import com.xiaomi.children.cmsfeed.CmsFeedFragment;
import com.xiaomi.children.search.adapter.HotWordAdapter;
import com.xiaomi.children.search.viewmodel.SearchViewModel;
import com.xiaomi.commonlib.http.ApiResult;

import java.util.List;

public class SearchHotWordFragment extends CmsFeedFragment {
    private SearchViewModel viewModel2;
    private String hotWordUrl = "/tv/lean/fl/forcode?id=mitu_search";

    private HotWordAdapter hotWordAdapter;
    private OnHotWordSelectedListener hotWordListener;

    /**
     * Implemented by the host activity, which receives the tapped hot word.
     */
    public interface OnHotWordSelectedListener {
        void onHotWordSelected(String hotWord);
    }

    private void initHotWordList() {
        // Inflated against the feed list without attaching it, so it gets the feed list's layout
        // params before becoming a header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_hotword, recyclerView, false);
        RecyclerView mRvHotWords = view.findViewById(R.id.search_rv_hot_word);
        mRvHotWords.setLayoutManager(new LinearLayoutManager(getContext()));
        hotWordAdapter = new HotWordAdapter();

        hotWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<String> data = hotWordAdapter.getData();
                String hotWord = data.get(position);
                if (hotWordListener != null) {
                    hotWordListener.onHotWordSelected(hotWord);
                }
                // Reported even when no listener is set; the position is sent as a string.
                reportHotWordClick(hotWord, String.valueOf(position));
            }
        });

        mRvHotWords.setAdapter(hotWordAdapter);
        // The hot-word list becomes a header of the feed adapter inherited from the parent.
        adapter.addHeaderView(view, -1, 0);
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected int getListViewId() {
        return R.id.search_rv_feed;
    }

    @Override
    protected String getReportLabel() {
        return "115.15.0.1.3622";
    }

    @Override
    protected String getExposePageId() {
        return "115.15.1.1.2988";
    }

    @Override
    protected String getClickPageId() {
        return "115.15.1.1.2789";
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_search_feed;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Created on the first load and reused by later loads such as reloads.
        if (viewModel2 == null) {
            viewModel2 = ViewModelProviders.of(this).get(SearchViewModel.class);
        }
        // Each call registers a further observer owned by this fragment.
        viewModel2.loadHotWords().observe(this, new Observer<ApiResult<List<String>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<List<String>> result) {
                if (result.isLoading()) {
                    //ignore
                } else if (result.isError()) {
                    //ignore
                } else {
                    // The result replaces the whole list; this relies on initHotWordList having
                    // already created hotWordAdapter.
                    hotWordAdapter.setNewData(result.data);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the interface.
        hotWordListener = (OnHotWordSelectedListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's view setup. Then the feed URL is switched to the hot-word path,
        // and the back-to-top view is handed to the parent.
        initHotWordList();
        feedUrl = hotWordUrl;
        setBackToTopView(view.findViewById(R.id.back_to_start_view));
    }

    private void reportHotWordClick(String hotName, String pos) {
        // The position is passed as the fourth part of the tip.
        new TrackEvents.EventBuilder().setTipByFourth("115.15.3.1.2990", pos)
                .setElementName(hotName)
                .setElementType("btn")
                .trackClick();
    }
}

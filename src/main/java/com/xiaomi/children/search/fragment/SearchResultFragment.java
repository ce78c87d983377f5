/*
 * Shows the results for one keyword taken from the arguments. loadData asks the view model for the
 * search, and the observer maps loading and error results to the state layout. On success it joins
 * the items of every result group into one list and shows that list or the empty state. It also
 * writes the total count into the title bar subtitle and reports a result or no-result event. The
 * first success attaches an exposure tracker to the grid, and its callback reports each exposed
 * item. Taps open the video detail route and report a click, long presses offer blacklisting, and
 * each resume reports a page view.
 */
package com.xiaomi.children.search.fragment;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.SparseArray;

import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.tracking.param.EventParams;
import com.xiaomi.businesslib.utils.ExposureTracker;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.search.constant.SearchConstants;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.search.bean.ResultInfo;
import com.xiaomi.children.search.bean.response.SearchResult;
import com.xiaomi.children.search.viewholder.SearchResultViewHolder;
import com.xiaomi.children.search.viewmodel.SearchViewModel;
import com.xiaomi.commonlib.http.Resource;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFilterFragment {


    /**
     * Search text from the arguments, empty when absent; it is also the title and the asset name
     * in tracking events.
     */
    private String keyword;
    /**
     * Search type from the arguments, 0 when absent; it is sent with the result-state event.
     */
    private int searchType;
    /**
     * Null until the first successful result, then created once.
     */
    private ExposureTracker exposureHelper;

    private void showResults(List<ResultInfo> resultInfos) {
        if (CollectionUtils.isEmpty(resultInfos)) {
            mStateLayout.setState(StatefulFrameLayout.State.EMPTY);
        } else {
            mStateLayout.setState(StatefulFrameLayout.State.SUCCESS);
            adapter.setNewData(resultInfos);
        }
    }

    private void loadResults(String keyword) {
        // initViewModel normally sets this first; the check lets loadResults create it if needed.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        }
        viewModel.loadSearchResult(keyword).observe(this, new Observer<Resource<List<SearchResult>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<SearchResult>> result) {
                if (result.isLoading()) {
                    mStateLayout.setState(StatefulFrameLayout.State.LOADING);
                } else if (result.isError()) {
                    mStateLayout.setState(StatefulFrameLayout.State.FAILED);
                } else {
                    List<ResultInfo> resultInfoList = new ArrayList<>();
                    // Items of every group are joined in order; groups of 3 and 2 items give a
                    // 5-item list whose first three come from the first group.
                    for (int i = 0; i < CollectionUtils.sizeOf(result.data); i++) {
                        List<ResultInfo> items = result.data.get(i).getItems();
                        resultInfoList.addAll(items);
                    }
                    showResults(resultInfoList);
                    int size = CollectionUtils.sizeOf(resultInfoList);
                    String tip = getString(R.string.search_totle_video);
                    // The count fills the string resource's placeholder; for example, 5 results
                    // put 5 into it.
                    String text = String.format(tip, size);
                    mTitleBar.setSubTitle(text);
                    // The event state follows the joined list, so an empty list reports noResult.
                    if (CollectionUtils.isNotEmpty(resultInfoList)) {
                        reportResultState("result");
                    } else {
                        reportResultState("noResult");
                    }
                    // The tracker is created and attached to the list on the first successful
                    // result.
                    if (exposureHelper == null) {
                        exposureHelper = new ExposureTracker();
                        exposureHelper.observeRecyclerScroll(mVideos);
                        exposureHelper.setExposeListener(exposureListener);
                    }
                }
            }
        });
    }

    /**
     * Created with the fragment, before any view exists; it reads the adapter only when called.
     */
    private ExposureTracker.ExposeListener exposureListener = new ExposureTracker.ExposeListener() {
        @Override
        public void onExpose(SparseArray<Integer> exposures) {
            if (exposures != null && adapter != null) {
                List<ResultInfo> indexedData = adapter.getData();
                // The loop bound is the number of entries minus the header count, so with no
                // headers every entry is read.
                int count = exposures.size() - adapter.getHeaderLayoutCount();
                for (int i = 0; i < count; i++) {
                    int pos = exposures.valueAt(i);
                    // Each value is used as an index into the adapter data, and only indexes
                    // inside the data are reported; a value of 10 against 8 items is skipped.
                    if (pos >= 0 && pos < indexedData.size()) {
                        ResultInfo resultInfo = indexedData.get(pos);
                        reportItemExposure(String.valueOf(pos), resultInfo.getId(),
                                resultInfo.getTitle());
                    }
                }
            }
        }
    };

    @Override
    protected void setupAdapter() {
        // Every hit reports the ratio text-image type, so this one registration covers the whole
        // list.
        adapter.registerViewType(ViewTypeConstants.RATIO_TEXT_IMAGE,
                SearchResultViewHolder::new, R.layout.item_ratio_layout);
    }

    @Override
    protected void onBackToTopClicked() {
        super.onBackToTopClicked();
        // Sends an exposure event, not a click, after the base class has scrolled back and reset
        // the offset.
        reportBackToTopExpose();
    }

    @Override
    protected void onItemLongClicked(int position) {
        List<ResultInfo> resultInfos = adapter.getData();
        if (CollectionUtils.isNotEmpty(resultInfos)) {
            ResultInfo resultInfo = resultInfos.get(position);
            // Passes the id as a decimal string, with false as the last argument.
            BlackListHelper.confirmAddMedia(String.valueOf(resultInfo.getId()), resultInfo.getTitle(), activity, false);
        }
    }

    @Override
    protected void onItemClicked(int position) {
        List<ResultInfo> resultInfos = adapter.getData();
        if (CollectionUtils.isNotEmpty(resultInfos)) {
            ResultInfo resultInfo = resultInfos.get(position);
            if (resultInfo != null) {
                // Opens the detail route with the id as a decimal string, then reports the click
                // for the same position.
                Router.getInstance().builder("/vdetail")
                        .withString("mediaId", String.valueOf(resultInfo.getId()))
                        .navigation();
                reportItemClick(String.valueOf(position), resultInfo.getId(), resultInfo.getTitle());
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadResults(keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page view on every resume, not only the first.
        reportPageShow();
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        mTitleBar.setTitle(keyword);
    }

    @Override
    protected void onArgumentsLoaded(Bundle arguments) {
        super.onArgumentsLoaded(arguments);
        // An absent keyword becomes an empty string, which is still searched.
        keyword = arguments.getString("key_search", "");
        searchType = arguments.getInt("key_search_type");
    }

    private void reportBackToTopExpose() {
        EventParams params = new TrackEvents.EventBuilder()
                .setTip("115.16.0.1.4712")
                .getEvent();
        params.putString("element_name", "\u56de1\u5c4f");
        params.putString("element_type", "btn");
        TrackEvents.trackExpose(params);
    }

    private void reportItemClick(String position, long videoId, String videoTitle) {
        // Element ids take the form V/ followed by the numeric id, for example V/42.
        String elementId = "V/" + videoId;
        new TrackEvents.EventBuilder().setTipByFourth("115.16.0.1.2994", position)
                .setAssetName(keyword)
                .setElementType("album")
                .setElementId(elementId)
                .setElementName(videoTitle)
                .trackClick();
    }

    private void reportItemExposure(String position, long videoId, String videoTitle) {
        String elementId = "V/" + videoId;
        // Uses the same element fields as the click event, under an exposure tip with the position
        // as its fourth part.
        new TrackEvents.EventBuilder().setTipByFourth("115.16.0.1.2791", position)
                .setElementType("album")
                .setElementId(elementId)
                .setElementName(videoTitle)
                .setAssetName(keyword)
                .trackExpose();
    }

    private void reportResultState(@SearchConstants.SearchState String state) {
        // The state is one of the SearchState values; the event is sent through trackNonEmpty
        // under the search label.
        new TrackEvents.EventBuilder().setTip("115.15.0.1.2938")
                .putString("state", state)
                .putString("keyword", keyword)
                .putNumber("type", searchType)
                .trackNonEmpty("search");

    }

    private void reportPageShow() {
        new TrackEvents.EventBuilder().setTip("115.16.0.1.2766").trackView();
    }
}

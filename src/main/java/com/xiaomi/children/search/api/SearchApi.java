/*
 * Retrofit endpoints for search hot words, search results and filtered video lists. The two filter
 * calls carry a baseUrlAlias header naming cms, so requests sent through ApiClient can be aimed at
 * a different base URL.
 */
package com.xiaomi.children.search.api;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.children.search.bean.response.SearchResult;
import com.xiaomi.commonlib.http.NetResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SearchApi {
    @GET("/api/search/medias/hotwords")
    Observable<NetResponse<List<String>>> obtainHotWords();

    @GET("/api/search/medias")
    Observable<NetResponse<List<SearchResult>>> obtainSearchResult(@Query("searchword") String key);

    @GET
    @Headers("baseUrlAlias:cms")
    Observable<NetResponse<BlockBean>> obtainFilterInfo(@Url String url);

    /**
     * Paged query: pageno and pagesize pick the page, and landscape is sent as an int flag.
     */
    @GET("/tvservice/moviefilter")
    @Headers("baseUrlAlias:cms")
    Observable<NetResponse<BlockBean>> obtainFilterVideos(
            @Query("edu_goals_ids") String goodIds,
            @Query("pageno") int pageNo,
            @Query("pagesize") int pageSize,
            @Query("landscape") int isLandscape);
}

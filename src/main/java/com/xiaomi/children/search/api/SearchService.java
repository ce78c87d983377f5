/*
 * Retrofit declarations for search: filtered video blocks, filter info, hot words and keyword
 * search. Each call returns an RxJava Observable of a wrapped response.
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

public interface SearchService {

    @Headers({
            "baseUrlAlias:cms"
    })
    @GET("/tvservice/moviefilter")
    Observable<NetResponse<BlockBean>> obtainFilterVideos(@Query("edu_goals_ids") String edu_goals_ids,
                                                          @Query("pageno") int pageno,
                                                          @Query("pagesize") int pagesize,
                                                          @Query("landscape") int landscape);

    //获取筛选数据
    @Headers({
            "baseUrlAlias:cms"
    })
    @GET
    Observable<NetResponse<BlockBean>> obtainFilterInfo(@Url String url);

    @GET("/api/search/hotSearchMedias")
    Observable<NetResponse<List<String>>> obtainQueryHotWord();

    @GET("/api/search/medias/hotwords")
    Observable<NetResponse<List<String>>> obtainHotWords();

    /**
     * The keyword is sent as the searchword query parameter.
     */
    @GET("/api/search/medias")
    Observable<NetResponse<List<SearchResult>>> obtainSearchResult(
            @Query("searchword") String keyWord);
}

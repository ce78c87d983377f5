/*
 * Fetches an interactive class's detail and uploads a scored attempt, and exposes each result to
 * observers as LiveData holding a Resource. loadAiDetail does its work on the background executor
 * and handles callbacks on the main executor. It posts a SUCCESS or ERROR Resource into one
 * MediatorLiveData that the model keeps, so every call feeds the same stream that
 * getAiDetailLiveData returns. submitScore builds a new HttpResource on each call that always
 * fetches. That request sends form fields plus an optional audio part.
 */
package com.xiaomi.children.ai;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.google.gson.JsonElement;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.HttpResource;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Status;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AiClassModel extends BaseViewModel {
    /**
     * Shared by every loadAiDetail call and by getAiDetailLiveData. Each finished request replaces
     * the previous value, so observers only ever see the latest result.
     */
    private MediatorLiveData<Resource<MediaDetailBean>> aiDetailLiveData = new MediatorLiveData<>();

    public LiveData<Resource<MediaDetailBean>> loadAiDetail(long mediaId) {
        // The request starts as soon as this method runs, not when something begins observing.
        // Work runs on the background executor and both callbacks run on the main executor.
        RetrofitManager.getInstance().createService(AiService.class).getAiDetail(mediaId).subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor())).observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(response -> {
                    // A response that arrived but reports failure becomes an ERROR carrying the
                    // server's message and code. A transport failure takes the error callback
                    // below instead, with the Throwable wrapped.
                    if (response.success()) {
                        // postValue hands the value to the main thread for delivery on a later
                        // pass, even though this callback already runs on the main executor.
                        aiDetailLiveData.postValue(new Resource<>(Status.SUCCESS, response.getData(), null));
                    } else {
                        aiDetailLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(response.getMsg(), response.getCode())));
                    }
                }, err -> {
                    aiDetailLiveData.postValue(new Resource<>(Status.ERROR, null, new HttpException(err)));
                });
        // Returns the shared LiveData rather than a per-call one, so an observer that attaches
        // after the result was posted still receives the latest value.
        return aiDetailLiveData;
    }

    public MediatorLiveData<Resource<MediaDetailBean>> getAiDetailLiveData() {
        return aiDetailLiveData;
    }

    /**
     * 上传课程打分结果
     */
    public LiveData<Resource<JsonElement>> submitScore(String mediaId, String ci, String nodeId,
                                                          int score, int stars, File audioFile) {

        // The file is uploaded together with these fields: media id, ci, star count, node id and
        // score.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("id", mediaId);
        requestBody.put("ci", ci);
        requestBody.put("star", stars);
        requestBody.put("nodeid", nodeId);
        requestBody.put("score", score);

        MultipartBody.Part audioPart = null;
        // A null or non-existent file leaves audioPart null, and null is what uploadScore then
        // receives as the file part.
        if (audioFile != null && audioFile.exists()) {
            audioPart = MultipartBody.Part.createFormData("file", audioFile.getName(),
                    RequestBody.create(MediaType.parse("audio/*"), audioFile));
        }

        // Copied into a final local so the anonymous HttpResource below can capture it.
        final MultipartBody.Part finalAudioPart = audioPart;

        HttpResource<JsonElement, JsonElement> request = new HttpResource<JsonElement, JsonElement>() {
            @Override
            protected boolean shouldFetch(JsonElement data) {
                // Always true, so no cached value can short-circuit the upload and each
                // submitScore call sends its own request.
                return true;
            }

            @Override
            protected Observable<NetResponse<JsonElement>> createCall() {
                return RetrofitManager.getInstance().createService(AiService.class)
                        .uploadScore(requestBody, finalAudioPart);
            }
        };
        // Each call returns a new LiveData owned by this HttpResource, unlike the shared one from
        // loadAiDetail.
        return request.asLiveData();
    }
}

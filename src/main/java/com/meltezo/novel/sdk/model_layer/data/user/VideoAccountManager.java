/*
 * Fetches a video account of a given type through VideoAccountApi, using the same singleton and
 * Flowable pattern as the other user managers. The type is wrapped by TypeParams.createType.
 */
package com.meltezo.novel.sdk.model_layer.data.user;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.data.user.api.VideoAccountApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.VideoAccountBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.TypeParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class VideoAccountManager {
    private static VideoAccountManager instance;

    private VideoAccountManager() {

    }

    /**
     * Builds a single instance lazily; the class lock is entered only while that instance is still
     * null.
     */
    public static VideoAccountManager getInstance() {
        if (instance == null) {
            synchronized (VideoAccountManager.class) {
                if (instance == null) {
                    instance = new VideoAccountManager();
                }
            }
        }
        return instance;
    }


    /**
     * 获取视频账号
     */
    public Flowable<DataResponse<VideoAccountBean>> getVideoAccount(int type) {
        // handleResponse is composed before applySchedulers, as in UserInfoManager.getUserInfo, so
        // the scheduler change sits downstream of it.
        return ServiceRegistry.getInstance().getService(VideoAccountApi.class).fetchVideoAccount(TypeParams.createType(type))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }
}

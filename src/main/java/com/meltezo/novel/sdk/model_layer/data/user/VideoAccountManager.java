package com.meltezo.novel.sdk.model_layer.data.user;

import b.a.d_2;

import com.meltezo.novel.sdk.model_layer.data.user.api.VideoAccountApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.VideoAccountBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.TypeParams;
import com.meltezo.novel.sdk.model_layer.net.http.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class VideoAccountManager {
    private static VideoAccountManager instance;

    private VideoAccountManager() {

    }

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
    public d_2<DataResponse<VideoAccountBean>> getVideoAccount(int type) {
        // handleResponse is applied before applySchedulers here, the reverse of most bookshelf and
        // read-record methods. The type is passed to TypeParams.createType without any check.
        return ServiceRegistry.getInstance().createRetrofitService(VideoAccountApi.class).fetchVideoAccount(TypeParams.createType(type))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }
}

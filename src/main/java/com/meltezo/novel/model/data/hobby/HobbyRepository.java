/*
 * Lazily created singleton that submits the user's chosen reading hobby categories through
 * HobbyApi and returns the wrapped server response.
 */
package com.meltezo.novel.model.data.hobby;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.hobby.api.HobbyApi;
import com.meltezo.novel.model.data.hobby.params.HobbyParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.util.List;

public class HobbyRepository {

    private HobbyRepository() {

    }

    /**
     * The nested Holder class creates the single instance the first time this is called.
     */
    public static HobbyRepository getInstance() {
        return Holder.instance;
    }

    /**
     * The list of category ids is turned into request parameters. Scheduling is applied before the
     * result handler, in that order.
     */
    public Flowable<DataResponse<Object>> submitReadHobby(List<String> categoryIds) {
        // Each call builds a fresh request from the given ids; nothing is cached here.
        return ServiceRegistry.getInstance().getService(HobbyApi.class)
                .addOrUpdateHobby(HobbyParams.buildReadHobbyParams(categoryIds))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    private static class Holder {

        private static final HobbyRepository instance = new HobbyRepository();
    }

}

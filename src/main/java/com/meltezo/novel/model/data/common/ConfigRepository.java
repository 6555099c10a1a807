/*
 * Holds the app start configuration in a lazily created singleton and fetches it from the server.
 * fetchConfig returns the cached ConfigBean unless force is set or nothing is cached. A network
 * fetch unwraps the response, stores the bean and copies three of its values into AppSettings and
 * NovelSdk; only then are the schedulers and response handling composed on. fetchUpdate posts the
 * isSet flag and returns the wrapped update response without caching it.
 */
package com.meltezo.novel.model.data.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.meltezo.novel.model.data.common.api.ConfigApi;
import com.meltezo.novel.model.data.common.bean.ConfigBean;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.model.data.common.params.ConfigParams;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.error.ServerException;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class ConfigRepository {

    /**
     * Last fetched config: null until a fetch succeeds, and replaced by each later successful
     * fetch.
     */
    private ConfigBean config;

    private ConfigRepository() {
    }

    /**
     * The nested Holder class initializes on the first call, so the single instance is created on
     * first use under JVM class-initialization rules.
     */
    public static ConfigRepository getInstance() {
        return Holder.instance;
    }

    /**
     * 获取配置信息
     */
    public Flowable<ConfigBean> fetchConfig(boolean force) {
        // Cached path: after a successful fetch, fetchConfig(false) re-emits the stored bean
        // without a network call, while fetchConfig(true) always goes to the server.
        if (EmptyUtils.isNotEmpty(config) && !force) {
            return ViewClicks.just(config);
        }
        return ServiceRegistry.getInstance().getService(ConfigApi.class)
                .fetchAppStart(ConfigParams.buildParams())
                .map(new Function<DataResponse<ConfigBean>, ConfigBean>() {
                    // A missing response or missing data goes to the error callback (RxJava 2 emits no null).
                    @Override public ConfigBean apply(DataResponse<ConfigBean> dataResponse) {
                        if (EmptyUtils.isNotEmpty(dataResponse) && EmptyUtils
                                .isNotEmpty(dataResponse.getData())) {
                            return dataResponse.getData();
                        }
                        throw new ServerException(dataResponse.getCode(), dataResponse.getMessage(), null);
                    }
                })
                .doOnNext(new Consumer<ConfigBean>() {
                    // Each emitted bean updates the cache and copies the ad start times, banner
                    // flag and tab flag into global settings, so later readers of getConfig and
                    // NovelSdk see the same values.
                    @Override public void accept(ConfigBean configBean) {
                        if (EmptyUtils.isNotEmpty(configBean)) {
                            ConfigRepository.this.config = configBean;
                            AppSettings.getInstance().setNewUserPullAdStartTimes(
                                    configBean.getNewUserPullAdStartTimes());
                            NovelSdk.getInstance().setShowAd(configBean.isBannerShow());
                            NovelSdk.getInstance().setTabShow(configBean.isTabShow());
                        }
                    }
                }).compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * Returns null before any fetch has succeeded.
     */
    public ConfigBean getConfig() {
        return config;
    }

    /**
     * isSet is sent as 1 or 0; the response is neither unwrapped nor cached.
     */
    public Flowable<DataResponse<UpdateBean>> fetchUpdate(boolean isSet) {
        return ServiceRegistry.getInstance().getService(ConfigApi.class)
                .fetchAppUpdate(ConfigParams.buildIsSetParams(isSet))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    private static class Holder {

        private static final ConfigRepository instance = new ConfigRepository();
    }

}

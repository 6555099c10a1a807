/*
 * Chooses server addresses: the system property novel.api.url overrides the API base URL, and
 * otherwise NovelSdk's test flag selects the test or production host.
 */
package com.meltezo.novel.sdk.model_layer.network.config;

import com.meltezo.novel.sdk.buseness.NovelSdk;

public class UrlConfig {

    public static String getApiBaseUrl() {
        return System.getProperty("novel.api.url", NovelSdk.getInstance().isTestEnvironment() ? "http://test-web.example" : "https://web.example");
    }

    public static String getDcsUrl() {
        return  NovelSdk.getInstance().isTestEnvironment() ? "http://dcs.example/data/v1?project=novel_test" : "http://dcs.example/data/v1?project=novel";
    }
}

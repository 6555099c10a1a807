/*
 * Builds each web page address by appending a fixed path to UrlConfig.getApiBaseUrl(). Every call
 * reads the base again, so the result follows whichever host UrlConfig returns at that moment.
 */
package com.meltezo.novel.common_business.web;

import com.meltezo.novel.sdk.model_layer.network.config.UrlConfig;

/**
 * The app's own web pages (welfare tasks, sign-in, help), served from the API host.
 */
public class WebUrls {

    public static String getSignUrl() {
        return UrlConfig.getApiBaseUrl() + "/h5/sign.html";
    }

    public static String getWelfareCenterUrl() {
        return UrlConfig.getApiBaseUrl() + "/h5/welfare.html";
    }

    public static String getHelpUrl() {
        return UrlConfig.getApiBaseUrl() + "/h5/help.html";
    }
}

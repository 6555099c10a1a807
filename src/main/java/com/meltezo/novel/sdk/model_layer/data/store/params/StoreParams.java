/*
 * Builds request maps for the store endpoints on top of CommonParams.buildParams, adding the
 * fields each call needs.
 */
package com.meltezo.novel.sdk.model_layer.data.store.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public class StoreParams extends CommonParams {

    public static Map<String, Object> buildCategoryParams(int category) {
        Map<String, Object> paramsMap = buildParams();
        // The same category value is sent under both the category key and the gender key.
        paramsMap.put("category", category);
        paramsMap.put("gender", category);
        return paramsMap;
    }


    public static Map<String, Object> buildTabBookParams(int tabId, int pageNum) {
        Map<String, Object> paramsMap = buildParams();
        // Page size is fixed at 10, and pageNum is passed through unchanged.
        paramsMap.put("pageSize", 10);
        paramsMap.put("tabId", tabId);
        paramsMap.put("pageNum", pageNum);
        return paramsMap;
    }

    public static Map<String, Object> buildCodeParams(int code) {
        Map<String, Object> paramsMap = buildParams();
        paramsMap.put("code", code);
        return paramsMap;
    }
}

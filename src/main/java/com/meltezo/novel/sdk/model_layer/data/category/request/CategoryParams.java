/*
 * Builds the form field maps for category requests on top of the shared fields from CommonParams.
 */
package com.meltezo.novel.sdk.model_layer.data.category.request;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public class CategoryParams extends CommonParams {

    /**
     * Starts from buildParams and adds pageNum, categoryId and progress, overwriting any field of
     * the same name.
     */
    public static Map<String, Object> buildBookParams(int pageNum, int categoryId, String progress) {
        Map<String, Object> params = buildParams();
        params.put("pageNum", pageNum);
        params.put("categoryId", categoryId);
        params.put("progress", progress);
        return params;
    }
}

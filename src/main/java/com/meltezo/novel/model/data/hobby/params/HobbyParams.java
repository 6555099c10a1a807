/*
 * Builds request parameters for the reading-hobby choice on top of the common parameters from
 * CommonParams.
 */
package com.meltezo.novel.model.data.hobby.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.List;
import java.util.Map;

public class HobbyParams extends CommonParams {

    /**
     * The chosen category ids, joined with commas, e.g. "3,7".
     */
    public static Map<String, Object> buildReadHobbyParams(List<String> categoryIds) {
        // Starts from the common parameters every request carries.
        Map<String, Object> params = buildParams();
        StringBuilder builder = new StringBuilder();
        for (String id : categoryIds) {
            // A comma goes only between ids, so ["3", "7"] gives "3,7" and an empty list gives an
            // empty value.
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(id);
        }
        params.put("categoryIds", builder.toString());
        return params;
    }
}

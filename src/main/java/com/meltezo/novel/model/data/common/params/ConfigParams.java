/*
 * Adds an isSet field, 1 for true and 0 for false, to the common parameters from buildParams.
 */
package com.meltezo.novel.model.data.common.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public class ConfigParams extends CommonParams {

    public static Map<String, Object> buildIsSetParams(boolean isSet) {
        Map<String, Object> params = buildParams();
        params.put("isSet", isSet ? 1 : 0);
        return params;
    }

}

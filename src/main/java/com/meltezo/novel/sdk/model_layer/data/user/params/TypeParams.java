/*
 * Returns the base map from buildParams with an integer type added under the key type.
 */
package com.meltezo.novel.sdk.model_layer.data.user.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public final class TypeParams extends CommonParams{
	public static Map<String, Object> createType(int type){
		Map<String, Object> params = buildParams();
		params.put("type",type);
		return params;
	}
}

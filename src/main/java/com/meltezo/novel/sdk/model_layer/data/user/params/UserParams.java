/*
 * Factory methods for request parameter maps built on buildParams, returned either unchanged or
 * with a minute count or a user id added.
 */
package com.meltezo.novel.sdk.model_layer.data.user.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public  final  class UserParams extends CommonParams{

	public static Map<String,Object> create(){
		return buildParams();
	}

	public static Map<String,Object> createMinute(int minute){
		Map<String,Object> params=buildParams();
		params.put("minute",minute);
		return  params;
	}
	public static Map<String, Object> createUserId(String userId) {
		Map<String, Object> params = buildParams();
		// Removes any userId entry from the base map first, so the String passed in is the only
		// value left under that key.
		params.remove("userId");
		params.put("userId", userId);
		return params;
	}
}

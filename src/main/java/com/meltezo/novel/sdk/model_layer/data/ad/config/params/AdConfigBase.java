/*
 * Adds nothing to CommonParams; AdConfigManager calls the inherited static buildParams for the
 * request fields.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.config.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

public class AdConfigBase extends CommonParams {
}

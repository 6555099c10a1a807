/*
 * Subclass of Gson's TypeToken that captures HashMap<String, String> for runtime type lookup.
 */
package com.meltezo.novel.sdk.model_layer.network;

import java.util.HashMap;

class ServiceRegistry$1 extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
}

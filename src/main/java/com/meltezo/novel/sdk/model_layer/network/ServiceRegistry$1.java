package com.meltezo.novel.sdk.model_layer.network;

import java.util.HashMap;

class ServiceRegistry$1 extends com.google.gson.c.a_2<HashMap<String, String>> {
}

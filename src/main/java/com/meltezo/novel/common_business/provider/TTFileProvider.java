/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.meltezo.novel.common_business.provider;

import android.support.v4.content.FileProvider;

public class TTFileProvider extends FileProvider {
}

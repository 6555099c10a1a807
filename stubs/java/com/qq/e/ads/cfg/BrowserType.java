/*
 * Stand-in for the GDT (Tencent ads) SDK's BrowserType, written from the app's calls: where an ad's
 * landing page opens. The stand-in opens no landing page.
 */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}

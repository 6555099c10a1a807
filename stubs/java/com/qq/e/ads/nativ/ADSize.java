/*
 * Stand-in for the GDT (Tencent ads) SDK's ADSize, written from the app's calls: the size asked for
 * an express ad. The placeholder views are sized by the layout params the app gives them.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}

/*
 * Stand-in for the Baidu ad SDK's native error code (shrunk name d_2, as the app calls it).
 */
package com.baidu.a.a;

public enum d_2 {
    /**
     * The stand-in's one failure: no ad for the place id.
     */
    a
}

/*
 * Stand-in for the project's native library com.meltezo.android.jni.NativeJni, which hides a key.
 * The stand-in holds no key: a() throws, so the request signature that uses it stays empty, as the
 * callers already allow.
 */
package com.meltezo.android.jni;

public class NativeJni {

    /**
     * The hidden key.
     */
    public static byte[] a() {
        throw new UnsupportedOperationException("the native key library is not part of this build");
    }
}

/*
 * Stand-in for the Baidu ad SDK's request parameters (shrunk name f, builder f.a_2, as the app calls
 * them). The stand-in downloads nothing, so the download confirm policy has no effect.
 */
package com.baidu.a.a;

public class f {

    private f() {
    }

    public static class a_2 {

        /**
         * Sets the download confirm policy.
         */
        public a_2 a(int downloadAppConfirmPolicy) {
            return this;
        }

        /**
         * Builds the parameters.
         */
        public f a() {
            return new f();
        }
    }
}

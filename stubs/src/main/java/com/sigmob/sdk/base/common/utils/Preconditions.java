// Sigmob SDK (missing part, written from the sigmob request files' calls): argument checks that log and never throw.
package com.sigmob.sdk.base.common.utils;

import com.sigmob.sdk.base.common.logging.SigmobLog;

public class Preconditions {
    public static class NoThrow {
        public static void checkNotNull(Object object) {
            if (object == null) {
                SigmobLog.e("Object can not be null.", new NullPointerException());
            }
        }
    }
}

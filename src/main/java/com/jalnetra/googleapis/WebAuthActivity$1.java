/*
 * Declares a class with no members whose static initializer only passes the class to
 * RT.onClassInit.
 */
package com.jalnetra.googleapis;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.RT;

@ClassMetadata(clazz = 1953694925934574100L, container = 114081359485362027L, user = true)
class WebAuthActivity$1 {
    static {
        RT.onClassInit(WebAuthActivity$1.class);
    }
}

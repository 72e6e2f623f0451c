/* Stand-in for the Probelytics instrumentation runtime's annotation of the same name (stubs/). */
package com.probelytics.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodMetadata {
    long method();
}

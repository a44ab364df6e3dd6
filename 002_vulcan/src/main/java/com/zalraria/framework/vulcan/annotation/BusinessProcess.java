/*
 * Runtime-retained annotation for classes with one required string value, readable through
 * reflection while the program runs.
 */
package com.zalraria.framework.vulcan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.TYPE)
public @interface BusinessProcess {

    String value();
}

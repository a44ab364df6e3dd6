/*
 * Runtime-retained annotation for fields with one required string value, readable through
 * reflection at run time.
 */
package com.zalraria.framework.vulcan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value= RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface Config {

    String value();
}

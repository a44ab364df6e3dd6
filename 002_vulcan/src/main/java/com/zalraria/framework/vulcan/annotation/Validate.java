/*
 * Runtime-retained field annotation with a required string value and an optional errorCode string,
 * empty unless given.
 */
package com.zalraria.framework.vulcan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface Validate {

    String value();

    String errorCode() default "";
}

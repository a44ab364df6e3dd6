/*
 * Runtime-retained class annotation holding one required string, readable by reflection while
 * running.
 */
package com.zalraria.framework.skeleton.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Schedule {
	String value();

}

/*
 * Runtime-retained annotation for methods carrying a ServerMode value, which defaults to
 * ServerMode.DEVELOP when the annotation is written without one.
 */
package com.zalraria.framework.vulcan.annotation;

import com.zalraria.framework.vulcan.define.enumeration.ServerMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.METHOD)
public @interface Develop {
    
    ServerMode value() default ServerMode.DEVELOP;
}

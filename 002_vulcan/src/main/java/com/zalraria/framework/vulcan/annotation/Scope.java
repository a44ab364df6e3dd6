/*
 * Runtime-retained field annotation carrying a SCOPE value; writing it without an argument gives
 * SCOPE.REQUEST.
 */
package com.zalraria.framework.vulcan.annotation;

import com.zalraria.framework.vulcan.define.enumeration.SCOPE;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface Scope {
    
    SCOPE value() default SCOPE.REQUEST;
}

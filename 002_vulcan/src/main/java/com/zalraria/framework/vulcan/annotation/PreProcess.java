/*
 * Method annotation kept at run time; its string value may be omitted, in which case the declared
 * default applies.
 */
package com.zalraria.framework.vulcan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.METHOD)
public @interface PreProcess {
    
    String value() default "ProProcess";
}

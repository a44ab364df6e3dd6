/*
 * Field annotation kept at run time with no elements, so its presence on a field is all it
 * conveys.
 */
package com.zalraria.framework.vulcan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface InputByteStream {

}

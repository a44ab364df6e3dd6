/*
 * Subtype with message-only constructors; its code stays empty and isException stays false.
 */
package com.zalraria.framework.skeleton.define;

public class SkeletonFrameworkErrorException extends SkeletonException {

	
	public SkeletonFrameworkErrorException() {}

	public SkeletonFrameworkErrorException(String msg) {
		super(msg);
	}

}

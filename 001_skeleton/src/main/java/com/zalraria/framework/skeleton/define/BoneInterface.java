/*
 * Contract of three methods, each taking a raw HashMap and returning a String, or throwing
 * SkeletonException.
 */
package com.zalraria.framework.skeleton.define;

import java.util.HashMap;

public interface BoneInterface {

	public abstract String init(HashMap root_Object)
			throws SkeletonException;

	public abstract String execute(HashMap root_Object)
			throws SkeletonException;

	public abstract String destroy(HashMap root_Object)
			throws SkeletonException;
}

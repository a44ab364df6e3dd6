/*
 * Base for the test bones: FailBone, FirstBone and LoopBone extend it and call trace, so every
 * bone appends to the same "trace" list in the shared map, in call order.
 */
package com.zalraria.framework.skeleton.bones;

import com.zalraria.framework.skeleton.define.BoneInterface;
import com.zalraria.framework.skeleton.define.SkeletonException;

import java.util.ArrayList;
import java.util.HashMap;

/** Test bone: records its name in the "trace" list of the parameters, then returns "next" when set. */
public class TraceBone implements BoneInterface {

	/**
	 * The raw HashMap forces the unchecked cast of the stored list.
	 */
	@SuppressWarnings("unchecked")
	protected String trace(HashMap params, String name) {
		if (params != null) {
			// The list is created once and then shared by every later bone.
			params.computeIfAbsent("trace", k -> new ArrayList<String>());
			((ArrayList<String>) params.get("trace")).add(name);
		}
		return null;
	}

	public String init(HashMap params) throws SkeletonException {
		return null;
	}

	public String execute(HashMap params) throws SkeletonException {
		trace(params, "TraceBone");
		// remove makes "next" a one-shot: the bone that takes it clears it.
		return params == null ? null : (String) params.remove("next");
	}

	public String destroy(HashMap params) throws SkeletonException {
		return null;
	}
}

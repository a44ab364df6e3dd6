package com.zalraria.framework.skeleton.bones;

import com.zalraria.framework.skeleton.annotation.Bone;
import com.zalraria.framework.skeleton.define.SkeletonException;

import java.util.HashMap;

/** Test bone "first": its init names TraceBone, which runs nested before its own execute. */
@Bone("first")
public class FirstBone extends TraceBone {

	public String init(HashMap params) throws SkeletonException {
		return "TraceBone";
	}

	public String execute(HashMap params) throws SkeletonException {
		return trace(params, "first");
	}
}

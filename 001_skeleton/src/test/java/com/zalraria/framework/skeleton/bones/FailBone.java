package com.zalraria.framework.skeleton.bones;

import com.zalraria.framework.skeleton.annotation.Bone;
import com.zalraria.framework.skeleton.define.SkeletonException;

import java.util.HashMap;

/** Test bone "fail": throws a SkeletonException, marked as an exception when "isException" is set. */
@Bone("fail")
public class FailBone extends TraceBone {

	public String execute(HashMap params) throws SkeletonException {
		trace(params, "fail");
		throw new SkeletonException("E100", "failed", params != null && params.containsKey("isException"));
	}
}

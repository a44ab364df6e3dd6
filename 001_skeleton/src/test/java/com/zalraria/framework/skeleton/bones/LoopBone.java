package com.zalraria.framework.skeleton.bones;

import com.zalraria.framework.skeleton.annotation.Schedule;
import com.zalraria.framework.skeleton.define.SkeletonException;

import java.util.HashMap;

/** Test schedule bone "loop": names itself as the next bone, so only the depth limit stops it. */
@Schedule("loop")
public class LoopBone extends TraceBone {

	public String execute(HashMap params) throws SkeletonException {
		trace(params, "loop");
		return "loop";
	}
}

/*
 * Registers TraceBone and FailBone, runs the startup sequence and then the stop sequence on one
 * parameter map, and checks both traces and that the loggers are gone after the stop.
 */
package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalraria.framework.skeleton.bones.TraceBone;
import com.zalraria.framework.skeleton.model.BoneModel;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The startup sequence stops at its first failure; the stop sequence runs and closes the logs. */
class StartupStopTest {

	@Test
	void startupStopsAtTheFirstFailureAndStopRunsTheStopSequence() {
		Environment.BONES.put("TraceBone", new BoneModel("TraceBone", TraceBone.class.getName()));
		Environment.BONES.put("fail", new BoneModel("fail", "com.zalraria.framework.skeleton.bones.FailBone"));
		// The second TraceBone entry follows fail and is expected never to run.
		Environment.SEQUENCE_STARTUP.addAll(Arrays.asList("TraceBone", "fail", "TraceBone"));
		Environment.SEQUENCE_STOP.addAll(Arrays.asList("TraceBone", "TraceBone"));
		HashMap<String, Object> params = new HashMap<String, Object>();

		SkeletonEngine.startupFrameWork(params);
		// The startup sequence stops at fail, and no error is passed to the caller.
		assertEquals(Arrays.asList("TraceBone", "fail"), params.get("trace"));

		params.clear();
		SkeletonEngine.stopFrameWork(params);
		assertEquals(Arrays.asList("TraceBone", "TraceBone"), params.get("trace"));
		// After stopFrameWork, each of the three logger getters is expected to return null.
		assertNull(Environment.getSystemLogger());
		assertNull(Environment.getAccessLogger());
		assertNull(Environment.getTransactionLogger());
	}
}

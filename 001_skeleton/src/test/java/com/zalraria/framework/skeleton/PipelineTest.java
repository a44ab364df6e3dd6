/*
 * Registers the test bones in Environment.BONES, fills the main, exception and error sequences,
 * runs SkeletonEngine.execute and compares the "trace" list the bones write into the parameter
 * map. Every sequence and the depth limit are static, so each test starts by clearing them; BONES
 * entries are overwritten, not cleared. It also covers the depth limit of callBone, the static
 * error code table of SkeletonException and the transaction ids.
 */
package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.skeleton.model.BoneModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The request pipeline with its exception and error sequences. */
class PipelineTest {

	/**
	 * Ends with a dot so that a simple class name can be appended.
	 */
	private static final String PKG = "com.zalraria.framework.skeleton.bones.";

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty map unless it
	 * clears the map itself.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	@BeforeEach
	void bones() {
		// Pairs of registry name and class; TraceBone is registered under its own name because
		// FirstBone's init returns "TraceBone".
		for (String[] b : new String[][] { { "TraceBone", "TraceBone" }, { "first", "FirstBone" }, { "fail", "FailBone" }, { "loop", "LoopBone" } }) {
			Environment.BONES.put(b[0], new BoneModel(b[0], PKG + b[1]));
		}
		Environment.SEQUENCE.clear();
		Environment.SEQUENCE_EXCEPTION.clear();
		Environment.SEQUENCE_ERROR.clear();
		// Reset so that the limit of 3 set in the depth test does not carry over into the other
		// tests.
		Environment.EXECUTE_BONE_DEEP = 0;
	}

	private void sequences(List<String> main, List<String> exception, List<String> error) {
		Environment.SEQUENCE.addAll(main);
		Environment.SEQUENCE_EXCEPTION.addAll(exception);
		Environment.SEQUENCE_ERROR.addAll(error);
	}

	@Test
	void executeRunsTheSequenceWithNestedBonesAndARequestId() throws Exception {
		// "unknown" has no entry in BONES, and the trace shows that it is passed over without
		// ending the sequence.
		sequences(Arrays.asList("first", "unknown", "TraceBone"), Arrays.asList("TraceBone"), Arrays.asList("TraceBone"));
		params.put("next", "first");
		new SkeletonEngine().execute(params);
		// Trace: first's init calls TraceBone, which records itself and returns next="first";
		// first runs again, its init calls TraceBone, which now finds no next; then first executes
		// twice and the final TraceBone runs.
		assertEquals(Arrays.asList("TraceBone", "TraceBone", "first", "first", "TraceBone"), params.get("trace"));
		// The engine is expected to put a 17-digit request id into the map.
		assertTrue(((String) params.get(SkeletonEngine.PARAM_REQUEST_ID)).matches("[0-9]{17}"));
		assertNull(params.get(SkeletonEngine.PARAM_EXCEPTION));
	}

	@Test
	void anExceptionStopsTheSequenceAndRunsTheExceptionSequenceOnlyWhenMarked() throws Exception {
		sequences(Arrays.asList("fail", "first"), Arrays.asList("TraceBone"), Arrays.asList("TraceBone"));
		new SkeletonEngine().execute(params);
		// The fail bone ends the sequence, so "first" never runs, and without isException the
		// exception sequence is skipped.
		assertEquals(Arrays.asList("fail"), params.get("trace"));
		assertEquals("E100", ((SkeletonException) params.get(SkeletonEngine.PARAM_EXCEPTION)).getErrorCode());

		params.clear();
		// FailBone marks its exception when this key exists, and only then does the exception
		// sequence run.
		params.put("isException", true);
		new SkeletonEngine().execute(params);
		assertEquals(Arrays.asList("fail", "TraceBone"), params.get("trace"));
	}

	@Test
	void theErrorSequenceRunsWhenTheExceptionSequenceFails() throws Exception {
		// The exception sequence begins with fail, which throws again, so "first" is skipped and
		// the error sequence runs.
		sequences(Arrays.asList("fail"), Arrays.asList("fail", "first"), Arrays.asList("TraceBone"));
		params.put("isException", true);
		new SkeletonEngine().execute(params);
		assertEquals(Arrays.asList("fail", "fail", "TraceBone"), params.get("trace"));
	}

	@Test
	void theDepthLimitStopsChainedBones() throws Exception {
		Environment.EXECUTE_BONE_DEEP = 3;
		// LoopBone always returns "loop", so the chain stops only at depth 3, after three runs,
		// and callBone returns null.
		assertNull(SkeletonEngine.callBone("r1", "loop", params));
		assertEquals(Arrays.asList("loop", "loop", "loop"), params.get("trace"));
	}

	@Test
	void errorCodesAreDescribedFromTheSharedTable() {
		// The table is static and read when the description is asked for, which is why removing
		// the code at 258 changes what ex reports at 259.
		SkeletonException.setErrorCode("E100", "Failure");
		SkeletonException ex = new SkeletonException("E100", "failed", true);
		assertEquals("Failure", ex.getErrorDesciption());
		// The one-argument constructor gives this fixed text as the code.
		assertEquals("Not define Error Code", new SkeletonException("failed").getErrorCode());
		assertEquals("Failure", SkeletonException.removeErrorCode("E100"));
		assertEquals("Not define error description for 'E100'", ex.getErrorDesciption());
	}

	@Test
	void transactionIdsCountUpWithinTheDay() {
		String first = Environment.getTransactionID();
		String second = Environment.getTransactionID();
		// Ids have 16 digits, and two calls in a row differ by exactly 1.
		assertTrue(first.matches("[0-9]{16}"));
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
	}
}

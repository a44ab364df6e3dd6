package com.zalraria.framework.vulcan;

import com.zalraria.framework.vulcan.annotation.Call;
import com.zalraria.framework.vulcan.annotation.Develop;
import com.zalraria.framework.vulcan.define.StandardCallInterface;

import java.util.HashMap;

/** Test call library for CallLibTest: upper-cases "text", or marks the develop method in DEVELOP mode. */
@Call("upper")
public class UpperCall implements StandardCallInterface {

	public HashMap<String, Object> execute(HashMap<String, Object> vprop) {
		HashMap<String, Object> out = new HashMap<String, Object>();
		out.put("text", vprop.get("text").toString().toUpperCase());
		return out;
	}

	@Develop
	public HashMap<String, Object> develop(HashMap<String, Object> vprop) {
		return null;
	}
}

package com.zalraria.framework.vulcan.statebuffer;

import java.util.HashMap;

public interface StateBufferInterface {

	/**
	 * Runs one state buffer job on a thread of its own: named parameters in, named results out.
	 */
	public HashMap<String,Object> execute(HashMap<String,Object> vprop);

}

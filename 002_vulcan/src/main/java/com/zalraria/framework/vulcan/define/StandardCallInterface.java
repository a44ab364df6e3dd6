package com.zalraria.framework.vulcan.define;

import java.util.HashMap;

public interface StandardCallInterface {

	/**
	 * Single entry point for a pluggable call: named parameters in, named results out.
	 */
	public HashMap<String,Object> execute(HashMap<String,Object> vprop);	
	
}

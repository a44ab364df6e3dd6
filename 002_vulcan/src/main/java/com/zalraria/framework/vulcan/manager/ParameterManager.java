/*
 * Map of parameter models. setParameter(pm) uses pm.name as the key, and getParamter returns null
 * for an absent name.
 */
package com.zalraria.framework.vulcan.manager;

import com.zalraria.framework.vulcan.define.ParameterModel;

import java.util.HashMap;

/**
 * <p>
 * Searching Manager for IO Parameter Model
 * </p>
 */
public class ParameterManager extends HashMap<String, ParameterModel> {

	public ParameterManager() {

	}
	
	public void setParameter(String key,ParameterModel pm ) {
		this.put(key, pm);
	}
	
	public void setParameter(ParameterModel pm ) {
		this.put(pm.name, pm);
	}
	
	

	public ParameterModel getParamter(String name) {
		if (this.containsKey(name)) {
			return this.get(name);
		}

		return null;
	}
}

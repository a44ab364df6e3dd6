package com.zalraria.framework.skeleton.model;

/**
 * <p>
 * Title: Bone Model
 * </p>
 * <p>
 * Description: Data for skeleton Bone
 * </p>
 */

public class BoneModel {

	// name of bone
	public String name = "";

	// class name of bone
	public String className = "";

	public BoneModel(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String toString() {
		return "Bone@" + Integer.toHexString(System.identityHashCode(this))
				+ " " + this.name + ";" + "Class=" + this.className;
	}

}

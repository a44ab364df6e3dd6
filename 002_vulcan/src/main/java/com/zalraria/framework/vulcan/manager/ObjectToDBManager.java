package com.zalraria.framework.vulcan.manager;

/**
 * <p>
 * Mapping between Object and Store Procedure
 * </p>
 */
public class ObjectToDBManager 
{

}

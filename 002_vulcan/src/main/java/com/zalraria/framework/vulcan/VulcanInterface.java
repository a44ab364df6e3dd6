package com.zalraria.framework.vulcan;

import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

/**
 * Lifecycle contract for a bone: init, execute and destroy. Each method takes the shared parameter
 * map and returns a String, and may throw VulcanException.
 */
public interface VulcanInterface {
	/**
	 * บอทตัวแรกที่โดดมา จะสามารถสั่ง นำ parameter เข้าระบบ เพื่อเอาไปใช้เท่านั้น
	 * 
	 * @param parameters
	 *            HashMap Parameter
	 * @return String
	 * @throws VulcanException
	 */
	String init(VulcanHashParameter parameters) throws VulcanException;

	/**
	 * method ที่ใช้ในการติดต่อสื่อสารระหว่าง Bone
	 * 
	 * @param parameters
	 *            HashMap Parameter
	 * @return String
	 * @throws VulcanException
	 */
	String execute(VulcanHashParameter parameters) throws VulcanException;

	/**
	 * เปรียบได้กับ closure โดนเรียกทำในกรณีที่หมดสถาน ที่นี้นอกจากจะนำ parameter ออกไปสู่ระบบ และทำการ close ค่าอะไรที่
	 * Implement ไว้ได้แล้ว ยังสามารถเรียกใช้ Bone ตัวอื่น ๆ เพื่อให้ถอน parameter เพิ่มเติมได้อีกด้วย
	 * 
	 * @param parameters
	 *            HashMap Parameter
	 * @return String
	 * @throws VulcanException
	 */
	String destroy(VulcanHashParameter parameters) throws VulcanException;
}

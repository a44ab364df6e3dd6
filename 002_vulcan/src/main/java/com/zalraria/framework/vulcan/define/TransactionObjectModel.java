/*
 * Extends the session-bound value with a transaction id, so the two-argument getValue returns the
 * value only when both the session id and the transaction id match. The inherited one-argument
 * getValue is still available and checks the session id alone.
 */
package com.zalraria.framework.vulcan.define;

public class TransactionObjectModel extends SessionObjectModel {

	public String TRANSACTION_ID = "";

	public TransactionObjectModel(String sessionid,String transactionid,String name, Object value) {
		// The no-argument parent constructor runs first, then every field is set here directly.
		super();
		this.name = name;
		this.value = value;
		this.SESSION_ID = sessionid;
		this.TRANSACTION_ID = transactionid;
	}
	
	public Object getValue(String sessionid,String transactionid) {
		
		// Both ids must match by equals; a null argument for either makes the result null, and a
		// null stored id throws.
		if (this.SESSION_ID.equals(sessionid)==true && this.TRANSACTION_ID.equals(transactionid)==true) {
			// return value
			return this.value;
		} else {
			return null;
		}
		
	}// getValue
	
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		
		// is this vector of some kind?
		boolean isVector = false;
		if (this.value!=null) {
			isVector = this.value.getClass().isArray();			
		}
		String arrayVect = "";
		if (isVector==true) {
			// Same expansion as the parent, so {1,2} gives "{1,2}" and an empty array gives "{}".
			int n = java.lang.reflect.Array.getLength(this.value);
			String tmp = "{";
			for (int i=0;i<n;i++) {
				Object elem = java.lang.reflect.Array.get(this.value, i);
				tmp += elem + ",";
			}
			if (tmp.length()>1) {
				tmp = tmp.substring(0, tmp.length() -1 );
			}
			tmp += "}";		
			arrayVect= tmp;
		}
		
		// Prints both ids, transaction first, in a layout that differs from the parent's toString.
		xbuff.append("TransactionObjectModel ").append(this.name).append("=").append(this.value).append(";transaction=");
		xbuff.append(this.TRANSACTION_ID).append(", session=");
		xbuff.append(this.SESSION_ID).append(" ; isArray=");
		xbuff.append(isVector).append(" ;");		
		xbuff.append(arrayVect);
		
		return xbuff.toString();
	}
		
}

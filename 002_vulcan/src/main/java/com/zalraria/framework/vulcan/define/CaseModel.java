/*
 * Pairs a case name with the page path it leads to, set either directly from arguments or from an
 * XML element.
 */
package com.zalraria.framework.vulcan.define;

import org.w3c.dom.Node;

public class CaseModel {

	public String caseName = ""; // Case Name
	public String jspPage = ""; // Jsp Page

	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("[Case ").append(caseName).append("=").append(jspPage).append("]");
		return xbuff.toString();
	}

	public CaseModel(String caseName, String jspPage) {
		super();
		this.caseName = caseName;
		this.jspPage = jspPage;
	}

	public CaseModel(Node node) {

		// get case name
		this.caseName = node.getAttributes().getNamedItem("name").getNodeValue();
		// The element must carry a name attribute, or getNamedItem returns null and the chained
		// call throws; the element's whole text content, untrimmed, becomes the page.
		this.jspPage = node.getTextContent();

	}
}

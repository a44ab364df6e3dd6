/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers, over the JDK's DOM parser.
 */
package com.zalraria.common.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class XML {

	/** The document element, or null when nothing could be parsed. */
	public Node rootNode = null;

	public void setXMLDataString(String data) {
		createXMLDocument(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
	}

	public void createXMLDocument(InputStream in) {
		try {
			rootNode = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception ex) {
			System.out.println("XML parse error : " + ex);
		}
	}
}

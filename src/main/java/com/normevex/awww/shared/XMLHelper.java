/*
 * Serializes a whole DOM document to a string with a default identity Transformer, which copies
 * the tree unchanged; transform errors reach the caller as TransformerException.
 */
package com.normevex.awww.shared;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLHelper
{
	public static String XMLDocToString(Document doc) throws TransformerException
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}

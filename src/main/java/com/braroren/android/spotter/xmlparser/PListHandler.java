/*
 * Collects a plist's string values while a SAX parser walks the document. A <string> start opens a
 * buffer, text events fill it, and the next element end stores the trimmed text in the shared
 * ParsedpListData. Call getParsedData after parsing.
 */
package com.braroren.android.spotter.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the text of every <string> element of a plist.
 */
public class PListHandler extends DefaultHandler {
	private ParsedpListData parsedData = new ParsedpListData();
	private StringBuilder currentString;

	public ParsedpListData getParsedData() {
		return parsedData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Both names are checked because localName can be empty when the parser is not
		// namespace-aware.
		if ("string".equals(localName) || "string".equals(qName)) {
			currentString = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text may arrive in several pieces; only text inside <string> is kept.
		if (currentString != null) {
			currentString.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (currentString != null) {
			// A string holds only text, so the first end seen after the start is its own closing
			// tag.
			parsedData.getExtractedStringList().add(currentString.toString().trim());
			currentString = null;
		}
	}
}

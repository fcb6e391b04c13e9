/*
 * Holds the extracted strings in the order they were added; getParsedString throws for an index
 * outside the list.
 */
package com.braroren.android.spotter.xmlparser;

import java.util.ArrayList;

/**
 * The strings of a plist, in document order.
 */
public class ParsedpListData {
	private ArrayList<String> extractedStringList = new ArrayList<String>();

	public ArrayList<String> getExtractedStringList() {
		return extractedStringList;
	}

	public String getParsedString(int index) {
		return extractedStringList.get(index);
	}
}

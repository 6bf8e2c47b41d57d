/*
 * Splits a list once in parse, then hands out one entry per next call until it returns null; both
 * parse and close reset the position.
 */
package com.unity3d.plugin.downloader.licensing;

/**
 * Reads a comma-separated word list entry by entry. Entries keep their spaces.
 */
class ArgReader {
	private String[] entries = new String[0];
	private int position = 0;

	void parse(String wordList) {
		// Java's split keeps inner empty entries but drops trailing ones: "a,,b," gives "a", "",
		// "b", and "" gives one empty entry.
		entries = wordList.split(",");
		position = 0;
	}

	/**
	 * Gives the entries in order, and null when none is left.
	 */
	String next() {
		return position < entries.length ? entries[position++] : null;
	}

	void close() {
		entries = new String[0];
		position = 0;
	}
}

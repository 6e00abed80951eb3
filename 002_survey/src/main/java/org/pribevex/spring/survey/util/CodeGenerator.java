package org.pribevex.spring.survey.util;

public class CodeGenerator {
	public static String getHash(String original) {
		if (original != null) {
			// Spaces are dropped before hashing, so inputs differing only in spaces give the same
			// code; e.g. "a b" and "ab" both hash to 97.
			original = original.replaceAll(" ", "");
			return Integer.toString(hash(original));
		} else {
			return null;
		}
	}

	// Polynomial hash over the characters, masked to a non-negative value
	private static int hash(String str) {
		int h = 0;
		for (int i = 0; i < str.length(); i++) {
			h = 37 * h + str.charAt(i);
		}
		// Overflow wraps silently; the mask clears the sign bit so the result is never negative.
		return h & 0x7fffffff;
	}

	// Combines the hashes of all elements, masked to a non-negative value
	public static int hash(String[] str) {
		int h = 0;
		for (int i = 0; i < str.length; i++) {
			// A null element throws NullPointerException here.
			h = 39 * h + hash(str[i]);
		}
		return h & 0x7fffffff;
	}
}

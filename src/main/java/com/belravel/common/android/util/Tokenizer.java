/*
 * One regex split treats a run of separators as one; e.g. ", m;;t  x" splits to "", "m", "t", "x",
 * and dropping the leading empty token gives [m, t, x].
 */
package com.belravel.common.android.util;

import java.util.ArrayList;

/**
 * Splits config lists such as "m,t" or "A i" into their tokens.
 */
public class Tokenizer {

	/**
	 * Tokens are separated by commas, semicolons or white space; empty tokens are dropped.
	 */
	public static ArrayList<String> tokenizeString(String s) {
		ArrayList<String> tokens = new ArrayList<String>();
		for (String token : s.split("[,;\\s]+")) {
			if (token.length() > 0) {
				tokens.add(token);
			}
		}
		return tokens;
	}
}

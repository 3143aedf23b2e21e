package jp.beldania.nakamura.timetable.utils;

import java.util.regex.Pattern;

/**
 * Finds URIs in free text such as a period memo.
 */
public class UriUtils {
	/**
	 * Group 1 is a URI with its scheme ("https://...", "ftp://..."), made of the characters RFC 3986
	 * allows, so it ends at a space or at non-ASCII text. The match may begin with the one character
	 * before it.
	 */
	public static final Pattern URI_PATTERN = Pattern.compile(
			"(?:^|[^A-Za-z0-9+.\\-])([A-Za-z][A-Za-z0-9+.\\-]*://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+)");
}

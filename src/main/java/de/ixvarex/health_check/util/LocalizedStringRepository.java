package de.ixvarex.health_check.util;

import de.ixvarex.health_check.exceptions.ConfigurationException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads an returns localized strings of the application
 *
 */
public class LocalizedStringRepository {

	/**
	 * Shared static map, replaced as a whole on each successful initialize.
	 */
	private static Map<String, String> localizedStrings = new HashMap<>();

	/**
	 * Loads current application localized strings<br>
	 * If no language parameter passed then English language will be set
	 * @param lang is the language code
	 * @throws ConfigurationException if the localized strings could not be loaded
	 */
	public static void initialize(String lang) throws ConfigurationException {

		// A null or empty language skips loading only when strings are already present. An empty
		// language still receives English values through the parser's fallback.
		if ((lang == null || lang.isEmpty()) && !localizedStrings.isEmpty())
			return;

		try {
			
			ClassLoader classLoader = LocalizedStringRepository.class.getClassLoader();
			// Loaded from the class path root; a missing resource or any parse error surfaces as a
			// ConfigurationException without its cause.
			InputStream inputStream = classLoader.getResourceAsStream("localized_strings.xml");

			LocalizedStringsParser parser = new LocalizedStringsParser(lang);
			try {
				localizedStrings = parser.parse(inputStream);
			} finally {
				inputStream.close();
			}
			
		} catch (Exception e) {
			throw new ConfigurationException("Failed to initialize localized string map");
		}
	}

	/**
	 * Retrieves the localized string for the specified string id
	 * 
	 * @param stringId is the string id to be retrieved
	 * @return the formatted localized string
	 */
	public static String get(String stringId) {

		// Unknown ids never return null but a readable form of the id.
		String localizedString = localizedStrings.get(stringId);
		
		if (localizedString == null) {
			return formatKey(stringId);
		} else {
			return localizedString;
		}
	}
	
	/**
	 * Retrieves the localized string for the specified string id with variable parameters
	 * 
	 * @param stringId is the string id to be retrieved
	 * @return the formatted localized string
	 */
	public static String get(String stringId, Object... objects) {

		String localizedString = localizedStrings.get(stringId);
		if (localizedString == null) {
			localizedString = formatKey(stringId);
		}
		
		// If formatting throws, the unformatted text is returned.
		try {
			localizedString = format(localizedString, objects);
		} catch (Exception e) {
			//do Nothing, kein format
		}
		return localizedString;
	}
	
	/**
	 * @return strings map
	 */
	public static Map<String, String> getMap() {
		return localizedStrings;
	}

	/**
	 * This method formats the specified string Id. If the string ID starts with a
	 * name of a message scope (which is reflected by the name of the title compare
	 * to the regard string Id), only the part after this message scope part is used
	 * to format the output.\n e.g.: this.is_what_you_want ==> is what you want
	 * 
	 * @param key is the input string id
	 * @return the formatted string Id
	 */
	private static String formatKey(String key) {

		// Only the text after the first dot is kept, and only if that dot is neither first nor
		// last: "exception.path_dont_exist" gives "path dont exist", while ".abc" stays ".abc".
		if (key == null) {
			return "??";
		}

		// Extract the key
		int pi = key.indexOf('.');
		if (pi > 0 && pi < key.length() - 1) {
			key = key.substring(pi + 1);
		}
		return key.replace('_', ' ');
	}
	
	/**
	 * This method replaces the placeholders {0}, {1}, ... in the specified string
	 * with the parameters of the regard index. Placeholders without a matching
	 * parameter or with non-digit content are removed.\n e.g.: is what {0} you want "im groß" ==> is what im groß you want
	 * 
	 * @param stringId is string to formate
	 * @param pars are Variable parts to insert into string
	 * @return formated String
	 */
	public static String format(String stringId, Object... pars) {
		
		// Indexes are read as decimal digits, e.g. format("{0} of {1}", 3, 5) gives "3 of 5". Null
		// parameters and indexes out of range produce nothing, "{a}" is dropped, and an unclosed
		// "{" drops the rest of the text.
		int vlen = stringId.length();
		// The capacity is only an initial estimate; the builder grows as needed.
		StringBuilder builder = new StringBuilder(100 + vlen * 2);
		
		
		boolean inpar = false;
		boolean wrongPar = false;
		int paridx = 0;
		for (int i = 0; i < vlen; i++) {
			char c = stringId.charAt(i);
			if (inpar) {
				
				if (c == '}') {
					inpar = false;
					if (wrongPar == false) {
						if (paridx < pars.length) {
							Object par = pars[paridx];
							if (par != null) {
								builder.append(par);
							}
						}
					}
					wrongPar = false; 
				} else if (Character.isDigit(c)) {
					int digit = c - '0';
					paridx = paridx * 10 + digit;
				} else {
					wrongPar = true;
				}
				
			} else {
				
				if (c == '{') {
					inpar = true;
					paridx = 0;
				} else {
					builder.append(c);
				}
			}
		}
		
		return builder.toString();
	}
}

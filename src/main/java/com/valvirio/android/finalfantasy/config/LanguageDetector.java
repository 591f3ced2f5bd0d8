/*
 * Maps a language code, read from a string resource, to a static language id that getLanguageId
 * returns. Until detectLanguage runs, the id is 1.
 */
package com.valvirio.android.finalfantasy.config;

import java.util.Locale;
import msf.lib.resource.ResourceStrings;

/**
 * The wrapper class of the language detection system.
 * 
 */
public final class LanguageDetector {
	private static int languageId =  1;
	private static int lastResult =  0;
	/**
	 * Detect & initialize language id.
	 */
	public static int detectLanguage() {
		int  result = -1;
		Locale lang = Locale.getDefault();
		
		// Locale descriptions; built but not used further
		String[]  res = new String[] {
			"selected lagage===>lang["+lang.getLanguage()+"]country["+lang.getCountry()+"]",
			"lang of FRENCH[" + Locale.FRENCH.getLanguage() + "][" + Locale.FRENCH.getCountry() + "]",
			"lang of JAPANESE[" + Locale.JAPANESE.getLanguage() + "][" + Locale.JAPANESE.getCountry() + "]",
			"lang of KANTAI["+Locale.SIMPLIFIED_CHINESE.getLanguage()+"]["+Locale.SIMPLIFIED_CHINESE.getCountry()+"]",
			"lang of HANTAI["+Locale.TRADITIONAL_CHINESE.getLanguage()+"]["+Locale.TRADITIONAL_CHINESE.getCountry()+"]",
		};
		
		// Codes must match exactly: fr gives 2, ja gives 0, zh-rTW gives 101, zh-rCN gives 102,
		// and any other code gives 1.
		String  lid = ResourceStrings.getString2(2131099653);
		if (lid.compareTo("fr") == 0) {
			languageId = 2;
			result = 0;
		} else if (lid.compareTo("ja") == 0) {
			languageId = 0;
			result = 0;
		} else if (lid.compareTo("zh-rTW") == 0) {
			languageId = 101;
			result = 0;
		} else if (lid.compareTo("zh-rCN") == 0) {
			languageId = 102;
			result = 0;
		} else {
			languageId = 1;
			result = 0;
		}
		
		// Every branch sets result to 0, so the method always returns 0.
		lastResult = result;
		return  result;
	}
	public static int getLanguageId() {
		return languageId;
	}
}

/*
 * Reads languages/language_<language>.xml from the assets with a pull parser. Each string tag's
 * origString attribute is mapped to the tag's text, and the finished table replaces
 * Translator.translations.
 */
package com.ixraro.curvemail.xmlstore;

import android.content.res.AssetManager;

import com.ixraro.curvemail.util.Translator;

import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// This class handles reading and parsing of the language xml file
// (fetched from the local asset folder), and assigning the values to
// a Hashtable, which Translator.translations holds
public class LanguageLoader {
    public static void loadLanguage(AssetManager assets, String language) {
	// A fresh table on every call, so a missing file or a parse error installs an empty or partial
	// table over the previous translations.
	Hashtable<String, String> langTable = new Hashtable<String, String>();
	InputStream inputStream = null;
	try {
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    XmlPullParser parser;
	    String tag;
            int eventType;
	    parser = factory.newPullParser();
	    // For language "de" this opens languages/language_de.xml.
	    inputStream = assets.open("languages/language_" + language + ".xml");
	    parser.setInput(inputStream, null);
	    eventType = parser.getEventType();
	    while(eventType != XmlPullParser.END_DOCUMENT) {
		// getName is null for events that are not tags, but it is only dereferenced for START_TAG.
		tag = parser.getName();
		switch(eventType) {
		    case XmlPullParser.START_TAG:
		      if (tag.equals("string")) {
			String originalText = parser.getAttributeValue(null, "origString");
		        // nextText leaves the parser on the END_TAG, which next() then steps past. A
		        // repeated origString keeps the last text.
		        String translatedText = parser.nextText().toString();
		        langTable.put(originalText, translatedText);
		      }
                }
                eventType = parser.next();
	     }
	     inputStream.close();
	} catch(Exception ex) {
	    // Closes the stream on failure; whatever was parsed before the error is still installed
	    // below.
	    try { if(inputStream != null) inputStream.close(); } catch(Exception e) { }
	}
	// Runs after both success and failure.
	Translator.translations = langTable;
    } // loadLanguage
} // class LanguageLoader

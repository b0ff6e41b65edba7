/*
 * Reads localized strings from XML with SAX into a sorted map whose keys have the form context.id.
 * The Value children of each LocalizedString element are gathered. When the element closes, the
 * value in the requested language is stored, or the English value if no localized one was found.
 * parse runs the reader with this object as its content handler.
 */
package de.ixvarex.health_check.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler reading the localized strings of one language, falling back to
 * English where no localized value exists.
 *
 */
public class LocalizedStringsParser implements ContentHandler {

	/**
	 * This builder is reused for every Value element: it is cleared when the element starts and
	 * filled by characters, which SAX may call several times for one text node.
	 */
	private final StringBuilder valueBuilder;
	private final String expectedLang;
	private final Map<String, String> map;
	
	private boolean inValue = false;
	private String currentContext;
	private String currentLang;
	private String currentId;
	/**
	 * localized and english are reset for each LocalizedString, so a value from the previous entry
	 * cannot carry over to the next.
	 */
	private String localized;
	private String english;
	
	public LocalizedStringsParser(String lang) {
		
		valueBuilder = new StringBuilder();
		// A null language means English. English values then fill localized, and the fallback is
		// never used.
		if (lang == null) {
			lang = "en";
		}
		expectedLang = lang;
		map = new TreeMap<>();
	}
	
	public Map<String, String> parse(InputStream inputStream) throws SAXException, IOException {
		
		// Clearing the map lets a second parse return only the new document's entries, but the
		// same map object is returned each time.
		map.clear();
		InputSource inputSource = new InputSource(inputStream);
		XMLReader myReader = XMLReaderFactory.createXMLReader();
		// External entities are turned off, so the reader does not load them while parsing.
		myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		myReader.setContentHandler(this);
		myReader.parse(inputSource);
		
		return map;
	}

	 @Override
	 public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		
		if (localName.equals("Value")){
			currentLang = atts.getValue("lang");
			inValue = true;
			valueBuilder.setLength(0);
		} else if (localName.equals("LocalizedString")) {
			currentId = atts.getValue("id");
			localized = null;
			english = null;
		} else if (localName.equals("context")) {
			currentContext = atts.getValue("name");
		}
	 }

	 @Override
	 public void endElement(String uri, String localName, String qName) throws SAXException {
		 
		 if (localName.equals("Value")) {
			 inValue = false;
			 String value = valueBuilder.toString();
			 if (expectedLang.equals(currentLang)) {
				 localized = value;
			 } else if ("en".equals(currentLang)) {
				 english = value;
			 }
		 } else if (localName.equals("LocalizedString")) {
			 // The context is the one from the most recently opened context element. If none has
			 // been seen, the key starts with "null.".
			 String key = currentContext + '.' + currentId;
			 // If neither the requested language nor English supplied a Value, the key is mapped
			 // to null.
			 String value = localized == null ? english : localized;
			 String old = map.put(key, value);
			 // For a duplicate key, the later value replaces the earlier one and a notice is
			 // printed.
			 if (old != null) {
				 System.out.println("key already exists: " + key);
			 }
		 }
	 }

	 @Override
	 public void characters(char[] ch, int offset, int length) throws SAXException {
		
		if (inValue) {
			valueBuilder.append(ch, offset, length);
		}
	 }

	 @Override
	 public void setDocumentLocator(Locator locator) {
	 }

	 @Override
	 public void startDocument() throws SAXException{
	 }

	 @Override
	 public void endDocument() throws SAXException{
	 }

	 @Override
	 public void startPrefixMapping(String prefix, String uri) throws SAXException{
	 }

	 @Override
	 public void endPrefixMapping(String prefix) throws SAXException{
	 }

	 @Override
	 public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{
	 }

	 @Override
	 public void processingInstruction(String target, String data) throws SAXException{
	 }

	 @Override
	 public void skippedEntity(String name) throws SAXException{
	 }
}

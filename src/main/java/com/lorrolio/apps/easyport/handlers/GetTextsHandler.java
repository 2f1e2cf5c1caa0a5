/*
 * Reads a SAX stream of text records into Text objects, one per text element. The texts root
 * creates the list, and each closing text tag appends the object that its child end tags filled
 * from the shared buffer.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.Text;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetTextsHandler extends DefaultHandler{

	// === Variables
	private ArrayList<Text> array;
	private Text obj;
	private String timeout;
	private String message;
	private boolean error;
	/**
	 * Replaced in startDocument, so a reused handler starts with an empty buffer.
	 */
	private StringBuilder content = new StringBuilder();

	// === Getters
	public ArrayList<Text> getData(){return array;}
	public String getMessage(){return message;}
	public String getTimeout(){return timeout;}
	public boolean getError(){return error;}
	
	// === Override
	@Override
	public void startDocument() throws SAXException {
		content = new StringBuilder();
		error = false;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("texts")) {
			array = new ArrayList<Text>();
			
		}else if (localName.equalsIgnoreCase("text")) {

			obj = new Text();
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		if (localName.equalsIgnoreCase("id")) {
			obj.setId(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("es")) {
			// The es, en and fr values are stored as trimmed strings, so leading and trailing
			// whitespace or line breaks are lost, e.g. " Hola\n" becomes "Hola".
			obj.setEs(content.toString().trim());
		}else if (localName.equalsIgnoreCase("en")) {
			obj.setEn(content.toString().trim());
		}else if (localName.equalsIgnoreCase("fr")) {
			obj.setFr(content.toString().trim());
		}else if (localName.equalsIgnoreCase("deleted")) {
			// Zero gives false; any other integer gives true.
			obj.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("updated_at")) {
			obj.setUpdated_at(content.toString().trim());
		}else if (localName.equalsIgnoreCase("text")) {
			array.add(obj);
		}
		
		// Runs after every end tag, so each element's text starts from an empty buffer.
		content.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}


	
}

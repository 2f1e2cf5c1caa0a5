/*
 * Turns a SAX stream of harbour records into a list of Harbour objects. The parser drives
 * startElement, characters and endElement in document order. The harbours root creates the list
 * and each harbour tag starts a fresh object. Each known child end tag writes its trimmed text
 * into that object, and the closing harbour tag appends it. All callbacks share one text buffer,
 * and callers read the list through getData after parsing.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.Harbour;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetHarboursHandler extends DefaultHandler{

	// === Variables
	private ArrayList<Harbour> array;
	private Harbour obj;
	private String timeout;
	private String message;
	private boolean error;
	/**
	 * Collects text for the current element; SAX may split one text node over several characters
	 * calls, so the chunks are appended.
	 */
	private StringBuilder content = new StringBuilder();

	// === Getters
	public ArrayList<Harbour> getData(){return array;}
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
		// Tags match on localName, ignoring case.
		if (localName.equalsIgnoreCase("harbours")) {
			array = new ArrayList<Harbour>();
			
		}else if (localName.equalsIgnoreCase("harbour")) {

			obj = new Harbour();
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		if (localName.equalsIgnoreCase("id")) {
			// The text still carries whitespace from before the tag, e.g. "\n  12", so trim yields
			// "12"; blank or non-numeric text makes valueOf throw NumberFormatException, which
			// stops the parse.
			obj.setId(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("title")) {
			obj.setTitle(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("description")) {
			obj.setDescription(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("lat")) {
			obj.setLat(Double.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("lng")) {
			obj.setLng(Double.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("contact")) {
			obj.setContact(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("moorings")) {
			obj.setMoorings(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("province")) {
			obj.setProvince(content.toString().trim());
		}else if (localName.equalsIgnoreCase("town")) {
			obj.setTown(content.toString().trim());
		}else if (localName.equalsIgnoreCase("vhf")) {
			obj.setVhf(content.toString().trim());
		}else if (localName.equalsIgnoreCase("properties")) {
			obj.setProperties(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("enabled")) {
			// Any non-zero number means true: "2" gives true and "0" gives false.
			obj.setEnabled(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("deleted")) {
			obj.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("updated_at")) {
			obj.setUpdated_at(content.toString().trim());
		}else if (localName.equalsIgnoreCase("draft")) {
			obj.setDraft(Double.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("maximum_length")) {
			obj.setMaximum_length(Double.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("passersby_moorings")) {
			obj.setPassersby_moorings(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("harbour")) {
			array.add(obj);
		}
		
		// Emptied after every end tag, known or not, so one element's text never leaks into the
		// next.
		content.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}


	
}

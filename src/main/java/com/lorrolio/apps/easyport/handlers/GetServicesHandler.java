/*
 * Builds a list of Service objects from a SAX stream of service records through the same start,
 * text and end callbacks. The services root makes the list and each service tag makes a new
 * object. Child end tags fill that object from the shared buffer, and the closing service tag
 * appends it.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.Service;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetServicesHandler extends DefaultHandler{

	// === Variables
	private ArrayList<Service> array;
	private Service obj;
	private String timeout;
	private String message;
	private boolean error;
	private StringBuilder content = new StringBuilder();

	// === Getters
	public ArrayList<Service> getData(){return array;}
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
		// Only these two tags act at start; every field tag is handled at its end, when its text
		// is complete.
		if (localName.equalsIgnoreCase("services")) {
			array = new ArrayList<Service>();
			
		}else if (localName.equalsIgnoreCase("service")) {

			obj = new Service();
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// Numeric fields are parsed from trimmed text; a blank or non-numeric value makes valueOf
		// throw NumberFormatException.
		if (localName.equalsIgnoreCase("id")) {
			obj.setId(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("title")) {
			obj.setTitle(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("address")) {
			obj.setAddress(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("description")) {
			obj.setDescription(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("lat")) {
			obj.setLat(Double.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("lng")) {
			obj.setLng(Double.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("contact")) {
			obj.setContact(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("harbour")) {
			obj.setHarbour(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("enabled")) {
			// Non-zero means true, e.g. "3" gives true.
			obj.setEnabled(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("deleted")) {
			obj.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("updated_at")) {
			obj.setUpdated_at(content.toString().trim());
		}else if (localName.equalsIgnoreCase("service")) {
			array.add(obj);
		}
		
		// Emptying the buffer after every end tag keeps the whitespace and text of one element out
		// of the next.
		content.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}


	
}

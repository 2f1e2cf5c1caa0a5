/*
 * Parses a SAX stream of service_tos records into ServiceTos objects. The services_toss root opens
 * the list and each service_tos tag starts an object. Its child end tags fill the object from the
 * shared buffer, and the closing service_tos tag adds it to the list.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.ServiceTos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetServicesTossHandler extends DefaultHandler{

	// === Variables
	private ArrayList<ServiceTos> array;
	private ServiceTos obj;
	private String timeout;
	private String message;
	private boolean error;
	private StringBuilder content = new StringBuilder();

	// === Getters
	public ArrayList<ServiceTos> getData(){return array;}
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
		// The root tag is services_toss and each record is service_tos; names must match exactly
		// apart from case.
		if (localName.equalsIgnoreCase("services_toss")) {
			array = new ArrayList<ServiceTos>();
			
		}else if (localName.equalsIgnoreCase("service_tos")) {

			obj = new ServiceTos();
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		if (localName.equalsIgnoreCase("id")) {
			obj.setId(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("tos")) {
			obj.setTos(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("service")) {
			obj.setService(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("deleted")) {
			// Any non-zero integer marks the record deleted.
			obj.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("updated_at")) {
			obj.setUpdated_at(content.toString().trim());
		}else if (localName.equalsIgnoreCase("service_tos")) {
			array.add(obj);
		}
		
		// Clearing after each end tag means the next field sees only its own text plus surrounding
		// whitespace, which trim removes.
		content.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}


	
}

/*
 * Turns an XML response into a list of FileService records through SAX callbacks. The
 * files_services start tag creates the list and each file_service start tag creates the record
 * being filled. Text accumulates in a shared buffer until a child tag closes, when it is trimmed
 * and parsed into the matching setter. The record joins the list when file_service closes, and the
 * caller reads it with getData.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.FileService;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetFilesServicesHandler extends DefaultHandler{

	// === Variables
	private ArrayList<FileService> files;
	private FileService file;
	private String timeout;
	private String message;
	private boolean error;
	/**
	 * Collects character data across possibly several characters calls for one element; it is
	 * emptied after each end tag.
	 */
	private StringBuilder content = new StringBuilder();

	// === Getters
	public ArrayList<FileService> getData(){return files;}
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
		// Name matching uses localName and ignores case.
		if (localName.equalsIgnoreCase("files_services")) {
			files = new ArrayList<FileService>();
			
		}else if (localName.equalsIgnoreCase("file_service")) {

			file = new FileService();
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// The id, file and service values must be integers: "  7\n" becomes 7 after trim, while ""
		// or "abc" throws NumberFormatException out of the parse.
		if (localName.equalsIgnoreCase("id")) {
			file.setId(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("file")) {
			file.setFile(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("service")) {
			file.setService(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("default")) {
			// Flags are stored as integers: 0 is false and every other value, such as 1 or -1, is
			// true.
			file.setDefaultt(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("deleted")) {
			file.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("updated_at")) {
			file.setUpdated_at(content.toString().trim());
		}else if (localName.equalsIgnoreCase("file_service")) {
			// The add needs the list from files_services. The record is the last one created, so a
			// file_service with no start tag would re-add the previous record.
			files.add(file);
		}
		
		// Reset here so text from the next element starts empty.
		content.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}


	
}

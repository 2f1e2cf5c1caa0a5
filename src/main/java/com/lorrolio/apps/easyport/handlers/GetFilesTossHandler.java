/*
 * Parses an XML response into FileTos records with SAX. Opening files_toss creates the result list
 * and opening file_tos starts a new record. Each closing child tag writes the buffered text,
 * trimmed, into that record. Closing file_tos appends the record, so the list ends in document
 * order.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.FileTos;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetFilesTossHandler extends DefaultHandler{

	// === Variables
	private ArrayList<FileTos> files;
	private FileTos file;
	private String timeout;
	private String message;
	private boolean error;
	/**
	 * Holds text from characters until an end tag consumes it; it also keeps whitespace seen since
	 * the last end tag, hence the trim calls.
	 */
	private StringBuilder content = new StringBuilder();

	// === Getters
	public ArrayList<FileTos> getData(){return files;}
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
		// Case-insensitive localName checks; any other start tag is ignored.
		if (localName.equalsIgnoreCase("files_toss")) {
			files = new ArrayList<FileTos>();
			
		}else if (localName.equalsIgnoreCase("file_tos")) {

			file = new FileTos();
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// The id, file and tos tags are read as integers, so empty or non-numeric text throws
		// NumberFormatException. These tags also need a file_tos opened first, or file is null.
		if (localName.equalsIgnoreCase("id")) {
			file.setId(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("file")) {
			file.setFile(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("tos")) {
			file.setTos(Integer.valueOf(content.toString().trim()));
		}else if (localName.equalsIgnoreCase("default")) {
			// Any nonzero integer counts as true; "0" is false.
			file.setDefaultt(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("deleted")) {
			file.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);
		}else if (localName.equalsIgnoreCase("updated_at")) {
			file.setUpdated_at(content.toString().trim());
		}else if (localName.equalsIgnoreCase("file_tos")) {
			// Appends the finished record; files_toss must have opened earlier or files is null.
			files.add(file);
		}
		
		// Done after every end tag, including unmatched ones, so stray text never reaches the next
		// field.
		content.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}


	
}

/*
 * Reads an XML contact list into Contact objects through SAX callbacks. A contacts element creates
 * the list and each contact element creates a new Contact. The characters method buffers text, and
 * endElement writes the trimmed buffer into the current Contact by element name: id and deleted
 * are parsed as integers and the rest are stored as strings. Closing a contact element appends it
 * to the list that getData returns.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.Contact;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetContactsHandler extends DefaultHandler
{

	private ArrayList<Contact> contacts;
    private StringBuilder content;
    private Contact contact;
    private String message;
    private String timeout;
    private boolean error;

	public GetContactsHandler() {

	    this.content = new StringBuilder();
	    this.error = false;

	}

	/**
	 * Returns null when the document had no contacts element.
	 */
	public ArrayList<Contact> getData() {

	    return this.contacts;

    }

	public String getMessage() {

	    return this.message;

    }

	public String getTimeout() {

	    return this.timeout;

    }

    public boolean getError() {

	    return this.error;

    }

	@Override
	public void startDocument() throws SAXException {

	    this.content = new StringBuilder();
	    this.error = false;

	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {

		if (localName.equalsIgnoreCase("contacts") ) {

		    this.contacts = new ArrayList<Contact>();

		} else if ( localName.equalsIgnoreCase("contact")){

		    this.contact = new Contact();

		}

	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("id")) {

            // Each field element must sit inside a contact element, because contact is null before
            // the first one starts.
            this.contact.setId(Integer.valueOf(content.toString().trim()));

		} else if (localName.equalsIgnoreCase("telf1") ) {

            // The phone, fax, email, web and social fields are stored as trimmed text without any
            // check on their format.
            this.contact.setTelf1(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("telf2") ) {

            this.contact.setTelf2(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("fax") ) {

            this.contact.setFax(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("email") ) {

            this.contact.setEmail(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("web") ) {

            this.contact.setWeb(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("facebook") ) {

            this.contact.setFacebook(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("twitter") ) {

            this.contact.setTwitter(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("deleted") ) {

            // 0 becomes false and any other integer becomes true; blank or non-numeric text throws
            // NumberFormatException.
            this.contact.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("updated_at") ) {

            this.contact.setUpdated_at(content.toString().trim());

		}

		else if(localName.equalsIgnoreCase("contact")) {

		    // A field element that appears after this tag but before the next contact starts still
		    // writes into this Contact, since contact keeps pointing to it.
		    this.contacts.add(contact);

		}

        // Reset at every end tag, including field tags, so each field gets only the text read
        // since the previous end tag; the trim removes the whitespace between tags.
        content.setLength(0);

	}

	@Override
	public void characters(char[] chars, int start, int length) {

        this.content.append(chars, start, length);

	}

}

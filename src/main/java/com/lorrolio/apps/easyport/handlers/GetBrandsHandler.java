/*
 * Builds a list of Brand objects from an XML brand list during a SAX parse. startElement creates
 * the list on a brands element and a fresh Brand on each brand element. characters gathers text
 * into a shared buffer, and endElement copies the trimmed buffer into a field of the current Brand
 * and then clears it. A brand end tag appends that Brand to the list, which getData returns once
 * parsing ends.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.Brand;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetBrandsHandler extends DefaultHandler
{

	private ArrayList<Brand> brands;
    private StringBuilder content;
    private Brand brand;
    private String message;
    private String timeout;
    private boolean error;

	public GetBrandsHandler() {

	    this.content = new StringBuilder();
	    this.error = false;

	}

	/**
	 * Null until a brands element starts; a second brands element replaces the list built so far.
	 */
	public ArrayList<Brand> getData() {

	    return this.brands;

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

		if (localName.equalsIgnoreCase("brands") ) {

		    this.brands = new ArrayList<Brand>();

		} else if ( localName.equalsIgnoreCase("brand")){

		    this.brand = new Brand();

		}

	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("id")) {

            // Integer.valueOf throws NumberFormatException on blank or non-numeric text, which
            // stops the parse; an id before any brand element throws NullPointerException because
            // brand is still null.
            this.brand.setId(Integer.valueOf(content.toString().trim()));

		} else if (localName.equalsIgnoreCase("title") ) {

            this.brand.setTitleRow(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("enabled") ) {

            // Any nonzero number, such as 1 or 2, gives true; only 0 gives false.
            this.brand.setEnabled(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("deleted") ) {

            this.brand.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("updated_at") ) {

            this.brand.setUpdated_at(content.toString().trim());

		}

		else if(localName.equalsIgnoreCase("brand")) {

		    this.brands.add(brand);

		}

        // Clearing at every end tag means the whitespace between tags collects into the next
        // field's text, which the trim calls then drop.
        content.setLength(0);

	}

	@Override
	public void characters(char[] chars, int start, int length) {

        this.content.append(chars, start, length);

	}

}

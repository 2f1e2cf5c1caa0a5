/*
 * Turns an XML list of file and brand links into FileBrand objects during a SAX parse. A
 * files_brands element creates the list and each file_brand element creates a new FileBrand. Text
 * gathered by characters is trimmed in endElement and set on the current item by element name, and
 * the buffer is then cleared. A file_brand end tag adds the item to the list that getData returns.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.FileBrand;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetFilesBrandsHandler extends DefaultHandler
{

	private ArrayList<FileBrand> fileBrands;
    private StringBuilder content;
    private FileBrand fileBrand;
    private String message;
    private String timeout;
    private boolean error;

	public GetFilesBrandsHandler() {

	    this.content = new StringBuilder();
	    this.error = false;

	}

	/**
	 * Stays null unless a files_brands element was parsed.
	 */
	public ArrayList<FileBrand> getData() {

	    return this.fileBrands;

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

		if (localName.equalsIgnoreCase("files_brands") ) {

		    this.fileBrands = new ArrayList<FileBrand>();

		} else if ( localName.equalsIgnoreCase("file_brand")){

		    this.fileBrand = new FileBrand();

		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("id")) {

            this.fileBrand.setId(Integer.valueOf(content.toString().trim()));

		} else if (localName.equalsIgnoreCase("file") ) {

            // The file and brand elements hold integer references inside a file_brand item, so
            // their text must parse as an int.
            this.fileBrand.setFile(Integer.valueOf(content.toString().trim()));

		}

        else if (localName.equalsIgnoreCase("brand") ) {

            this.fileBrand.setBrand(Integer.valueOf(content.toString().trim()));

        }

		else if (localName.equalsIgnoreCase("default") ) {

            // The default element is stored through setDefaultt: 0 gives false and any other
            // integer gives true, so "1" marks the link as the default.
            this.fileBrand.setDefaultt(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("deleted") ) {

            this.fileBrand.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("updated_at") ) {

            this.fileBrand.setUpdated_at(content.toString().trim());

		}

		else if(localName.equalsIgnoreCase("file_brand")) {

		    // Each file_brand start creates a new FileBrand, so the list never holds the same
		    // object twice.
		    this.fileBrands.add(fileBrand);

		}

        // Emptied after every end tag, so text from a closed field does not carry over into the
        // next one.
        content.setLength(0);

	}

	@Override
	public void characters(char[] chars, int start, int length) {

        this.content.append(chars, start, length);

	}

}

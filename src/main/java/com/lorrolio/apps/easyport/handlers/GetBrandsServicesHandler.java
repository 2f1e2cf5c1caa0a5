/*
 * Builds a list of BrandService objects from XML during a SAX parse. A brands_services element
 * starts the list and each brand_service element starts a new BrandService. Text from characters
 * collects in one buffer, and each end tag stores the trimmed text in the matching field of the
 * current item. A brand_service end tag adds the item to the list that getData returns.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.BrandService;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetBrandsServicesHandler extends DefaultHandler
{

	private ArrayList<BrandService> brandsServices;
    private StringBuilder content;
    private BrandService brandService;
    private String message;
    private String timeout;
    private boolean error;

	public GetBrandsServicesHandler() {

	    this.content = new StringBuilder();
	    this.error = false;

	}

	/**
	 * Null if no brands_service container element was parsed; startDocument does not reset it, so
	 * a reused handler keeps the previous list until a new container starts.
	 */
	public ArrayList<BrandService> getData() {

	    return this.brandsServices;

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

		if (localName.equalsIgnoreCase("brands_services") ) {

		    this.brandsServices = new ArrayList<BrandService>();

		} else if ( localName.equalsIgnoreCase("brand_service")){

		    this.brandService = new BrandService();

		}

	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("id")) {

            this.brandService.setId(Integer.valueOf(content.toString().trim()));

		} else if (localName.equalsIgnoreCase("brand") ) {

            // Here brand is an integer field inside a brand_service item, not an item of its own,
            // so its text must parse as a number or the parse stops with NumberFormatException.
            this.brandService.setBrand(Integer.valueOf(content.toString().trim()));

		}

        else if (localName.equalsIgnoreCase("service") ) {

            this.brandService.setService(Integer.valueOf(content.toString().trim()));

        }

		else if (localName.equalsIgnoreCase("type") ) {

            this.brandService.setType(content.toString().trim());

		}

		else if (localName.equalsIgnoreCase("deleted") ) {

            // A value of 0 maps to false and any other integer to true, so "1" and "-1" both mark
            // the item deleted.
            this.brandService.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("updated_at") ) {

            this.brandService.setUpdated_at(content.toString().trim());

		}

		else if(localName.equalsIgnoreCase("brand_service")) {

		    // A new BrandService is created at each brand_service start, so every list entry is a
		    // separate object.
		    this.brandsServices.add(brandService);

		}

        // Emptied after each end tag so that one field's text never leaks into the next.
        content.setLength(0);

	}

	@Override
	public void characters(char[] chars, int start, int length) {

        this.content.append(chars, start, length);

	}

}

/*
 * Builds a list of File objects from XML during a SAX parse. A files element creates the list and
 * each file element creates a new File. Buffered text is trimmed and stored in the current File
 * when each field element closes, and the buffer is then cleared. A file end tag adds the File to
 * the list returned by getData.
 */
package com.lorrolio.apps.easyport.handlers;

import com.lorrolio.apps.easyport.objects.File;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetFilesHandler extends DefaultHandler
{

	private ArrayList<File> files;
    private StringBuilder content;
    private File file;
    private String message;
    private String timeout;
    private boolean error;

	public GetFilesHandler() {

	    this.content = new StringBuilder();
	    this.error = false;

	}

	/**
	 * Null if no files element was parsed.
	 */
	public ArrayList<File> getData() {

	    return this.files;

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

		// The checks ignore case, so FILES and Files match here as well.
		if (localName.equalsIgnoreCase("files") ) {

		    this.files = new ArrayList<File>();

		} else if ( localName.equalsIgnoreCase("file")){

		    this.file = new File();

		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("id")) {

            // id must hold an integer; blank or non-numeric text throws NumberFormatException and
            // stops the parse.
            this.file.setId(Integer.valueOf(content.toString().trim()));

		} else if (localName.equalsIgnoreCase("url") ) {

            this.file.setUrl(content.toString().trim());

		}

        else if (localName.equalsIgnoreCase("type") ) {

            // type is stored as text, unlike the numeric id and the 0/1 flags.
            this.file.setType(content.toString().trim());

        }

		else if (localName.equalsIgnoreCase("enabled") ) {

            // A value of 0 gives false and any other integer gives true.
            this.file.setEnabled(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("deleted") ) {

            this.file.setDeleted(Integer.valueOf(content.toString().trim()) == 0 ? false : true);

		}

		else if (localName.equalsIgnoreCase("updated_at") ) {

            this.file.setUpdated_at(content.toString().trim());

		}

		else if(localName.equalsIgnoreCase("file")) {

		    // This check comes after the field checks, but no field is named file, so a file end
		    // tag always reaches this case.
		    this.files.add(file);

		}

        // Reset after each end tag so the next field begins with an empty buffer apart from the
        // whitespace between tags, which trim removes.
        content.setLength(0);

	}

	@Override
	public void characters(char[] chars, int start, int length) {

        this.content.append(chars, start, length);

	}

}

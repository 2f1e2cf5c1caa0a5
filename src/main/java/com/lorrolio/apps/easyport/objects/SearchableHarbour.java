package com.lorrolio.apps.easyport.objects;

/**
 * Filter of the harbour search: a text matched against title, town and province
 */
public class SearchableHarbour {

    private String text;

    public SearchableHarbour() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

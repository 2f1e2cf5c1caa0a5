package com.lorrolio.apps.easyport.objects;

/**
 * Filter of the brand search: a text, and a service with the brands_services.type of the link
 */
public class SearchableBrand {

    private String text;
    private int service;
    private String type;

    public SearchableBrand() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

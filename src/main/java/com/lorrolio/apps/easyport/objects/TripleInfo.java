package com.lorrolio.apps.easyport.objects;

/**
 * A row of information: an icon, a title and a text, of a type of SpecificActivity.TYPE
 */
public class TripleInfo {

    private final int icon_resource;
    private final int title_resource;
    private final String text;
    private final int type;

    public TripleInfo(int icon_resource, int title_resource, String text, int type) {
        this.icon_resource = icon_resource;
        this.title_resource = title_resource;
        this.text = text;
        this.type = type;
    }

    public int getIcon_resource() {
        return icon_resource;
    }

    public int getTitle_resource() {
        return title_resource;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}

/*
 * Holds one banner's id, title, target url and image file name. The id is fixed when the object is
 * built, while the other values are set afterwards and stay null until then. The title has a
 * setter but no getter, so it shows only in toString.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A banner of the server: the image file it shows and the address it opens
 */
public class Advertiser {

    private final int id;
    private String title;
    private String url;
    private String file;

    public Advertiser(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String toString() {
        // Prints raw values, so any field never set appears as "null".
        return "Advertiser{id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", file='" + file + '\'' +
                '}';
    }
}

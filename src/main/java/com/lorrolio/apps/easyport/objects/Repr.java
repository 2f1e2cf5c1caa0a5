/*
 * Pairs a Tos id with its already-resolved title and image, so a filter list can show it without
 * database calls. Only checked changes after construction, and SearchableService clears it on
 * every entry through setToFalse.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A type of service offered as a search filter; checked when the filter is on
 */
public class Repr {

    private final int id;
    private final String titleString;
    private final String image;
    /**
     * A new filter always starts unchecked.
     */
    private boolean checked = false;

    public Repr(int id, String titleString, String image) {
        this.id = id;
        this.titleString = titleString;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getTitleString() {
        return titleString;
    }

    public String getImage() {
        return image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "Repr{id=" + id +
                ", titleString='" + titleString + '\'' +
                ", checked=" + checked +
                '}';
    }
}

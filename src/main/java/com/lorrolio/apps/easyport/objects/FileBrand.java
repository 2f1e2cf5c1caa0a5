/*
 * Holds one row linking a file to a brand, both as plain int ids of other records, with a flag for
 * the default file and the row's sync state. Instances are filled through the no-argument
 * constructor and the setters, and toString prints every field for logging.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A file of a brand (files_brands); defaultt marks the default one
 */
public class FileBrand {

    /**
     * Id of this link row itself, separate from the file and brand ids it joins.
     */
    private int id;
    private int file;
    private int brand;
    private boolean defaultt;
    /**
     * deleted and updated_at hold the row's sync state; updated_at is kept as text and is never
     * parsed here.
     */
    private boolean deleted;
    private String updated_at;

    public FileBrand() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFile() {
        return file;
    }

    public void setFile(int file) {
        this.file = file;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public boolean isDefaultt() {
        return defaultt;
    }

    public void setDefaultt(boolean defaultt) {
        this.defaultt = defaultt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String toString() {
        return "FileBrand{id=" + id +
                ", file=" + file +
                ", brand=" + brand +
                ", defaultt=" + defaultt +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

/*
 * Holds one row linking a file to a harbour, both as plain int ids of other records, with a flag
 * for the default file and the row's sync state. Instances are filled through the no-argument
 * constructor and the setters, and toString prints every field for logging.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A file of a harbour (files_harbours); defaultt marks the default one
 */
public class FileHarbour {

    /**
     * Id of this link row itself, separate from the file and harbour ids it joins.
     */
    private int id;
    private int file;
    private int harbour;
    private boolean defaultt;
    /**
     * deleted and updated_at hold the row's sync state; updated_at is kept as text and is never
     * parsed here.
     */
    private boolean deleted;
    private String updated_at;

    public FileHarbour() {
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

    public int getHarbour() {
        return harbour;
    }

    public void setHarbour(int harbour) {
        this.harbour = harbour;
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
        return "FileHarbour{id=" + id +
                ", file=" + file +
                ", harbour=" + harbour +
                ", defaultt=" + defaultt +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

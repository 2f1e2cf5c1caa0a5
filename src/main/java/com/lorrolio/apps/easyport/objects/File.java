/*
 * Holds one file row: id, url, type, enabled and deleted flags and update time. There is no logic
 * beyond getters, setters and toString; any check on the type or on the flags is left to the
 * caller.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A file of the server (files): its url and its type, e.g. "image"
 */
public class File {

    private int id;
    private String url;
    private String type;
    private boolean enabled;
    private boolean deleted;
    /**
     * Kept as the string it was set with and never parsed here.
     */
    private String updated_at;

    public File() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
        // Prints raw values, so fields never set show as "null".
        return "File{id=" + id +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", enabled=" + enabled +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

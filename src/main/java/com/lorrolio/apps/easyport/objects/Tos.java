/*
 * Models a Tos record with an id, a title text id, an enabled flag and sync fields, all filled
 * through setters. Its default image and its title in a given language come from the app-wide
 * DataBase each time they are asked for. SearchableService reads both to build its filters.
 */
package com.lorrolio.apps.easyport.objects;

import com.lorrolio.apps.easyport.App;

import java.io.Serializable;

public class Tos implements Serializable {

    /**
     * Fixed at 1 so that serialized instances can still be read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int title;
    private boolean enabled;
    private boolean deleted;
    private String updated_at;

    public Tos() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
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

    /**
     * URL of the default image of this type of service, or null
     */
    public String getDefaultImage() {
        // Looked up by this Tos's id on every call; nothing is cached.
        return App.getInstance().getDataBase().getDefaultTosImage(id);
    }

    /**
     * Title of this type of service in the given language ("es", "en", "fr")
     */
    public String getTitleString(String lang) {
        // Keyed by id, not by the title field, so the title field plays no part in this lookup.
        return App.getInstance().getDataBase().getTitleStringTos(id, lang);
    }

    @Override
    public String toString() {
        return "Tos{" +
                "id=" + id +
                ", title=" + title +
                ", enabled=" + enabled +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

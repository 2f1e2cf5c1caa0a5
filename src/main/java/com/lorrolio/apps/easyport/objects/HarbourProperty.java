package com.lorrolio.apps.easyport.objects;

/**
 * A harbour property received by the sync; only its id and sync state are kept
 */
public class HarbourProperty {

    private int id;
    private boolean deleted;
    private String updated_at;

    public HarbourProperty() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}

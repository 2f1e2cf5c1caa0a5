/*
 * Holds one brand row: its id, display title, enabled and deleted flags, update time and an image.
 * FragList fills in the image through setImage, using a separate query by id after the row is
 * read; getDefaultImage returns that stored value.
 */
package com.lorrolio.apps.easyport.objects;

public class Brand {

    private int id;
    private String titleRow;
    private boolean enabled;
    private boolean deleted;
    private String updated_at;
    /**
     * Stays null until setImage is called.
     */
    private String image;

    public Brand() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleRow() {
        return titleRow;
    }

    public void setTitleRow(String titleRow) {
        this.titleRow = titleRow;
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

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The brand's image (may be null); the size and the maps key are not used for brands
     */
    public String getDefaultImage(int width, int height, String mapsKey) {
        return image;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "id=" + id +
                ", titleRow='" + titleRow + '\'' +
                ", enabled=" + enabled +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}

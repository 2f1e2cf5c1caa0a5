/*
 * Holds one text row with a translation in each language column, filled through setters and
 * printed in full by toString for logs.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A text in every language of the app (texts); es, en and fr are its columns
 */
public class Text {

    private int id;
    /**
     * Any of es, en and fr stays null when no value was set, and its getter returns it unchanged.
     */
    private String es;
    private String en;
    private String fr;
    /**
     * deleted and updated_at hold the row's sync state; updated_at is kept as text and is never
     * parsed here.
     */
    private boolean deleted;
    private String updated_at;

    public Text() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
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
        return "Text{id=" + id +
                ", es='" + es + '\'' +
                ", en='" + en + '\'' +
                ", fr='" + fr + '\'' +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

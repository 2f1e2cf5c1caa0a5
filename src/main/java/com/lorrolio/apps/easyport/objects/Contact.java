/*
 * Holds one contact row: two phones, a fax, email, web, two social accounts, a deleted flag and an
 * update time. Each plain getter returns the stored value as is, which may be null. Each getter
 * ending in String passes the value through orEmpty, giving text for display: a telf2 that is null
 * or "" comes back as "-".
 */
package com.lorrolio.apps.easyport.objects;

import android.text.TextUtils;

public class Contact {

    /** Shown in place of a value that is missing */
    private static final String EMPTY = "-";

    private int id;
    private String telf1;
    private String telf2;
    private String fax;
    private String email;
    private String web;
    private String facebook;
    private String twitter;
    private boolean deleted;
    private String updated_at;

    public Contact() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTelf1() {
        return telf1;
    }

    public void setTelf1(String telf1) {
        this.telf1 = telf1;
    }

    public String getTelf2() {
        return telf2;
    }

    public void setTelf2(String telf2) {
        this.telf2 = telf2;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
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
     * Display form only: the stored value is left unchanged, and getTelf1 still returns null or
     * "".
     */
    public String getTelf1String() {
        return orEmpty(telf1);
    }

    public String getTelf2String() {
        return orEmpty(telf2);
    }

    public String getFaxString() {
        return orEmpty(fax);
    }

    public String getWebString() {
        return orEmpty(web);
    }

    public String getEmailString() {
        return orEmpty(email);
    }

    public String getFacebookString() {
        return orEmpty(facebook);
    }

    /**
     * Same rule as the other display getters: an unset twitter is shown as "-".
     */
    public String getTwitterString() {
        return orEmpty(twitter);
    }

    /**
     * The value, or "-" when it is null or empty
     */
    private static String orEmpty(String value) {
        // TextUtils.isEmpty is true only for null and "", so a value of spaces such as " " is
        // returned as it is, not as "-".
        return TextUtils.isEmpty(value) ? EMPTY : value;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a value the display getters show as "-" appears here as null
        // or ''.
        return "Contact{" +
                "id=" + id +
                ", telf1='" + telf1 + '\'' +
                ", telf2='" + telf2 + '\'' +
                ", fax='" + fax + '\'' +
                ", email='" + email + '\'' +
                ", web='" + web + '\'' +
                ", facebook='" + facebook + '\'' +
                ", twitter='" + twitter + '\'' +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

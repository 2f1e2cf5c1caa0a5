/*
 * Holds one row linking a service id to a Tos id, plus its own id and sync state, all filled
 * through setters; toString prints every field for logs.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A type of service offered by a service (services_toss)
 */
public class ServiceTos {

    private int id;
    /**
     * tos and service are ids of other records, not objects; resolving them is left to the
     * database code.
     */
    private int tos;
    private int service;
    /**
     * deleted and updated_at hold the row's sync state; updated_at is kept as text and is never
     * parsed here.
     */
    private boolean deleted;
    private String updated_at;

    public ServiceTos() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTos() {
        return tos;
    }

    public void setTos(int tos) {
        this.tos = tos;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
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
        return "ServiceTos{id=" + id +
                ", tos=" + tos +
                ", service=" + service +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

/*
 * Holds one link between a brand and a service, both stored as ids rather than objects, together
 * with its type, deleted flag and update time. There is no logic beyond getters, setters and
 * toString.
 */
package com.lorrolio.apps.easyport.objects;

/**
 * A brand that a service works with (brands_services), of type "official" or "unofficial"
 */
public class BrandService {

    private int id;
    /**
     * Id of the brand, not a Brand object; resolving it to a Brand is left to the caller.
     */
    private int brand;
    /**
     * Id of the service, likewise not a Service object.
     */
    private int service;
    private String type;
    private boolean deleted;
    private String updated_at;

    public BrandService() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        return "BrandService{id=" + id +
                ", brand=" + brand +
                ", service=" + service +
                ", type='" + type + '\'' +
                ", deleted=" + deleted +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}

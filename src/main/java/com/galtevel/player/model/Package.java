/*
 * Plain bean for one package row; PackageDao reads and writes it only through the getters, setters
 * and seven-argument constructor, while the public fields make the same state reachable directly.
 */
package com.galtevel.player.model;

/**
 * A live, film or series bouquet. type "1" holds channels, type "2" holds further packages.
 */
public class Package {
    public Long id;
    public String name;
    public String logo;
    public String type;
    /**
     * Boxed so a database NULL can be carried: the no-argument constructor starts both flags at
     * false, but the full constructor stores whatever it is given, null included.
     */
    public Boolean isFavorite = false;
    public Boolean isLock = false;
    /**
     * Null when the stored row has no parent value.
     */
    public Long parentId;

    public Package() {
    }

    /**
     * Argument order matches the column order PackageDao reads from a cursor.
     */
    public Package(Long id, String name, String logo, String type, Boolean isFavorite, Boolean isLock, Long parentId) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.type = type;
        this.isFavorite = isFavorite;
        this.isLock = isLock;
        this.parentId = parentId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsFavorite() {
        return this.isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsLock() {
        return this.isLock;
    }

    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}

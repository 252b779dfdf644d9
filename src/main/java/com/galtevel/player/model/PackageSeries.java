/*
 * Adds nothing to Package; its constructors pass every value straight to the matching Package
 * constructor.
 */
package com.galtevel.player.model;

/**
 * A package stored in its own table, PACKAGE_SERIES.
 */
public class PackageSeries extends Package {

    public PackageSeries() {
    }

    public PackageSeries(Long id, String name, String logo, String type, Boolean isFavorite, Boolean isLock, Long parentId) {
        super(id, name, logo, type, isFavorite, isLock, parentId);
    }
}

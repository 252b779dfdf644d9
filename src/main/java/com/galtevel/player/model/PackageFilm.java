/*
 * Adds no fields or behaviour to Package; both constructors only hand their values on to
 * Package's.
 */
package com.galtevel.player.model;

/**
 * A package stored in its own table, PACKAGE_FILM.
 */
public class PackageFilm extends Package {

    public PackageFilm() {
    }

    public PackageFilm(Long id, String name, String logo, String type, Boolean isFavorite, Boolean isLock, Long parentId) {
        super(id, name, logo, type, isFavorite, isLock, parentId);
    }
}

/*
 * Static converters among Package, PackageSeries, PackageFilm and VodChannel. Most of them copy
 * the same seven values: id, name, logo, type, favourite flag, lock flag and parent id. Moving
 * into VodChannel stores the parent id as text in actors and the type in date, and
 * packageToPackage reads them back from there.
 */
package com.galtevel.player.model;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    /**
     * Returns a new list, left empty when the input is null or empty. For example, a parentId of 5
     * becomes actors "5", type goes into date, and progress starts at 0.
     */
    public static List<VodChannel> changeToVodChannel(List<Package> vodChannels) {
        List<VodChannel> channels = new ArrayList<>();
        if (vodChannels != null && vodChannels.size() > 0) {
            for (Package p : vodChannels)
                channels.add(new VodChannel(null, p.name, null, String.valueOf(p.parentId), p.type, p.logo, p.isFavorite
                        , p.isLock, p.getId(), 0));
        }
        return channels;
    }


    public static Package seriesToPackage(PackageSeries series) {
        return new Package(series.id, series.name, series.logo, series.type, series.isFavorite,
                series.isLock, series.parentId);
    }

    /**
     * Unlike changeToVodChannel, a null series list throws here, and an empty one gives an empty
     * list.
     */
    public static List<Package> ListToPackage(List<PackageSeries> series) {
        List<Package> packages = new ArrayList<>();
        for (PackageSeries p : series) {
            packages.add(new Package(p.id, p.name, p.logo, p.type, p.isFavorite, p.isLock,
                    p.parentId));
        }
        return packages;
    }

    public static List<Package> ListFilmToPackage(List<PackageFilm> series) {
        List<Package> packages = new ArrayList<>();
        for (PackageFilm p : series) {
            packages.add(new Package(p.id, p.name, p.logo, p.type, p.isFavorite, p.isLock,
                    p.parentId));
        }
        return packages;
    }

    public static Package FilmsToPackage(PackageFilm film) {
        return new Package(film.id, film.name, film.logo, film.type, film.isFavorite,
                film.isLock, film.parentId);
    }

    /**
     * Reverses changeToVodChannel's mapping. actors must hold a decimal number, so "5" gives
     * parent id 5; any other text makes Long.valueOf throw NumberFormatException.
     */
    public static Package packageToPackage(VodChannel channel) {
        return new Package(channel.packId, channel.name, channel.logo, channel.date,
                channel.isFavorite, channel.isLock, Long.valueOf(channel.actors));
    }

    public static PackageSeries packageToSeries(Package packages) {
        return new PackageSeries(packages.id, packages.name, packages.logo, packages.type,
                packages.isFavorite, packages.isLock, packages.parentId);
    }
}

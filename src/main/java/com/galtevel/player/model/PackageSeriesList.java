/*
 * Holds a list of PackageSeries entries in its public bouquets field.
 */
package com.galtevel.player.model;

import java.util.List;

public class PackageSeriesList {
    public List<PackageSeries> bouquets;
}

/*
 * Holds the activation answer as a list of Status entries, with a toString that prints the list.
 */
package com.galtevel.player.model;

import java.util.List;

/**
 * The activation answer: status "001" is active, "000" with msg "Expired account" asks for a new
 * code.
 */
public class Authentification {
    public List<Status> authentification;

    @Override
    public String toString() {
        return "Authentification{authentification=" + authentification + '}';
    }
}

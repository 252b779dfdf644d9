/*
 * Waits through ApiManagerTest.await for the lookup answer to an activation code and gives it to
 * configureEndpoints; an interrupt while waiting becomes an IllegalStateException.
 */
package com.galtevel.player;

import com.galtevel.player.network.ApiManager;

import static com.galtevel.player.network.ApiManagerTest.await;

/** Configures the endpoints from the stand-in's lookup answer, as Splash and Login do. */
final class ApiManagerLookup {
    static void configure(String code) {
        try {
            ApiManager.configureEndpoints(await(ApiManager.lookupIpEntry(code)));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Replaces the security manager with one whose exit check throws the private Exit, then runs the
 * code. It returns the caught status, or null when the code returns normally. The previous manager
 * is put back in finally.
 */
package com.galtevel.player;

import java.security.Permission;

/** Runs code that may call System.exit, and tells the status it exited with instead of exiting. */
final class ExitTrap {
    private static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    static Integer statusOf(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks allow everything, so only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            code.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(before);
        }
    }
}

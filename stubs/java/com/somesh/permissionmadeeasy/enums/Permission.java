/*
 * Stand-in for com.somesh.permissionmadeeasy.enums.Permission of the PermissionMadeEasy library
 * (not served by any Maven registry). The app asks only for LOCATION.
 */
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    /** The platform permission names of this group. */
    public String[] getManifestPermissions() {
        return manifestPermissions.clone();
    }
}

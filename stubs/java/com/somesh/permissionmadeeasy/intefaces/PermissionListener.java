/*
 * Stand-in for com.somesh.permissionmadeeasy.intefaces.PermissionListener of the PermissionMadeEasy
 * library (not served by any Maven registry; the package name is spelt as the app imports it).
 */
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionListener {

    /** Every asked permission is held; the list holds them all. */
    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    /** At least one asked permission is not held; the list holds those. */
    void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList);
}

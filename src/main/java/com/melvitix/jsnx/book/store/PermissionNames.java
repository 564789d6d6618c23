package com.melvitix.jsnx.book.store;

/**
 * Holds two mutable static strings that name the camera and phone permission keys.
 */
public class PermissionNames {
    public static String cameraPermission = "permission.Camera";

    public static String phonePermission = "permission.Phone";
}

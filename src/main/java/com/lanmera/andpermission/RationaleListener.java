package com.lanmera.andpermission;

/**
 * Told when a permission was refused before and the user should be told why it is needed.
 */
public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}

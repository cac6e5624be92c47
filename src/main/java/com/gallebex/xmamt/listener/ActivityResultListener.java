package com.gallebex.xmamt.listener;

/**
 * Receives the outcome of a permission request: resultCode is 1 when granted, else 0.
 */
public interface ActivityResultListener {

    void onPermissionResult(int requestCode, int resultCode);
}

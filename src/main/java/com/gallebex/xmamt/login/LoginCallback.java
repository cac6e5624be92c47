package com.gallebex.xmamt.login;

import java.util.HashMap;

/**
 * The outcome of a third-party login, on the main thread. The return values are not used.
 */
public interface LoginCallback {

    /**
     * @param platform the platform name
     * @param data     the profile the platform returned
     */
    boolean onComplete(String platform, HashMap<String, Object> data);

    boolean onError();

    boolean onCancel();
}

package com.gallebex.xmamt.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.rxbus.RxBus;

/**
 * Runtime permission requests. The answer for a request code is 1 when every permission was
 * granted and 0 otherwise. Without a listener it is posted on RxBus under the request code as
 * the String "1" or "0"; with a listener it goes to listener.onPermissionResult(code, 1 or 0).
 * Permissions already held are answered at once; otherwise the system dialog is shown through a
 * headless fragment added to the activity, which must be a FragmentActivity.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "PermissionUtils.request";

    public static void request(Activity activity, int requestCode, String... permissions) {
        start(activity, null, requestCode, permissions);
    }

    public static void request(Activity activity, ActivityResultListener listener, int requestCode, String... permissions) {
        start(activity, listener, requestCode, permissions);
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        start(activity, null, requestCode, permissions);
    }

    public static void requestPermission(Activity activity, ActivityResultListener listener, int requestCode, String... permissions) {
        start(activity, listener, requestCode, permissions);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        start(activity, null, requestCode, permissions);
    }

    public static void requestPermissions(Activity activity, ActivityResultListener listener, int requestCode, String... permissions) {
        start(activity, listener, requestCode, permissions);
    }

    private static void start(Activity activity, ActivityResultListener listener, int requestCode, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            deliver(listener, requestCode, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.requestCode = requestCode;
        fragment.permissions = permissions;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG + requestCode).commitNowAllowingStateLoss();
    }

    private static void deliver(ActivityResultListener listener, int requestCode, boolean granted) {
        if (listener != null) {
            listener.onPermissionResult(requestCode, granted ? 1 : 0);
        } else {
            RxBus.getDefault().post(requestCode, granted ? "1" : "0");
        }
    }

    /**
     * Asks for the permissions once it is attached, hands the answer on and removes itself.
     */
    public static class RequestFragment extends Fragment {
        ActivityResultListener listener;
        int requestCode;
        String[] permissions;
        private boolean answered;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to answer.
                answered = true;
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] perms, @NonNull int[] grantResults) {
            // Activities that forward results to all their fragments call this a second time
            // with the code still carrying the fragment index; only the first, matching call
            // counts.
            if (answered || code != requestCode) {
                return;
            }
            answered = true;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            deliver(listener, requestCode, granted);
        }
    }
}

/*
 * Stand-in for com.somesh.permissionmadeeasy.helper.PermissionHelper of the PermissionMadeEasy
 * library (not served by any Maven registry). The app uses it as
 *   PermissionHelper.Builder().with(activity).requestCode(..).setPermissionResultCallback(listener)
 *       .askFor(Permission.LOCATION).rationalMessage(..).build().requestPermissions();
 * It works on the platform's permission API (ActivityCompat): the request result still reaches the
 * activity's own onRequestPermissionsResult, and the listener is told the outcome when the activity
 * comes back from the system's permission dialog (or at once when everything is already held).
 */
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Collections;

public class PermissionHelper {

    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final ArrayList<String> permissions;
    private final String rationalMessage;

    private PermissionHelper(RequestBuilder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        listener = builder.listener;
        permissions = builder.permissions;
        rationalMessage = builder.rationalMessage;
    }

    /** Starts a request description (a static method, called without new). */
    public static RequestBuilder Builder() {
        return new RequestBuilder();
    }

    /**
     * Asks the platform for the permissions not yet held. When the app should explain why (the
     * user refused before), the rational message is shown first and the request follows its OK.
     */
    public void requestPermissions() {
        final ArrayList<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            tellListener();
            return;
        }
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(missing);
                        }
                    })
                    .show();
        } else {
            ask(missing);
        }
    }

    private void ask(ArrayList<String> missing) {
        if (activity instanceof LifecycleOwner) {
            // The system dialog pauses the activity; the answer is known when it resumes.
            final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            lifecycle.addObserver(new LifecycleEventObserver() {
                private boolean paused;

                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        paused = true;
                    } else if (event == Lifecycle.Event.ON_RESUME && paused) {
                        lifecycle.removeObserver(this);
                        tellListener();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this);
                    }
                }
            });
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** All held: onPermissionsGranted with them all; otherwise onPermissionsDenied with the missing. */
    private void tellListener() {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        } else {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    public static class RequestBuilder {

        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private final ArrayList<String> permissions = new ArrayList<>();
        private String rationalMessage;

        RequestBuilder() {
        }

        public RequestBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RequestBuilder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder askFor(Permission... groups) {
            for (Permission group : groups) {
                Collections.addAll(permissions, group.getManifestPermissions());
            }
            return this;
        }

        /** Shown before the request when the user refused these permissions before. */
        public RequestBuilder rationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}

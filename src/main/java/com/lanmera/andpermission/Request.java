package com.lanmera.andpermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission request. start() answers at once when everything is granted; otherwise it may
 * first show the rationale (requireRationale, for permissions refused before) and then asks the
 * system through a fragment without a view added to the activity, and reports the outcome to the
 * callback.
 */
public class Request implements Rationale {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener callback;
    private RationaleListener rationaleListener;
    private boolean requireRationale = true;
    private List<String> denied;

    Request(Activity activity) {
        this.activity = activity;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request callback(PermissionListener callback) {
        this.callback = callback;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    /** Whether the rationale listener is asked before permissions that were refused before. */
    public Request requireRationale(boolean requireRationale) {
        this.requireRationale = requireRationale;
        return this;
    }

    public void start() {
        denied = AndPermission.getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onSucceed(requestCode, AndPermission.asList(permissions));
            }
            return;
        }
        if (requireRationale && rationaleListener != null) {
            for (String permission : denied) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationaleListener.showRequestPermissionRationale(requestCode, this);
                    return;
                }
            }
        }
        resume();
    }

    @Override
    public void resume() {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public void cancel() {
        if (callback != null) {
            callback.onFailed(requestCode, denied);
        }
    }

    void onResult(String[] asked, int[] grantResults) {
        List<String> stillDenied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                stillDenied.add(asked[i]);
            }
        }
        if (callback == null) {
            return;
        }
        if (stillDenied.isEmpty()) {
            callback.onSucceed(requestCode, AndPermission.asList(permissions));
        } else {
            callback.onFailed(requestCode, stillDenied);
        }
    }

    /** Asks the system for the denied permissions and hands the answer back to its request. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "andpermission_request";
        private static final int CODE = 0x2b;
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.denied.toArray(new String[0]), CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != CODE || request == null) {
                return;
            }
            Request finished = request;
            request = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            finished.onResult(permissions, grantResults);
        }
    }
}

// Stand-in for RxPermissions (not served by any registry): asks the system for permissions
// through a headless fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Here the system request starts as soon as request() is called, whereas in RxPermissions the
     * returned Observable starts it only when subscribed to.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment.result;
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, 42);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grants) {
            boolean granted = grants.length > 0;
            for (int grant : grants) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

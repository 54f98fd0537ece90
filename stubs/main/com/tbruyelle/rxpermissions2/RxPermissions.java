// Stand-in of the RxPermissions library (plain stand-in, not the real one): asks the system through the PermissionHelp stand-in.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import com.safe.duoduo.permissionlibrary.PermissionHelp;
import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) { this.activity = activity; }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> PermissionHelp.requestPermissons(activity, granted -> {
            emitter.onNext(granted);
            emitter.onComplete();
        }, permissions));
    }
}

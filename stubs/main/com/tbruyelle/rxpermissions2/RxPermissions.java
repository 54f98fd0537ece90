// Stand-in of the RxPermissions library (plain stand-in, not the real one): asks the system via the support library.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) { this.activity = activity; }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return Observable.just(true);
        if (!(activity instanceof FragmentActivity)) return Observable.just(false);
        String[] wanted = missing.toArray(new String[0]);
        return Observable.create(emitter -> {
            RequestFragment f = new RequestFragment();
            f.permissions = wanted;
            f.emitter = emitter;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(f, "RxPermissions").commitNowAllowingStateLoss();
        });
    }

    public static class RequestFragment extends Fragment {
        private static final int CODE = 4202;
        ObservableEmitter<Boolean> emitter;
        String[] permissions;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) { remove(); return; }
            requestPermissions(permissions, CODE);
        }

        @Override public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            if (requestCode != CODE) return;
            boolean all = results.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            if (emitter != null) { emitter.onNext(all); emitter.onComplete(); }
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

// Stand-in of the duoduo permission library's PermissionHelp (plain stand-in, not the real one): asks the system via the support library.
package com.safe.duoduo.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

public final class PermissionHelp {
    public interface OnGrantedListener { void onComplete(boolean granted); }

    private PermissionHelp() { }

    public static void requestPermissons(Activity activity, OnGrantedListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) { listener.onComplete(true); return; }
        if (!(activity instanceof FragmentActivity)) { listener.onComplete(false); return; }
        RequestFragment f = new RequestFragment();
        f.listener = listener;
        f.permissions = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(f, "PermissionHelp").commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private static final int CODE = 4201;
        OnGrantedListener listener;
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
            if (listener != null) listener.onComplete(all);
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

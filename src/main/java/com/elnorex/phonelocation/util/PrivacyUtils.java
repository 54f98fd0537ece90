/*
 * Shows a one-time agreement dialog whose text comes from a bundled HTML page in a WebView. On a
 * first run it inflates the layout, builds a dialog that cannot be cancelled, loads the page, and
 * shows the dialog only once the page has finished loading. Agreeing saves a flag in
 * SharedPreferences named after the package, so later calls skip the dialog and run the agree
 * callback straight away. Rejecting only dismisses the dialog and runs the reject callback, which
 * leaves the flag unset, so the dialog appears again on the next call.
 */
package com.elnorex.phonelocation.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnorex.phonelocation.R;

public class PrivacyUtils {

    public interface PrivacyCallback {
        public void action();
    }

    /**
     * Returns true only when the dialog was set up. It returns false once the flag is stored, and
     * in that case agreeCallback has already run before the method returns. Either callback may be
     * null.
     */
    public static boolean showPrivacyPolicyDialog(Context context, PrivacyCallback agreeCallback, PrivacyCallback rejectCallback) {
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean isShowed = sp.getBoolean("is_show_privacy_policy_on_first_boot", false);
        if (isShowed) {
            if (agreeCallback != null) {
                agreeCallback.action();
            }
        } else {
            View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_webview, null);
            AlertDialog dlg = new AlertDialog.Builder(context)
                    .setView(dlgView)
                    .setTitle("用户协议和隐私协议")
                    .setCancelable(false)
                    .setPositiveButton("同意该协议", (dialog, which) -> {
                        // commit() writes synchronously, so the flag is stored before the agree
                        // callback runs.
                        sp.edit().putBoolean("is_show_privacy_policy_on_first_boot", true).commit();
                        dialog.dismiss();
                        if (agreeCallback != null) {
                            agreeCallback.action();
                        }
                    }).setNegativeButton("拒绝并退出", (dialog, which) -> {
                        dialog.dismiss();
                        if (rejectCallback != null) {
                            rejectCallback.action();
                        }
                    }).create();
            // The WebView must be found in dlgView, the same view that was given to the dialog.
            WebView webview = dlgView.findViewById(R.id.webview);

            webview.setHorizontalScrollBarEnabled(false);//水平不显示
            webview.setVerticalScrollBarEnabled(false);

            WebSettings webSettings = webview.getSettings();
            //支持js
            webSettings.setJavaScriptEnabled(true);

            webSettings.setUseWideViewPort(true);//支持viewport
            webSettings.setLoadWithOverviewMode(true);//自适应屏幕
            webSettings.setSupportZoom(false);//是否可以缩放
            webSettings.setBuiltInZoomControls(false);//是否使用内置的缩放机制
            webSettings.setDisplayZoomControls(false);//是否显示缩放控件

            // Uses cached content whenever it is present, even if it has expired, and uses the
            // network otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webSettings.setAllowFileAccess(true);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setLoadsImagesAutomatically(true);

            //设置编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            // Exposes a JsInterface to page scripts under the name DuanZiObject. Because data is
            // null here, getData() returns null to the page.
            webview.addJavascriptInterface(new JsInterface(context, PublicUtil.getAppName(), null), "DuanZiObject");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Showing the dialog here means it appears only after the page loads; if
                    // loading never finishes, the dialog is never shown.
                    dlg.show();
                }
            });
            webview.loadUrl("file:///android_asset/user_agreement_and_privacy_policy.html");
            result = true;
        }
        return result;
    }


    public static class JsInterface {

        private String appName;

        private Context mContext;
        private Object data;

        /**
         * Leaves data null, so getData() returns null.
         */
        public JsInterface(Context context, String appName) {
            mContext = context;
            this.appName = appName;
        }

        public JsInterface(Context context, String appName, Object data) {
            this.mContext = context;
            this.appName = appName;
            this.data = data;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public Object getData() {
            return data;
        }
    }
}

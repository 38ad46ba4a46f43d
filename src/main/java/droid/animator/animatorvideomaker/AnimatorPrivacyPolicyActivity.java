/*
 * Shows the privacy policy in a fullscreen WebView behind a wait dialog. onCreate wires the back
 * button and a WebViewClient that toasts load errors and dismisses the dialog once a page
 * finishes. It then loads the remote page when AnimatorAppStatus reports the device online, or the
 * bundled asset page otherwise. The dialog is shown before each load and closed by onPageFinished
 * or when loadUrl throws.
 */
package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class AnimatorPrivacyPolicyActivity  extends Activity {
    ImageView back;

    ProgressDialog pd;
    WebView web;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and keep-screen-on are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_privacy_policy);
        // Not cancelable, so the user cannot close the dialog; only onPageFinished or a thrown
        // loadUrl dismisses it.
        this.pd = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.pd.setMessage("Please wait...");
        this.pd.setCancelable(false);
        this.back = findViewById(R.id.fback);
        this.web = findViewById(R.id.webView1);
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnimatorPrivacyPolicyActivity.this.onBackPressed();
            }
        });
        this.web.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        this.web.setWebViewClient(new WebViewClient() {
            // Shows the WebView's error description as a short toast.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            // Closes the dialog shown just before loadUrl.
            public void onPageFinished(WebView view, String url) {
                AnimatorPrivacyPolicyActivity.this.pd.dismiss();
                super.onPageFinished(view, url);
            }
        });
        // The online check picks the remote page or the bundled copy.
        if (AnimatorAppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            this.pd.show();
            try {
                this.web.loadUrl("https://app-policy.example/Privacy_Policy.html");
                // Returning here skips the offline branch and its "connect to internet" toast.
                return;
            } catch (Exception e) {
                this.pd.dismiss();
                return;
            }
        }
        // Offline: fall back to the bundled copy of the policy
        this.pd.show();
        try {
            this.web.loadUrl("file:///android_asset/Privacypolicy.html");
        } catch (Exception e2) {
            this.pd.dismiss();
        }
        // Shown in the offline case even when the bundled page loads, since it follows the try
        // block unconditionally.
        Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
    }
}

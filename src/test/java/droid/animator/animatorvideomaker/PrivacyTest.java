/*
 * Opens the privacy policy screen from home and checks what its WebView loads: the remote policy
 * behind a "Please wait..." progress dialog when a network is active, the bundled asset plus a
 * toast when there is no active network, and that the back arrow finishes the page.
 */
package droid.animator.animatorvideomaker;

import static droid.animator.animatorvideomaker.Flows.open;
import static droid.animator.animatorvideomaker.Flows.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The privacy policy page, from the home screen's privacy control. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    static AnimatorPrivacyPolicyActivity policy() {
        AnimatorMainActivity home = Flows.home();
        home.findViewById(R.id.btn_privacy).performClick();
        return open(AnimatorPrivacyPolicyActivity.class, started(home, AnimatorPrivacyPolicyActivity.class));
    }

    static String loaded(AnimatorPrivacyPolicyActivity page) {
        // Reads the last URL given to the page's WebView through Robolectric's shadow; nothing is
        // fetched.
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void onlineLoadsRemotePolicyBehindWaitDialog() {
        AnimatorPrivacyPolicyActivity page = policy();
        assertEquals("https://app-policy.example/Privacy_Policy.html", loaded(page));
        // The latest dialog shown in the test, cast because the page shows a ProgressDialog while
        // loading.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
    }

    @Test
    public void offlineLoadsBundledPolicyAndSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the page must see being offline, set before the page opens.
        shadowOf(manager).setActiveNetworkInfo(null);
        AnimatorPrivacyPolicyActivity page = policy();
        assertEquals("file:///android_asset/Privacypolicy.html", loaded(page));
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backArrowClosesPage() {
        AnimatorPrivacyPolicyActivity page = policy();
        page.findViewById(R.id.fback).performClick();
        assertTrue(page.isFinishing());
    }
}

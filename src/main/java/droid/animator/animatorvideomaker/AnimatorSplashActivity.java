/*
 * Splash screen that opens AnimatorMainActivity only once write-storage, read-storage and camera
 * permissions are held. onCreate calls checkPermision. If nothing is missing, or the API is below
 * 23, callHandler posts the runnable that starts the main screen after 100 ms and finishes the
 * splash. Otherwise a runtime request is made, and onRequestPermissionsResult either calls
 * callHandler or finishes. onBackPressed removes the pending runnable so the main screen does not
 * open after the user leaves.
 */
package droid.animator.animatorvideomaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AnimatorSplashActivity extends Activity {
    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSION_REQUEST_STORAGE = 201;
    Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks in onBackPressed can cancel exactly the one
     * that was posted.
     */
    Runnable runnable = new Runnable() { 
        public void run() {
            Intent intent = new Intent(AnimatorSplashActivity.this, AnimatorMainActivity.class);
            AnimatorSplashActivity.this.startActivity(intent);
            AnimatorSplashActivity.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Any exception is only printed, which leaves the splash visible with no navigation.
        try {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            // False means a request is pending, and navigation waits for
            // onRequestPermissionsResult.
            if (checkPermision()) {
                callHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callHandler() {
        this.handler.postDelayed(this.runnable, 100);
    }

    /**
     * Returns true when every permission is held, or on API below 23. Returns false after issuing
     * a request.
     */
    boolean checkPermision() {
        int writeCheck;
        int readCheck;
        int cameraCheck;
        boolean granted = true;
        // Any value other than PERMISSION_GRANTED marks the permission as missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            writeCheck = 1;
        } else {
            writeCheck = 0;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            readCheck = 1;
        } else {
            readCheck = 0;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraCheck = 1;
        } else {
            cameraCheck = 0;
        }
        // Runtime requests exist only from API 23. Below that, granted stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeCheck != 0 || readCheck != 0 || cameraCheck != 0)) {
            // The array order fixes the grantResults indexes 0 to 2 that
            // onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_STORAGE);
            granted = false;
        }
        return granted;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_STORAGE:
                // All three results, in request order, must be granted. Otherwise the splash
                // closes without opening the main screen.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    callHandler();
                    return;
                }
            // Results for any other request code are ignored.
            default:
                return;
        }
    }

    public void onBackPressed() {
        try {
            // Cancels the delayed start so backing out of the splash does not launch the main
            // screen afterwards.
            this.handler.removeCallbacks(this.runnable);
        } catch (Exception e) {
        }
        finish();
    }
}

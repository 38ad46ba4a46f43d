package droid.animator.animatorvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AnimatorSplashActivity extends Activity {
    public static final int MY_PERMISSION_REQUEST_STORAGE = 201;
    Handler handler = new Handler();
    /**
     * Finishing the splash here means Back from the main screen does not return to it.
     */
    Runnable runnable = new Runnable() { 
        public void run() {
            Intent intent = new Intent(AnimatorSplashActivity.this, AnimatorMainActivity.class);
            AnimatorSplashActivity.this.startActivity(intent);
            AnimatorSplashActivity.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(128);
            getWindow().setFlags(1024, 1024);
            setContentView(R.layout.activity_splash);
            // If permissions were requested, navigation waits for onRequestPermissionsResult
            // instead of starting here.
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

    boolean checkPermision() {
        int permissionCheck;
        int permissionCheck2;
        int permissionCheck3;
        boolean granted = true;
        // 0 is PackageManager.PERMISSION_GRANTED, so any other value marks the permission as
        // missing.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            permissionCheck = 1;
        } else {
            permissionCheck = 0;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            permissionCheck2 = 1;
        } else {
            permissionCheck2 = 0;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            permissionCheck3 = 1;
        } else {
            permissionCheck3 = 0;
        }
        // Runtime requests exist only from API 23. Below that, granted stays true. Request code
        // 201 equals MY_PERMISSION_REQUEST_STORAGE.
        if (Build.VERSION.SDK_INT >= 23 && (permissionCheck != 0 || permissionCheck2 != 0 || permissionCheck3 != 0)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 201);
            granted = false;
        }
        return granted;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201:
                // All three results, in request order, must be 0 (granted). Otherwise the splash
                // closes without opening the main screen.
                if (grantResults.length <= 0 || grantResults[0] != 0 || grantResults[1] != 0 || grantResults[2] != 0) {
                    Toast.makeText(this, "Premission not granted", 0).show();
                    finish();
                    return;
                } else {
                    callHandler();
                    return;
                }
            default:
                return;
        }
    }

    public void onBackPressed() {
        try {
            // Removing the pending runnable keeps the main screen from opening after the user has
            // backed out.
            this.handler.removeCallbacks(this.runnable);
        } catch (Exception e) {
        }
        finish();
    }
}

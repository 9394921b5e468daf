/*
 * Shows a full-screen splash layout, settles runtime permissions, then hands off to MainActivity.
 * On a launch where the isLogin preference is 0 and the API level is 23 or higher, it checks six
 * permissions and, if any is missing, asks for all of them with request code 200.
 * onRequestPermissionsResult then decides whether to continue or close. Two preference flags carry
 * state across launches: isLogin is set once every permission was already granted, and
 * OnRequestPerm is set once a result granted network state and internet. Every continuing path
 * ends in initialisecontrols, which opens MainActivity after a short delay and finishes this
 * activity.
 */
package com.ralbeza.mxplayervideotube.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Arrays;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.util.UserPref;

public class SplashActivity extends Activity {

    /**
     * Obtained below API 23, or after the first permission result grants network state and
     * internet.
     */
    TelephonyManager telephonyManager;
    UserPref userPref;
    /**
     * One flag per requested permission, filled from the grant results in the same order as perms.
     */
    boolean access_state;
    boolean internet;
    boolean read_external_storage;
    boolean write_external_storage;
    boolean getAccounts;
    boolean readPhoneState;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults by position, index 0 for
     * network state through index 5 for phone state.
     */
    String[] perms = {"android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.GET_ACCOUNTS",
            "android.permission.READ_PHONE_STATE"};

    /**
     * Must match the case label in onRequestPermissionsResult; results arriving under any other
     * code are ignored there.
     */
    int permsRequestCode = 200;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        userPref = new UserPref(this);

        // 0 means no earlier launch found every permission already granted; any other value goes
        // straight to MainActivity.
        if (userPref.getisLogin() == 0) {

            if (shouldAskPermission()) {
                // Manifest here is android.Manifest from the imports, not the package's own
                // Manifest class.
                int permAccessState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
                int permissionInternet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
                int permReadExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int permissionWriteExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionGetAccounts = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
                int permissionPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

                // One missing permission is enough to request all six again.
                if (permAccessState != PackageManager.PERMISSION_GRANTED ||
                        permissionInternet != PackageManager.PERMISSION_GRANTED ||
                        permissionWriteExternal != PackageManager.PERMISSION_GRANTED ||
                        permReadExternal != PackageManager.PERMISSION_GRANTED ||
                        permissionGetAccounts != PackageManager.PERMISSION_GRANTED ||
                        permissionPhoneState != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(perms, permsRequestCode);
                } else {
                    // Set only in this branch, so later launches skip the permission check
                    // entirely.
                    userPref.setisLogin(1);
                    initialisecontrols();
                }

            } else {
                // Below API 23 permissions are granted at install time, so there is nothing to
                // ask.
                telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                initialisecontrols();
            }
        } else {
            initialisecontrols();
        }
    }

    private boolean shouldAskPermission() {
        // True from API 23, the first level with runtime permission requests.
        return (Build.VERSION.SDK_INT > 22);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case 200:
                // A cancelled request delivers empty arrays; that counts as a denial.
                if (grantResults.length < perms.length) {
                    grantResults = new int[perms.length];
                    Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
                }
                // Indexes follow the perms order; the padding above guarantees at least six
                // entries.
                access_state = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                internet = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                read_external_storage = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                write_external_storage = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                getAccounts = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                readPhoneState = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                // Only the first result is strict: network state and internet must both be
                // granted, while the other four may be denied. Once OnRequestPerm is 1, later
                // results continue whatever was granted.
                if (userPref.getOnRequestPerm() == 0) {
                    if (access_state && internet) {
                        telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                        userPref.setOnRequestPerm(1);
                        initialisecontrols();
                    } else {
                        Toast.makeText(this, "permission Denied please give the permission", Toast.LENGTH_LONG).show();
                        // Ends at the splash screen without opening MainActivity.
                        finish();
                    }

                } else {
                    initialisecontrols();
                }
                break;
        }
    }

    public void initialisecontrols() {
        // Posting to a Handler on the main thread delays the switch by 100 ms; finishing
        // afterwards removes the splash from the back stack, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 100);

    }

}

package com.weldebex.sujoyservice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.weldebex.sujoyservice.Fragments.Home_fragment;
import com.weldebex.sujoyservice.Fragments.Login;

/**
 * The launcher and the host of every fragment, which swap themselves in R.id.container. An empty
 * "flag" (never logged in, or logged out) starts at Login, any other at Home_fragment.
 */
public class Splash extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (savedInstanceState == null) {
            // The new-orders list sends the location only once this is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            String flag = getSharedPreferences("Weldebex_b_useful", MODE_PRIVATE).getString("flag", "");
            Fragment first = flag.equals("") ? new Login() : new Home_fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, first).commit();
        }
    }
}

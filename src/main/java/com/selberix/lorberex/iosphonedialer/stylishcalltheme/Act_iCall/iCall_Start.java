/*
 * Runs a fixed sequence from one button press: check runtime permissions, request the missing
 * ones, ask for the default-dialer role, then open the main screen. Each step continues from the
 * callback of the one before, onRequestPermissionsResult or onActivityResult. Each step is skipped
 * when nothing is needed. Because no answer is checked, a denial never blocks the way to
 * iCall_Main.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen after the promo chain. Its button asks for the permissions the dialer relies on
 * (contacts, calls, notifications), then for the default-dialer role, and then opens iCall_Main
 * as the only screen of the task, whatever the user answered.
 */
public class iCall_Start extends AppCompatActivity {
    /**
     * Request codes that let the two callbacks tell their results apart.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_ROLE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icall_start);
        findViewById(R.id.btn_start).setOnClickListener(v -> askPermissions());
    }

    private void askPermissions() {
        List<String> wanted = new ArrayList<>(List.of(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE));
        // Notification permission is a runtime permission only from Android 13 (TIRAMISU), so it
        // is asked for only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            // Only permissions not yet granted are requested. When all are granted, the system
            // dialog is skipped entirely.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            askDialerRole();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read. The role step follows whether or not anything was granted.
        if (requestCode == REQUEST_PERMISSIONS) askDialerRole();
    }

    private void askDialerRole() {
        Intent request = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = getSystemService(RoleManager.class);
            // From Android Q the role manager decides. No request is made when the role is
            // unavailable or already held.
            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER) && !roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                request = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
            }
        } else if (!getPackageName().equals(getSystemService(TelecomManager.class).getDefaultDialerPackage())) {
            request = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        }
        if (request == null) {
            openMain();
        } else {
            startActivityForResult(request, REQUEST_ROLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so main opens whether the role was granted or refused.
        if (requestCode == REQUEST_ROLE) openMain();
    }

    private void openMain() {
        Intent intent = new Intent(this, iCall_Main.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and every earlier one, so Back
        // from main does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

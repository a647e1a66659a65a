/*
 * Reads the typed number or name and launches iCall_CallFake with it under the extra "num", with
 * the ringing state under "status".
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.content.Intent;
import android.os.Bundle;
import android.telecom.Call;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Takes a number or a name and starts the fake call with it, ringing (status 2 = Call.STATE_RINGING).
 */
public class iCall_SettingFakeCall extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icall_settingfakecall);
        EditText numberInput = findViewById(R.id.edt_num);
        // The input is trimmed, so surrounding spaces are dropped. Nothing here blocks an empty
        // field.
        findViewById(R.id.tv_start).setOnClickListener(v -> startActivity(new Intent(this, iCall_CallFake.class)
                .putExtra("num", numberInput.getText().toString().trim())
                .putExtra("status", Call.STATE_RINGING)));
    }
}

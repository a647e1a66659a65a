/*
 * Shows the exit layout with two buttons: one finishes this activity and every activity below it
 * in the task, the other finishes only this one so the previous screen returns.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Opened by Back on iCall_OneSplash, the root of the task. Exit closes every activity of the app;
 * Go back (or Back) returns to the promo screen.
 */
public class iCall_Exit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icall_exit);
        // finishAffinity finishes this activity and all those below it in the current task that
        // share its affinity.
        findViewById(R.id.btn_exit).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}

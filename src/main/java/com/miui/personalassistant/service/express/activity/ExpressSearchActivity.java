/*
 * Works as a trampoline: on creation it starts the express intent action with an extra requesting
 * search mode, then finishes itself at once without setting any layout.
 */
package com.miui.personalassistant.service.express.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.IntentUtils2;

import miuix.appcompat.app.AppCompatActivity;

public class ExpressSearchActivity extends AppCompatActivity {
    private static final String EXPRESS_START_SEARCH = "express_search";
    private static final String EXTRA_EXPRESS_START = "express_start";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("com.miui.personalassistant.service.express");
        intent.putExtra(EXTRA_EXPRESS_START, EXPRESS_START_SEARCH);
        IntentUtils2.startActivity(this, intent);
        // Finishing straight after the launch keeps this activity off the back stack, so Back
        // returns past it.
        finish();
    }
}

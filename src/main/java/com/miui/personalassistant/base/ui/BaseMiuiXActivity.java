/*
 * Empty base activity over the miuix AppCompatActivity, which BaseSearchActivity extends.
 */
package com.miui.personalassistant.base.ui;

import miuix.appcompat.app.AppCompatActivity;

public class BaseMiuiXActivity extends AppCompatActivity {
}

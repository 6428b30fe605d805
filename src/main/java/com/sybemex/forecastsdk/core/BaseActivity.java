package com.sybemex.forecastsdk.core;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the SDK's activities. */
public class BaseActivity extends AppCompatActivity {
}

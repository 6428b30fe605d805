/*
 * Builds its content in code: the caption extra becomes the window title, and the text extra goes
 * into a padded TextView inside a ScrollView, so long texts scroll.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sybemex.forecastsdk.core.BaseActivity;

/** Shows a text, such as an alert's, under its caption (extras "caption" and "text"). */
public class PlainTextActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("caption"));
        TextView text = new TextView(this);
        // Converts 16 dp of padding to pixels and rounds it, e.g. 42 px at density 2.625.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getIntent().getStringExtra("text"));
        ScrollView page = new ScrollView(this);
        page.addView(text);
        setContentView(page);
    }
}

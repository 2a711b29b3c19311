/*
 * Info screen opened from the start screen's settings icon. It sets up a toolbar titled "Info"
 * with an up arrow, then fills one text view with the app_name resource and the build's version
 * name.
 */
package com.garrilio.teenpattiguide;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the app's name and version.
 */
public class InfoActivity extends AppCompatActivity {

    ActionBar actionBar;
    private TextView txt_actionTitle;
    TextView txt_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setupActionbar();
        txt_info = findViewById(R.id.txt_info);
        // VERSION_NAME comes from the generated BuildConfig, so this text always follows the
        // versionName of the build.
        txt_info.setText(getResources().getString(R.string.app_name) + "\nVersion " + BuildConfig.VERSION_NAME);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item is the up arrow enabled in setupActionbar, and it is routed to
        // onBackPressed so it acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Info");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The toolbar's own title is hidden so that only the toolbar_title view shows the screen
        // name.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}

/*
 * Introduction screen: it builds a toolbar titled "Introduction" with an up arrow, then loads the
 * intro text into a justified text view using the body font from AppHelper. AppHelper.isHindi is
 * read only once, in onCreate, so changing it later affects only screens opened afterwards.
 */
package com.garrilio.teenpattiguide;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garrilio.teenpattiguide.classes.AppHelper;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

/**
 * Introduction to the game in English or Hindi. This screen shows no ads.
 */
public class IntroductionActivity extends AppCompatActivity {

    JustifiedTextView intro_text;
    private Typeface roboto_font_type;
    ActionBar actionBar;
    private TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        setupActionbar();
        // setview must run after setContentView, because it looks up intro_text in that layout.
        setview();
    }

    private void setview() {
        intro_text = findViewById(R.id.intro_text);
        // Typeface.createFromAsset throws if the asset is missing, so main_txt_path must name a
        // font file that exists in assets.
        roboto_font_type = Typeface.createFromAsset(getAssets(), AppHelper.main_txt_path);
        intro_text.setTypeface(roboto_font_type);

        if (AppHelper.isHindi) {
            intro_text.setText(getResources().getString(R.string.intro_txt_hindi));
        } else {
            intro_text.setText(getResources().getString(R.string.intro_txt));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow goes through onBackPressed, so it behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This runs after setContentView because it looks up the toolbar and its title view in the
     * layout.
     */
    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Introduction");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}

/*
 * Terms gate shown before the rest of the app; a boolean in the "clog_prefrs" preferences records
 * whether the terms were accepted. Before acceptance, onCreate shows the layout, reads the terms
 * text from an asset on a background thread and posts it to the main thread as HTML; after
 * acceptance it skips straight to the splash activity. Both paths, and the accept button,
 * initialize the mobile ads SDK, start the splash screen and finish this one.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

public final class syranex_termsActivity extends AppCompatActivity {
    private TextView infoText;
    private StringBuilder termsBuilder = new StringBuilder();
    private BufferedReader privacyReader;
    private ScrollView scrollView;
    /**
     * Set in onCreate before any other use; acceptTerms depends on it being non-null.
     */
    private SharedPreferences prefs;

    public final BufferedReader getPrivacyReader() {
        return this.privacyReader;
    }

    /**
     * Writing false makes every later onCreate take the early path straight to the splash screen.
     */
    public final void acceptTerms() {
        SharedPreferences sharedPreferences = this.prefs;
        Objects.requireNonNull(sharedPreferences);
        sharedPreferences.edit().putBoolean("firstTimeclog_prefrs", false).apply();
        MobileAds.initialize(this);
        startActivity(new Intent(this, syranex_Soplash.class));
        finish();
    }

    public final StringBuilder getTermsBuilder() {
        return this.termsBuilder;
    }

    public final TextView getInfoText() {
        return this.infoText;
    }

    public final void setPrivacyReader(BufferedReader bufferedReader) {
        this.privacyReader = bufferedReader;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences sharedPreferences = getSharedPreferences("clog_prefrs", MODE_PRIVATE);
        this.prefs = sharedPreferences;
        // The key is absent on first run, so the default of true leads to showing the terms.
        Boolean firstTime = sharedPreferences != null ? Boolean.valueOf(sharedPreferences.getBoolean("firstTimeclog_prefrs", true)) : null;
        Objects.requireNonNull(firstTime);
        if (!firstTime.booleanValue()) {
            MobileAds.initialize(this);
            startActivity(new Intent(this, syranex_Soplash.class));
            finish();
            // The return stops onCreate before setContentView, so on this path this activity never
            // shows a layout.
            return;
        }
        setContentView(R.layout.terms_activty);
        this.scrollView = (ScrollView) findViewById(R.id.scrollEnd);
        MobileAds.initialize(this);
        this.infoText = (TextView) findViewById(R.id.tv_info);
        // Reads the terms text from assets off the main thread, then shows it as HTML.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    syranex_termsActivity.this.setPrivacyReader(new BufferedReader(new InputStreamReader(syranex_termsActivity.this.getAssets().open("privac.txt"))));
                    // Lines are appended with no separator between them, so line breaks in the
                    // asset file do not reach the shown text.
                    while (true) {
                        BufferedReader reader = syranex_termsActivity.this.getPrivacyReader();
                        Objects.requireNonNull(reader);
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        syranex_termsActivity.this.getTermsBuilder().append(line);
                    }
                    BufferedReader reader = syranex_termsActivity.this.getPrivacyReader();
                    Objects.requireNonNull(reader);
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The text is set through a handler on the main looper because views may only be
                // changed on the UI thread.
                new Handler(syranex_termsActivity.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = syranex_termsActivity.this.getInfoText();
                        if (textView != null) {
                            String text = syranex_termsActivity.this.getTermsBuilder().toString().trim();
                            textView.setText(Html.fromHtml(text));
                        }
                    }
                });
            }
        }).start();
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syranex_termsActivity.this.acceptTerms();
            }
        });
    }
}

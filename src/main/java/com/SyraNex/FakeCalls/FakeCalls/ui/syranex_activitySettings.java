/*
 * Settings screen with a vibrate switch backed by CallSettings, plus buttons for the privacy
 * policy, the developer's other apps, the store listing and a share sheet. onCreate creates the
 * CallSettings before anything reads it, then hands the switch to setupVibrateSwitch, which paints
 * it from the stored value and writes each later toggle back. Views come from findViewCached, a
 * per-activity map from id to view filled on first lookup. Most link buttons build their intents
 * inline; more apps goes through the static launchDeveloperPage wrapper.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Objects;

public final class syranex_activitySettings extends AppCompatActivity {
    private CallSettings prefs;
    /**
     * Lazily created raw map from view id to the view found for it.
     */
    private HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null result is stored but reads back as null, so an id with no view is searched for
        // again on every call.
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    /**
     * Static bridge that lets an anonymous listener call the private openDeveloperPage.
     */
    public static final void launchDeveloperPage(syranex_activitySettings activity) {
        activity.openDeveloperPage();
    }

    private final void openDeveloperPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
    }

    public final CallSettings getPrefs() {
        return this.prefs;
    }

    /**
     * Requires prefs to be set first: when prefs is null, vibrating is null and requireNonNull
     * throws NullPointerException.
     */
    public final void setupVibrateSwitch(SwitchButton switchButton) {
        CallSettings callSettings = this.prefs;
        Boolean vibrating = callSettings != null ? Boolean.valueOf(callSettings.isVibrating()) : null;
        Objects.requireNonNull(vibrating);
        // On gives a green track and a white thumb; off sets only the red track color and leaves
        // the thumb color unchanged.
        if (vibrating.booleanValue()) {
            switchButton.setCheckedImmediately(true);
            switchButton.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.green)));
            switchButton.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        } else {
            switchButton.setCheckedImmediately(false);
            switchButton.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.red)));
        }
        // The listener is attached after the initial setCheckedImmediately call, so restoring the
        // saved state does not write it back to the settings.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // prefs is read through the getter at toggle time; if it is null the colors still
                // change but nothing is saved.
                CallSettings settings = syranex_activitySettings.this.getPrefs();
                if (checked) {
                    if (settings != null) {
                        settings.setVibrating(true);
                    }
                    switchButton.setBackColor(ColorStateList.valueOf(syranex_activitySettings.this.getResources().getColor(R.color.green)));
                    switchButton.setThumbColor(ColorStateList.valueOf(syranex_activitySettings.this.getResources().getColor(R.color.white)));
                } else {
                    if (settings != null) {
                        settings.setVibrating(false);
                    }
                    switchButton.setBackColor(ColorStateList.valueOf(syranex_activitySettings.this.getResources().getColor(R.color.red)));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_view);
        // Has to come before setupVibrateSwitch, which reads prefs and throws without it.
        this.prefs = new CallSettings(this);
        SwitchButton switchButton = (SwitchButton) findViewCached(R.id.vibrateSwitch);
        Objects.requireNonNull(switchButton);
        setupVibrateSwitch(switchButton);
        RelativeLayout privacyPolicyButton = (RelativeLayout) findViewCached(R.id.privacyPolicyButton);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The policy address comes from a string resource; a failure to start a viewer
                    // for it is printed and otherwise ignored.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(syranex_activitySettings.this.getResources().getString(R.string.policy)));
                    syranex_activitySettings.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ConstraintLayout moreAppsButton = (ConstraintLayout) findViewCached(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDeveloperPage(syranex_activitySettings.this);
            }
        });
        RelativeLayout rateButton = (RelativeLayout) findViewCached(R.id.settingsRateButton);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The store link ends in this app's package name; any exception from
                    // startActivity is only printed.
                    String url = "https://play.google.com/store/apps/details?id=" + syranex_activitySettings.this.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    syranex_activitySettings.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RelativeLayout shareButton = (RelativeLayout) findViewCached(R.id.settingsShareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Fake Call Prank");
                    // The share text carries the same store link; any exception from building the
                    // intent or starting the chooser is swallowed silently.
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "\nLet me recommend you this application\n\nFake Call Prank \n\nhttps://play.google.com/store/apps/details?id="
                                    + syranex_activitySettings.this.getPackageName() + " \n\n");
                    syranex_activitySettings.this.startActivity(Intent.createChooser(intent, "Share app"));
                } catch (Exception unused) {
                }
            }
        });
    }
}

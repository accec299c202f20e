/*
 * Exit screen that offers cancel, going home, rating, sharing, more apps from the developer and
 * feedback by mail. onCreate sets the layout and then wires each button in setupClickListeners,
 * which looks buttons up through the findViewCached map. Each button either finishes this screen,
 * starts the main activity, or fires an implicit intent that hands control to another app.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.SyraNex.FakeCalls.FakeCalls.R;

import java.util.HashMap;

public final class ExitActivity extends AppCompatActivity {
    /**
     * Lazily created map from view id to the view found for it; it is a raw map, so entries are
     * cast to View when read.
     */
    private HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null lookup result is stored too, but it reads back as null, so an id with no view is
        // searched for again on every call.
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    /**
     * Static wrappers let the anonymous listeners in setupClickListeners reach the private
     * openDeveloperPage and shareApp methods.
     */
    public static final void launchDeveloperPage(ExitActivity activity) {
        activity.openDeveloperPage();
    }

    public static final void launchShareApp(ExitActivity activity) {
        activity.shareApp();
    }

    private final void openDeveloperPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
    }

    private final void setupClickListeners() {
        LinearLayout cancelButton = (LinearLayout) findViewCached(R.id.cancelExitButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity.this.finish();
            }
        });
        ConstraintLayout homeButton = (ConstraintLayout) findViewCached(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the main screen and then finishes this one, so going back from the main
                // screen does not return here.
                ExitActivity.this.startActivity(new Intent(ExitActivity.this, syranex_firstActivtyMain.class));
                ExitActivity.this.finish();
            }
        });
        ConstraintLayout rateButton = (ConstraintLayout) findViewCached(R.id.rateAppButton);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store URL ends in this app's own package name; any exception from
                // startActivity, such as no app able to view it, is printed and the tap does
                // nothing else.
                try {
                    String url = "https://play.google.com/store/apps/details?id=" + ExitActivity.this.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    ExitActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ConstraintLayout shareButton = (ConstraintLayout) findViewCached(R.id.shareAppButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchShareApp(ExitActivity.this);
            }
        });
        ConstraintLayout moreAppsButton = (ConstraintLayout) findViewCached(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchDeveloperPage(ExitActivity.this);
            }
        });
        ConstraintLayout feedbackButton = (ConstraintLayout) findViewCached(R.id.feedbackButton);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to fake call prank");
                // The intent is pinned to a single mail app's package; resolveActivity returns
                // null when that package cannot take it, and a toast is shown instead of starting
                // anything.
                intent.setPackage("com.google.android.gm");
                if (intent.resolveActivity(ExitActivity.this.getPackageManager()) != null) {
                    ExitActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(ExitActivity.this, "Gmail App is not installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a plain-text share message whose store link ends in this app's package name and shows
     * a system chooser; any exception is swallowed, so a failed share gives no feedback.
     */
    private final void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Fake call prank");
            StringBuilder sb = new StringBuilder();
            sb.append("\nLet me recommend you this application\n\nFake call prank \n\nhttps://play.google.com/store/apps/details?id=");
            String packageName = getPackageName();
            sb.append(packageName);
            sb.append(" \n\n");
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setContentView has to run before setupClickListeners, because every lookup there needs
        // the inflated layout and the casts would fail on null views.
        setContentView(R.layout.activity_exit);
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

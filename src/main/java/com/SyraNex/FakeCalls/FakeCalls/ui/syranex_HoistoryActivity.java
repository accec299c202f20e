/*
 * Lists the stored fake-call history with the last record first in a RecyclerView, and shows an
 * adaptive banner ad when a network is available. onCreate decides on the ad area once, puts a
 * shimmer placeholder into the banner container while loadBannerAd runs, then loadCallHistory
 * reads every record from the database, maps each to a list item and installs a fresh adapter. The
 * clear-log menu action deletes all records and runs loadCallHistory again, which leaves an empty
 * list. onDestroy releases the ad view when one was created.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.adapter.CallHistoryAdapter;
import com.SyraNex.FakeCalls.FakeCalls.database.syranex_HistryDatabase;
import com.SyraNex.FakeCalls.FakeCalls.models.CallHistoryItem;
import com.SyraNex.FakeCalls.FakeCalls.models.CallRecord;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.SyraNex.FakeCalls.FakeCalls.utils.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class syranex_HoistoryActivity extends AppCompatActivity {
    private AdView adView;
    RelativeLayout adFrame;
    FrameLayout bannerContainer;
    private ArrayList<CallHistoryItem> callList = new ArrayList<>();
    private CallHistoryAdapter adapter;
    List<CallRecord> historyEntries;
    private syranex_HistryDatabase database;
    CallSettings prefsManager;
    private RecyclerView recyclerView;
    RelativeLayout shimmerLayout;
    SwitchButton vibrateSwitch;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize buildAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    private void initRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_view_history);
    }

    private void loadBannerAd() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getResources().getString(R.string.bannerAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.setAdSize(buildAdSize());
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure only the placeholder is hidden; no ad is added to the container.
                if (shimmerLayout.getVisibility() == View.VISIBLE) {
                    shimmerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                // Clearing first removes the shimmer placeholder, so the loaded ad replaces it
                // rather than sitting beside it.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }
        });
        this.adView.loadAd(adRequest);
    }

    /**
     * Runs at start and again after the log is cleared; each run builds a new list and a new
     * adapter instead of updating the old ones.
     */
    private void loadCallHistory() {
        if (this.callList != null) {
            this.callList = null;
        }
        this.callList = new ArrayList<>();
        // If getInstance or getAll throws, the error is printed and the list stays empty, but the
        // empty adapter is still installed below.
        try {
            this.database = syranex_HistryDatabase.getInstance(this);
            this.historyEntries = this.database.callDao().getAll();
            if (this.historyEntries.size() != 0) {
                for (CallRecord callRecord : this.historyEntries) {
                    this.callList.add(new CallHistoryItem(callRecord.callName, callRecord.callNumber, callRecord.callDate));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reversing the order returned by getAll puts the last record at the top of the list.
        Collections.reverse(this.callList);
        adapter = new CallHistoryAdapter(this, this.callList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The item listener has an empty body, so tapping a row does nothing on this screen.
        adapter.setListener(new CallHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, CallHistoryItem call) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.recieved_calls_activity);
        this.prefsManager = new CallSettings(this);
        this.vibrateSwitch = findViewById(R.id.switch_vibrate);
        this.bannerContainer = findViewById(R.id.banner_container_history);
        this.adFrame = findViewById(R.id.ad_frame);
        // Network availability is checked only here, so the ad frame stays hidden for the life of
        // this screen if it starts offline.
        if (NetworkUtils.isNetworkAvailable(this)) {
            this.adFrame.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // shimmerLayout is only created on this path, and the ad listener that reads it only
            // exists when loadBannerAd is called just below.
            this.shimmerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.shimmer_banner_layout, null);
            this.bannerContainer.removeAllViews();
            this.bannerContainer.addView(this.shimmerLayout);
            this.shimmerLayout.startLayoutAnimation();
            loadBannerAd();
        } else {
            this.adFrame.setVisibility(View.GONE);
        }
        // initRecyclerView must run before loadCallHistory, which uses the recyclerView field it
        // sets.
        initRecyclerView();
        loadCallHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Uses the database instance stored by loadCallHistory; deleting and then reloading
        // rebuilds the adapter with an empty list.
        if (menuItem.getItemId() == R.id.action_clear_log) {
            this.database.callDao().deleteAll();
            loadCallHistory();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

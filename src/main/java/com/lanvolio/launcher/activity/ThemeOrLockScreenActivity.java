/*
 * Shows a two-column grid of themes or launcher apps from a remote catalogue, picking the section
 * by the "activity_name" intent extra. onCreate builds the views and, when online, calls
 * addAppsAndGamesSection, which notes which sections already have a cached response row and hands
 * off to displayData. displayData either reuses a fresh cached row or fetches the catalogue url
 * through the shared Volley queue, saving the response and the fetch date. Both paths end in
 * parseAppThemesResponse, which refills the appThemes list the adapter holds and notifies it.
 */
package com.lanvolio.launcher.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvolio.launcher.DB.ResponsesDAO;
import com.lanvolio.launcher.DB.ResponsesTable;
import com.lanvolio.launcher.FileExplorerApp;
import com.lanvolio.launcher.adapters.RecyclerViewAdapter;
import com.lanvolio.launcher.model.AppThemeOrLockScreen;
import com.lanvolio.launcher.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class ThemeOrLockScreenActivity extends AppCompatActivity {
    /** Hours a cached catalogue response is shown before it is fetched again. */
    private static final long CACHE_HOURS = 24;
    /**
     * Shared editor that writes each section's fetch date after a successful download.
     */
    public SharedPreferences.Editor editor;
    CollapsingToolbarLayout collapsingToolbar;
    private RecyclerViewAdapter adapter;
    /**
     * Cached response rows from ResponsesDAO, reloaded in addAppsAndGamesSection and scanned by
     * displayData for the section's stored response.
     */
    private List<ResponsesTable> responsesInfo;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private ArrayList<AppThemeOrLockScreen> appThemes = new ArrayList<>();
    private ProgressDialog pd_progressDialog;
    private SharedPreferences sharedPreferences;
    private ResponsesDAO responsesInfoDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);


        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(ThemeOrLockScreenActivity.this, R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");

        responsesInfoDao = new ResponsesDAO();
        responsesInfo = responsesInfoDao.getAll();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        String activity_code = getIntent().getStringExtra("activity_name");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");


        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first offset callback, and reused
                // afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range, so with
                // a range of 300 an offset of -300 sums to 0 and means fully collapsed; the app
                // name shows then, and isShow makes the title reset to blank only once when the
                // bar opens again.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        ItemOffsetDecoration itemDecoration =
                new ItemOffsetDecoration(ThemeOrLockScreenActivity.this, R.dimen.large_margin);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerViewAdapter(ThemeOrLockScreenActivity.this, appThemes, activity_code);
        recyclerView.setAdapter(adapter);
        // When offline, no section is loaded and the grid stays on the initially empty appThemes
        // list.
        if (Util.isOnline(ThemeOrLockScreenActivity.this)) {
            addAppsAndGamesSection(activity_code);
        } else {
            Toast.makeText(ThemeOrLockScreenActivity.this, "Internet is unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    private void addAppsAndGamesSection(String activity_code) {
        responsesInfo.clear();
        responsesInfo = responsesInfoDao.getAll();
        boolean isAppTheme = false;
        boolean isAppCsApps = false;
        // Records which sections already have a row; a row matched as "appThems" skips the second
        // comparison, since it cannot also be "AppsCSApps".
        for (int i = 0; i < responsesInfo.size(); i++) {
            if ((responsesInfo.get(i).name).equals("appThems")) {
                isAppTheme = true;
                continue;
            }
            if ((responsesInfo.get(i).name).equals("AppsCSApps")) {
                isAppCsApps = true;
            }
        }

        // Any other activity code loads nothing, so the grid stays empty.
        switch (activity_code) {
            case "theme_activity":
                displayData(isAppTheme, activity_code, sharedPreferences.getString("catalogue_url", " "), "appThems", "theme_date");
                break;

            case "computer.launcher_apps_activity":
                displayData(isAppCsApps, activity_code, sharedPreferences.getString("catalogue_url", " "), "AppsCSApps", "cs_apps_date");
                break;


        }
    }

    /**
     * The first argument says whether a cached response exists, and the last is the preferences
     * key holding that section's saved date. A cached response younger than CACHE_HOURS is shown;
     * otherwise the catalogue url is fetched, cached with the date and shown.
     */
    public void displayData(boolean hasCachedResponse, final String activity_code, String url, final String section, final String dateKey) {
        String savedDate = sharedPreferences.getString(dateKey, "");
        // The cache is used only when a date was saved, a row exists and the difference Util
        // reports for that date is below CACHE_HOURS; with the limit of 24, a value of 23 reuses
        // the row and 24 refetches.
        if (!savedDate.equals("") && hasCachedResponse
                && Util.calculateTimeDifference(sharedPreferences.getString(dateKey, "")) < CACHE_HOURS) {
            // If several rows share the section name, each is parsed in turn and, since parsing
            // clears the list first, the last row wins.
            for (ResponsesTable row : responsesInfo) {
                if (row.name.equals(section))
                    parseAppThemesResponse(row.response, activity_code, section);
            }
            return;
        }
        pd_progressDialog.show();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd_progressDialog.dismiss();
                // The response is stored and dated before parsing, so it is cached even if its
                // JSON then fails to parse.
                responsesInfoDao.save(section, response);
                editor.putString(dateKey, new SimpleDateFormat(Util.DATE_FORMAT, Locale.US).format(new Date()));
                editor.apply();
                parseAppThemesResponse(response, activity_code, section);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is saved and the grid keeps whatever it already showed.
                pd_progressDialog.dismiss();
            }
        });
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }


    /**
     * Fills the list from the section's array of {name, image, pkg}. The theme list starts with
     * the default theme, which RecyclerViewAdapter shows at position 0.
     */
    private void parseAppThemesResponse(String response, String activity_code, String section) {
        appThemes.clear();
        if (activity_code.equals("theme_activity"))
            appThemes.add(new AppThemeOrLockScreen("Default theme", null, null));
        try {
            JSONArray entries = new JSONObject(response).getJSONArray(section);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // A missing "name" or "image" throws and ends the loop; "pkg" is optional and
                // becomes null when absent.
                appThemes.add(new AppThemeOrLockScreen(entry.getString("name"), entry.getString("image"), entry.optString("pkg", null)));
            }
        } catch (JSONException e) {
            // Entries added before the failing one stay in the list, and the adapter is still
            // notified below.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the spinner from outliving the visible activity; a later response callback just
        // dismisses it again.
        if (pd_progressDialog != null && pd_progressDialog.isShowing()) {
            pd_progressDialog.dismiss();
        }
    }
}

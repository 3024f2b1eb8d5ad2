/*
 * Shows a grid of colours from the colors2 string array through CustomColorAdapter, plus a reset
 * entry that writes default taskbar and start-menu colour preferences and returns RESULT_OK.
 * LauncherSettingsActivity opens this screen with request code 19 and closes itself too when that
 * result comes back.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.lanvolio.launcher.adapters.CustomColorAdapter;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class ColorsActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_activity_layout);
        // One editor is made up front and reused by the reset click.
        final SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(this).edit();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide-left transition is applied right after finish so the exit animates;
                // onBackPressed does the same for the Back key.
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        findViewById(R.id.tv_default_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the grid selection to -1 and removes taskbar_drawable_id, since putString
                // with a null value acts as remove on that key.
                editor.putInt("color_pos",-1);
                editor.putString("taskbar_drawable_id",null);
                editor.putString("taskbar_color","#000206");
                editor.putString("startmenu_color","#DD171717");
                editor.apply();
                // RESULT_OK comes only from this path; the back arrow and Back key finish without
                // setting a result, so the caller sees RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        final GridView grid=(GridView) findViewById(R.id.gv_colors);
        grid.setAdapter(new CustomColorAdapter(this,getResources().getStringArray(R.array.colors2)));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}

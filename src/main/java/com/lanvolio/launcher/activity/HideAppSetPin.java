/*
 * Collects a hide-apps PIN, either setting it for the first time or changing it after the old one
 * is checked, and stores it under the hideAppPin preference. The isSetPin extra, which defaults to
 * true, picks the mode. onCreate shows the old-PIN row only in change mode, and the Done handler
 * checks the fields. It then either calls setOrUpdatePin, which saves and closes, or
 * checkPinValidation, which marks an empty field and says why the PIN was refused.
 * LauncherSettingsActivity opens this screen with request code 14 and reads the saved preference
 * when it returns.
 */
package com.lanvolio.launcher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

public class HideAppSetPin extends Activity {
    private EditText et_enter_pin, et_confirm_pin,et_enter_old_pin;
    /**
     * True when creating a PIN, false when changing an existing one; read once from the intent in
     * onCreate.
     */
    private boolean isSetPin;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);
        et_enter_pin = (EditText) findViewById(R.id.et_enter_pin);
        et_confirm_pin = (EditText) findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = (EditText) findViewById(R.id.et_enter_old_pin);
        TextView tv_old_pin=(TextView)findViewById(R.id.tv_old_pin);
        // The old-PIN label and field are made visible only in change mode; in set mode they keep
        // whatever visibility the layout gives them.
        if (!isSetPin){
            tv_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.setVisibility(View.VISIBLE);
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set mode accepts only two non-empty, equal entries.
                if (isSetPin) {
                    if (et_enter_pin.getText().toString().isEmpty() || et_confirm_pin.getText().toString().isEmpty() ||
                            !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        checkPinValidation();
                    } else {
                        setOrUpdatePin();
                    }
                } else {
                    // Change mode also requires the old PIN to equal the stored one; with no
                    // stored PIN it is compared with an empty string, which an empty old field
                    // already fails earlier in the same condition. Example: stored 1234, old 1234,
                    // new 5555, confirm 5556 fails only on the last test and goes to
                    // checkPinValidation.
                    if (et_enter_old_pin.getText().toString().isEmpty() || et_enter_pin.getText().toString().isEmpty() || et_confirm_pin.getText().toString().isEmpty() ||
                            !et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", ""))
                            || !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        checkPinValidation();
                    } else {
                        setOrUpdatePin();
                    }
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
    }

    /*Set or update pin according to boolean value*/
    private void setOrUpdatePin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Whatever the new-PIN field holds replaces the stored value; apply updates the in-memory
        // preferences at once, so the caller sees it on return.
        editor.putString("hideAppPin", et_enter_pin.getText().toString());
        editor.apply();
        if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "Hide app pin setup successful", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(HideAppSetPin.this, "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();
        }
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    /*Mark the first empty field and tell why the pin was not accepted*/
    private void checkPinValidation() {
        // Only the first empty field, in top-to-bottom order, gets an error mark; the toast below
        // is picked by mode and by the old-PIN match, not by which field was empty. In the example
        // above no field is empty and the old PIN matches, so the toast reads New Pin doesn't
        // match.
        if (!isSetPin && et_enter_old_pin.getText().toString().isEmpty())
            et_enter_old_pin.setError("Empty");
        else if (et_enter_pin.getText().toString().isEmpty())
            et_enter_pin.setError("Empty");
        else if (et_confirm_pin.getText().toString().isEmpty())
            et_confirm_pin.setError("Empty");
        if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        } else {
            if (et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", "")))
                Toast.makeText(HideAppSetPin.this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(HideAppSetPin.this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}

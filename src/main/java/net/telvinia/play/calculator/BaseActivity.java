/*
 * Applies a theme chosen through ThemeHelper before the activity builds its views, and restarts
 * the activity when that choice changes. The id is kept across recreation in saved state under
 * "theme", and onResume compares it with ThemeHelper's current value.
 */
package net.telvinia.play.calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity {
    public int themeId = R.style.AppTheme;

    protected void recreateActivity()
    {
        final Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState == null){
            themeId = ThemeHelper.getThemeId(this);
        }
        else
        {
            themeId = savedInstanceState.getInt("theme");
        }
        // Set before super.onCreate so the theme is already in place when views are inflated.
        setTheme(themeId);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (themeId != ThemeHelper.getThemeId(this))
        {
            recreateActivity();
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("theme",themeId);

    }


}

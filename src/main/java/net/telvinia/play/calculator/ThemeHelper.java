/*
 * Gives one fixed theme style resource, R.style.AppTheme, for any context.
 */
package net.telvinia.play.calculator;

import android.content.Context;

public class ThemeHelper {
    /**
     * The theme that the manifest gives the application.
     */
    public static int getThemeId(Context context) {
        return R.style.AppTheme;
    }
}

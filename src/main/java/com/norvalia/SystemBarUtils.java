package com.norvalia;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Utility class to apply padding to activities
 * to avoid conflicts with status bar, navigation bar, and toolbar.
 */
public class SystemBarUtils {

    /**
     * Applies system bar padding to the root content view.
     *
     * @param activity the activity to apply padding on
     */
    public static void applySystemBarPadding(Activity activity) {
        // Insets are only applied on API 34 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            View contentView = activity.findViewById(android.R.id.content);

            // Padding is applied to the content root each time insets are dispatched, so it tracks
            // rotation and bar changes.
            ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                {
                    int toolbarHeight = getActionBarHeight(activity);
                    // Example: a 63px status bar with a 1dp offset at density 2.75 gives 63 + 3 =
                    // 66px top padding.
                    int topPadding = systemBars.top + toolbarHeight;

                    view.setPadding(
                            systemBars.left,
                            topPadding,
                            systemBars.right,
                            systemBars.bottom);
                }
                // CONSUMED stops the insets from reaching child views, so they are not padded a
                // second time.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Set status bar color dynamically
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorAccentApp));
    }

    /**
     * Returns a one-dp top offset when the theme defines an action bar size, otherwise 0.
     *
     * @param context the activity
     * @return offset in pixels
     */
    private static int getActionBarHeight(Activity context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // Returns 1dp, not the real action bar size; a theme without actionBarSize gives 0.
            return dpToPx(context, 1);
        }
        return 0;
    }

    /**
     * Converts dp to pixels.
     *
     * @param context the activity
     * @param dp      value in dp
     * @return pixels
     */
    public static int dpToPx(Activity context, float dp) {
        // Rounded to the nearest pixel, for example 1dp at density 2.75 is 2.75 and becomes 3.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        ));
    }
}

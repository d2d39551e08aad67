/*
 * Stand-in for com.github.javiersantos.bottomdialogs.BottomDialog of the BottomDialogs library
 * (not served by any Maven registry). The app builds it as
 *   new BottomDialog.Builder(context).setTitle(..).setIcon(drawableRes).setCancelable(..)
 *       .setCustomView(view).build()
 * and calls show() and dismiss(). Here it is a Material BottomSheetDialog holding a header (icon
 * and title) above the caller's view.
 */
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomDialog {

    private final BottomSheetDialog dialog;

    private BottomDialog(Builder builder) {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, pad, 0, 0);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, 0, pad, pad / 2);
        ImageView icon = new ImageView(context);
        icon.setImageResource(builder.iconRes);
        int size = (int) (32 * density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
        iconParams.setMarginEnd(pad / 2);
        header.addView(icon, iconParams);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title);
        content.addView(header);

        // In this stub a Builder without setCustomView fails here, because ViewGroup.addView
        // throws IllegalArgumentException for a null child. The BottomDialogs library instead
        // treats the custom view as optional, so a dialog can be built from a title and content
        // text alone.
        content.addView(builder.customView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new BottomSheetDialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final Context context;
        private String title;
        private int iconRes;
        private boolean cancelable;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}

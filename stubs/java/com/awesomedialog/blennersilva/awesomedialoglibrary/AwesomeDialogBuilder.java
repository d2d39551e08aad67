/*
 * Stand-in part of the AwesomeDialog library (com.awesomedialog.blennersilva.awesomedialoglibrary),
 * which no Maven registry serves: what AwesomeInfoDialog and AwesomeSuccessDialog share. The
 * dialog is a plain android.app.AlertDialog: a coloured circle with the tinted icon and the title
 * on top, the message, and the dialog's own buttons coloured as asked. Colours and the icon are
 * resource ids; T is the concrete dialog class, so that the chained calls keep their type.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    final Context context;
    private String title;
    private String message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable;
    private final ButtonSpec positive = new ButtonSpec();
    final ButtonSpec negative = new ButtonSpec();

    AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    public T setColoredCircle(int colorRes) {
        this.circleColorRes = colorRes;
        return self();
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        this.iconRes = drawableRes;
        this.iconColorRes = colorRes;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public T setPositiveButtonText(String text) {
        positive.text = text;
        return self();
    }

    public T setPositiveButtonbackgroundColor(int colorRes) {
        positive.backgroundColorRes = colorRes;
        return self();
    }

    public T setPositiveButtonTextColor(int colorRes) {
        positive.textColorRes = colorRes;
        return self();
    }

    public T setPositiveButtonClick(Closure click) {
        positive.click = click;
        return self();
    }

    /** Builds the dialog and shows it. A button closes the dialog, then runs its Closure. */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCustomTitle(header())
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive.text, positive.listener());
        if (negative.text != null) {
            builder.setNegativeButton(negative.text, negative.listener());
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                positive.paint(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                negative.paint(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            }
        });
        dialog.show();
    }

    private LinearLayout header() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * density);
        header.setPadding(pad, pad, pad, 0);

        ImageView icon = new ImageView(context);
        int size = (int) (64 * density);
        int iconPad = (int) (14 * density);
        icon.setPadding(iconPad, iconPad, iconPad, iconPad);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, circleColorRes));
        icon.setBackground(circle);
        Drawable drawable = ContextCompat.getDrawable(context, iconRes).mutate();
        drawable.setTint(ContextCompat.getColor(context, iconColorRes));
        icon.setImageDrawable(drawable);
        header.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad / 2, 0, 0);
        header.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return header;
    }

    /** Text, colours and action of one button. */
    final class ButtonSpec {
        String text;
        int backgroundColorRes;
        int textColorRes;
        Closure click;

        DialogInterface.OnClickListener listener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    click.exec();
                }
            };
        }

        void paint(Button button) {
            if (text != null) {   // not the unused negative button of a success dialog
                button.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
                button.setTextColor(ContextCompat.getColor(context, textColorRes));
            }
        }
    }
}

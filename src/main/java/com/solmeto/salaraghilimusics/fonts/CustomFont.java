package com.solmeto.salaraghilimusics.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Titles in bold, other text in the regular face, both from the font assets.
 */
public class CustomFont {
    private Typeface bold;
    private Typeface regular;

    public CustomFont(Context context) {
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }

    public void setTypeFaceBold(Context context, TextView textView) {
        textView.setTypeface(bold);
    }

    public void setTypeFaceRegular(Context context, TextView textView) {
        textView.setTypeface(regular);
    }
}

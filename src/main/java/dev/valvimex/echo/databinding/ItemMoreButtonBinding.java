/*
 * Keeps a MaterialButton as the final root view; both constructors store only that button, so
 * rootView is the button whichever one is called.
 */
package dev.valvimex.echo.databinding;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class ItemMoreButtonBinding {
    public final MaterialButton rootView;

    public ItemMoreButtonBinding(MaterialButton materialButton) {
        this.rootView = materialButton;
    }

    public ItemMoreButtonBinding(LinearLayout linearLayout, MaterialButton materialButton) {
        this.rootView = materialButton;
    }
}

/*
 * Holds six views of a shelf video item: the LinearLayout root, two image views, a button and two
 * text views. All are final and set once by the constructor from views the caller has already
 * found; this class does no lookup itself.
 */
package dev.valvimex.echo.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ItemShelfVideoBinding {
    public final LinearLayout rootView;
    public final ImageView artistCover;
    public final ImageView cover;
    public final MaterialButton isPlaying;
    public final TextView subtitle;
    public final TextView title;

    public ItemShelfVideoBinding(LinearLayout rootView, ImageView artistCover, ImageView cover, MaterialButton isPlaying, MaterialButton materialButton2, TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.artistCover = artistCover;
        this.cover = cover;
        this.isPlaying = isPlaying;
        this.subtitle = subtitle;
        this.title = title;
    }
}

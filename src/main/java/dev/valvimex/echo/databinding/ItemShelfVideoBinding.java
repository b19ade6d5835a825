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

    public ItemShelfVideoBinding(LinearLayout linearLayout, ImageView imageView, ImageView imageView2, MaterialButton materialButton, MaterialButton materialButton2, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.artistCover = imageView;
        this.cover = imageView2;
        this.isPlaying = materialButton;
        this.subtitle = textView;
        this.title = textView2;
    }
}

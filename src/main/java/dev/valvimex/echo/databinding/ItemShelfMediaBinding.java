package dev.valvimex.echo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.rhythm.app.R;

public final class ItemShelfMediaBinding {
    public final LinearLayout rootView;
    public final ItemShelfMediaCoverBinding coverContainer;
    public final MaterialButton more;
    public final MaterialButton play;
    public final TextView subtitle;
    public final TextView title;

    public ItemShelfMediaBinding(LinearLayout linearLayout, ItemShelfMediaCoverBinding koin, MaterialButton materialButton, MaterialButton materialButton2, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.coverContainer = koin;
        this.more = materialButton;
        this.play = materialButton2;
        this.subtitle = textView;
        this.title = textView2;
    }

    public static ItemShelfMediaBinding bind(View view) {
        int i = R.id.coverContainer;
        View findChildViewById = view.findViewById(R.id.coverContainer);
        if (findChildViewById != null) {
            ItemShelfMediaCoverBinding bind = ItemShelfMediaCoverBinding.bind(findChildViewById);
            i = R.id.more;
            MaterialButton moreButton = (MaterialButton) view.findViewById(R.id.more);
            if (moreButton != null) {
                i = R.id.play;
                MaterialButton playButton = (MaterialButton) view.findViewById(R.id.play);
                if (playButton != null) {
                    i = R.id.subtitle;
                    TextView subtitleView = (TextView) view.findViewById(R.id.subtitle);
                    if (subtitleView != null) {
                        i = R.id.title;
                        TextView titleView = (TextView) view.findViewById(R.id.title);
                        if (titleView != null) {
                            return new ItemShelfMediaBinding((LinearLayout) view, bind, moreButton, playButton, subtitleView, titleView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

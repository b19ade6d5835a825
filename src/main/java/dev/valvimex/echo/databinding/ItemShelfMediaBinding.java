/*
 * Binds a shelf media item: bind() looks up the cover container, the more and play buttons, the
 * subtitle and the title inside the given view, then builds the binding with that view, cast to
 * LinearLayout, as root. The cover container is bound in turn through
 * ItemShelfMediaCoverBinding.bind. The lookups run in a fixed order and stop at the first one that
 * finds nothing.
 */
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

    public ItemShelfMediaBinding(LinearLayout rootView, ItemShelfMediaCoverBinding coverContainer, MaterialButton more, MaterialButton play, TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.coverContainer = coverContainer;
        this.more = more;
        this.play = play;
        this.subtitle = subtitle;
        this.title = title;
    }

    public static ItemShelfMediaBinding bind(View view) {
        // id always holds the ID being looked up, so the exception below names the first view not
        // found; for example, if play is missing, id is R.id.play when the checks fall through.
        int id = R.id.coverContainer;
        View coverView = view.findViewById(R.id.coverContainer);
        if (coverView != null) {
            ItemShelfMediaCoverBinding coverBinding = ItemShelfMediaCoverBinding.bind(coverView);
            id = R.id.more;
            MaterialButton moreButton = view.findViewById(R.id.more);
            if (moreButton != null) {
                id = R.id.play;
                MaterialButton playButton = view.findViewById(R.id.play);
                if (playButton != null) {
                    id = R.id.subtitle;
                    TextView subtitleView = view.findViewById(R.id.subtitle);
                    if (subtitleView != null) {
                        id = R.id.title;
                        TextView titleView = view.findViewById(R.id.title);
                        if (titleView != null) {
                            // The cast throws ClassCastException if the given view is not a
                            // LinearLayout.
                            return new ItemShelfMediaBinding((LinearLayout) view, coverBinding, moreButton, playButton, subtitleView, titleView);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

/*
 * Wraps an already inflated cover view as a binding whose root is that ImageView.
 */
package dev.valvimex.echo.databinding;

import android.view.View;
import android.widget.ImageView;

/** The binding of item_shelf_media_cover, the cover that item_shelf_media includes. */
public final class ItemShelfMediaCoverBinding {
    public final ImageView rootView;

    public ItemShelfMediaCoverBinding(ImageView imageView) {
        this.rootView = imageView;
    }

    public static ItemShelfMediaCoverBinding bind(View view) {
        // Throws ClassCastException unless the view is an ImageView.
        return new ItemShelfMediaCoverBinding((ImageView) view);
    }
}

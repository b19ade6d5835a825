/*
 * Inflates fragment_edit_playlist and keeps its coordinator root together with the container that
 * holds its floating button.
 */
package dev.valvimex.echo.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rhythm.app.R;

/** The binding of fragment_edit_playlist. */
public final class FragmentEditPlaylistBinding {
    public final CoordinatorLayout rootView;
    public final FrameLayout fabContainer;

    public FragmentEditPlaylistBinding(CoordinatorLayout rootView, FrameLayout fabContainer) {
        this.rootView = rootView;
        this.fabContainer = fabContainer;
    }

    public static FragmentEditPlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The view is not attached to parent, which only supplies layout parameters. The cast
        // fails if the layout's root changes type.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_edit_playlist, parent, false);
        return new FragmentEditPlaylistBinding(root, root.findViewById(R.id.fabContainer));
    }
}

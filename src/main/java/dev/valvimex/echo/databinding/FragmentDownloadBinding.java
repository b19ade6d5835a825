/*
 * Inflates fragment_download and keeps typed references to its coordinator root, its
 * floating-button container and its recycler list. Callers then reach these views without repeated
 * lookups.
 */
package dev.valvimex.echo.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rhythm.app.R;

/** The binding of fragment_download. */
public final class FragmentDownloadBinding {
    public final CoordinatorLayout rootView;
    public final FrameLayout fabContainer;
    public final RecyclerView recyclerView;

    public FragmentDownloadBinding(CoordinatorLayout rootView, FrameLayout fabContainer, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.fabContainer = fabContainer;
        this.recyclerView = recyclerView;
    }

    public static FragmentDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false leaves the view detached from parent, so the caller must add it. The cast
        // throws ClassCastException if the layout root is not a CoordinatorLayout.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_download, parent, false);
        // If an id is absent from the layout, findViewById gives null for that field.
        return new FragmentDownloadBinding(root, root.findViewById(R.id.fabContainer), root.findViewById(R.id.recyclerView));
    }
}

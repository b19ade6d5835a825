/*
 * Inflates fragment_manage_extensions and keeps its coordinator root alongside the floating-button
 * container view.
 */
package dev.valvimex.echo.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rhythm.app.R;

/** The binding of fragment_manage_extensions. */
public final class FragmentManageExtensionsBinding {
    public final CoordinatorLayout rootView;
    public final FrameLayout fabContainer;

    public FragmentManageExtensionsBinding(CoordinatorLayout rootView, FrameLayout fabContainer) {
        this.rootView = rootView;
        this.fabContainer = fabContainer;
    }

    public static FragmentManageExtensionsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Because of false, parent only lends layout parameters and the caller adds the view. The
        // cast assumes a CoordinatorLayout root.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_manage_extensions, parent, false);
        // A missing fabContainer id yields null.
        return new FragmentManageExtensionsBinding(root, root.findViewById(R.id.fabContainer));
    }
}

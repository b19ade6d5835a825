/*
 * Inflates fragment_generic_collapsable and exposes its coordinator root and the fragment
 * container view. A child fragment can then be placed into that container by whoever owns the
 * binding.
 */
package dev.valvimex.echo.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.rhythm.app.R;

/** The binding of fragment_generic_collapsable. */
public final class FragmentGenericCollapsableBinding {
    public final CoordinatorLayout rootView;
    public final FragmentContainerView genericFragmentContainer;

    public FragmentGenericCollapsableBinding(CoordinatorLayout rootView, FragmentContainerView genericFragmentContainer) {
        this.rootView = rootView;
        this.genericFragmentContainer = genericFragmentContainer;
    }

    public static FragmentGenericCollapsableBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The root comes back detached from parent, so the caller attaches it. A root of any other
        // type throws ClassCastException.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_generic_collapsable, parent, false);
        // findViewById returns null if genericFragmentContainer is absent.
        return new FragmentGenericCollapsableBinding(root, root.findViewById(R.id.genericFragmentContainer));
    }
}

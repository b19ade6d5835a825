/*
 * Holds the FragmentContainerView given to its constructor as a final root view; it does no lookup
 * itself.
 */
package dev.valvimex.echo.databinding;

import androidx.fragment.app.FragmentContainerView;

public final class FragmentMainBinding {
    public final FragmentContainerView rootView;

    public FragmentMainBinding(FragmentContainerView fragmentContainerView) {
        this.rootView = fragmentContainerView;
    }
}

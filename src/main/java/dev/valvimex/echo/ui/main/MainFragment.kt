/*
 * Hosts the Home, Search and Library pages in one container and swaps them as the bottom
 * navigation selection changes, creating a new page fragment for each selection.
 */
package dev.valvimex.echo.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rhythm.app.R
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.main.search.SearchFragment
import dev.valvimex.echo.widget.ScreenOwnerProducer

/** The main screen: its pages Home, Search and Library, switched by the navigation bar below them. */
class MainFragment : Fragment() {
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 0)() as UiViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keys are navigation menu item ids; getValue throws NoSuchElementException for an item
        // missing here.
        val pages = mapOf(R.id.home to ::HomeFragment, R.id.search to ::SearchFragment, R.id.library to ::LibraryFragment)
        val navigation = view.findViewById<BottomNavigationView>(R.id.pages)!!
        navigation.setOnItemSelectedListener {
            // replace removes the page shown before; returning true lets the bar mark the item
            // selected.
            childFragmentManager.beginTransaction().replace(R.id.pageContainer, pages.getValue(it.itemId)()).commit()
            true
        }
        // Home is selected only when the container is empty, as on a first creation. After
        // recreation the fragment manager has restored the old page, and selecting here would
        // replace it with a fresh one.
        if (childFragmentManager.findFragmentById(R.id.pageContainer) == null) navigation.selectedItemId = R.id.home
    }
}

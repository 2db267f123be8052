/*
 * Declares what an adapter must do to supply section headers as well as list items: build a header
 * view for a position, and map each position to a header id. Under the getHeaderId rule, two
 * positions belong to the same header exactly when their ids are equal, so the id, not the view,
 * decides where a header boundary falls.
 */
package com.cyletec.gift.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Because this extends ListAdapter, an implementation still supplies getCount, getView and the
 * other item methods; the two header methods are extra and replace none of them.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
  /**
   * Returns a view that displays the given section name in the HeaderView used
   * by the {@link StickyListHeadersListView}.
   * 
   * @param position
   *            The position of the header that will be displayed, this is also
   *            the position of the first item to be displayed in the
   *            {@link StickyListHeadersListView}.
   * @param convertView
   *            The recycled header view, or null if one is not available.
   * @param parent
   *            The HeaderView that the view will be a part of.
   * @return A view for the header that will be displayed at that position.
   */
  View getHeaderView(int position, View convertView, ViewGroup parent);

  /**
   * Return the header id associated with the given position. The section id
   * can be used to associate different items to their corresponding headers.
   * An example would be grouping AdapterItems by the first letter of the name.
   * 
   * @param position
   *            the position to find the header id for.
   * @return A unique identifier (for the associated header) that will only be
   *         equal to another associated id if the two items belong to the same
   *         header.
   */
  long getHeaderId(int position);
}

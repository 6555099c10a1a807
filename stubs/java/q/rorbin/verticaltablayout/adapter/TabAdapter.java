/*
 * Stand-in for the VerticalTabLayout library's TabAdapter, written from the app's calls: what each
 * tab shows.
 */
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    /**
     * A drawable resource id for the tab's background, or 0 for none.
     */
    int getBackground(int position);
}

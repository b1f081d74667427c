/*
 * Scroll listener for lists that load more rows at their end: it calls onLoadMore when the last
 * row shows, then waits until the list grows before calling again.
 */
package lanvemex.net.mClassess;

import android.widget.AbsListView;

public abstract class EndScrollList implements AbsListView.OnScrollListener {
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int currentPage = 0;

    // called once each time the list reaches its end after new rows came
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 rows arrive, so page becomes 1; seeing row 20 fires onLoadMore(2, 20), and
        // no further call comes until the count passes 20.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}

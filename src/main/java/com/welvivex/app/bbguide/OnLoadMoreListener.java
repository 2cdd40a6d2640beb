/*
 * Single callback NewsFragment registers with NewsAdapter to load more.
 */
package com.welvivex.app.bbguide;

public interface OnLoadMoreListener {
    void onLoadMore();
}

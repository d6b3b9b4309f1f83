/*
 * Turns touch events into refresh and load-more calls on an IXListViewListener. ACTION_DOWN
 * records the raw Y, and ACTION_UP compares it to the release point to decide whether a
 * pull-to-refresh happened. The refreshing and loading flags block repeat calls, so the caller
 * must call stopRefresh or stopLoadMore when its work finishes, or no further refresh or load-more
 * will start.
 */
package com.valbetec.wyfly.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a header row (so data rows start at position 1) that shows the refresh time, and
 * a footer. Pulling down from the top and letting go refreshes; a tap on the footer loads more.
 */
public class XListView extends ListView {
    private TextView header, footer;
    private IXListViewListener listener;
    private boolean pullRefresh, pullLoad, refreshing, loading;
    private String refreshTime = "";
    /**
     * -1 means no ACTION_DOWN has been seen since the last ACTION_UP, so an UP without a DOWN
     * starts nothing.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = hint(context);
        addHeaderView(header, null, false);
        footer = hint(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullLoad && !loading && listener != null) {
                    loading = true;
                    footer.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(footer, null, false);
        // Sets the first header and footer texts. pullRefresh and pullLoad start false, so neither
        // gesture works until setPullRefreshEnable or setPullLoadEnable turns it on, even though
        // the header is visible.
        stopRefresh();
        stopLoadMore();
    }

    private static TextView hint(Context context) {
        TextView hint = new TextView(context);
        hint.setPadding(0, 20, 0, 20);
        hint.setGravity(android.view.Gravity.CENTER);
        return hint;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        // With an empty refreshTime only the hint shows, and any non-empty time adds a second line
        // holding it.
        header.setText("下拉刷新" + (refreshTime.length() > 0 ? "\n最后更新：" + refreshTime : ""));
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // While a refresh is running, the header keeps its in-progress text, and the new time
        // shows at the next stopRefresh.
        if (!refreshing) {
            stopRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getRawY() - downY;
                // Position 0 being first visible means the header row is on screen, so the list is
                // at its top. The finger must move down more than 60 dp, which at density 2.0 is
                // more than 120 px, and an upward drag gives a negative distance that never
                // triggers.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && pullRefresh && !refreshing && listener != null
                        && pulled > 60 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

// Replacement for jensdriller's MultiStateListView library's
// com.jensdriller.libs.multistatelistview.MultiStateListView (not served by the registry): a
// ListView that shows a loading, empty or error state in a footer row. The state row is in the list
// only while the adapter has no items and a state shows; once rows arrive the list holds them alone.
package com.jensdriller.libs.multistatelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MultiStateListView extends ListView {
    public enum State { LOADING, EMPTY, ERROR, CONTENT }

    private final FrameLayout stateContainer;
    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    private State state = State.CONTENT;
    private ListAdapter observedAdapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateStateView();
        }

        @Override
        public void onInvalidated() {
            updateStateView();
        }
    };

    public MultiStateListView(Context context) {
        this(context, null);
    }

    public MultiStateListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MultiStateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        stateContainer = new FrameLayout(context);
        stateContainer.setPadding(padding, padding, padding, padding);
        loadingView = new ProgressBar(context);
        emptyView = stateText(context, "暂无数据");
        errorView = stateText(context, "加载失败");
    }

    private static TextView stateText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void showLoadingView() {
        setState(State.LOADING);
    }

    public void showEmptyView() {
        setState(State.EMPTY);
    }

    public void showErrorView() {
        setState(State.ERROR);
    }

    public State getState() {
        return state;
    }

    private void setState(State state) {
        this.state = state;
        updateStateView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(observer);
        observedAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        super.setAdapter(adapter);
        updateStateView();
    }

    private void updateStateView() {
        stateContainer.removeAllViews();
        boolean hasRows = observedAdapter != null && !observedAdapter.isEmpty();
        boolean shown = !hasRows && state != State.CONTENT;
        if (shown != getFooterViewsCount() > 0) {
            if (shown) addFooterView(stateContainer, null, false);
            else removeFooterView(stateContainer);
        }
        if (!shown) return;
        View view = state == State.LOADING ? loadingView : state == State.EMPTY ? emptyView : errorView;
        stateContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

/*
 * Wraps a RecyclerView child, found by id after inflation, in a swipe-to-refresh layout. Once
 * inflation finishes, it gives the list a default divider, a vertical linear layout manager and
 * fixed size.
 */
package com.torlavik.assistant.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.i.decoration.DividerBuilder;
import com.torlavik.assistant.R;

/**
 * Description : 下拉刷新RecyclerView控件
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

	private RecyclerView recyclerView;

	public RefreshRecyclerView(Context context) {
		super(context);
	}

	public RefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView getRecyclerView(){
		return recyclerView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.addItemDecoration(new DividerBuilder(getContext())
				.withDefaults()
				.build());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	/**
	 * Forwards to the inner list and overrides the true set in onFinishInflate, so it must be
	 * called after inflation.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
		recyclerView.setHasFixedSize(hasFixedSize);
	}

}

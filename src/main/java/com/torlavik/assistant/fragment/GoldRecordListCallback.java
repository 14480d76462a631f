/*
 * Applies the gold-record reply to GoldRecordListFragment. In both outcomes it stops the
 * pull-to-refresh spinner and ends loading. A non-empty record list is handed to the adapter and
 * shown; otherwise the empty view replaces the list.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.easy.buy.model.EasyTask;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

class GoldRecordListCallback extends JsonCallback<EasyTask> {
    final GoldRecordListFragment host;
    GoldRecordListCallback(GoldRecordListFragment host, Class clazz) {
        super(clazz);
        this.host = host;
    }

    @Override
    public void onSuccess(EasyTask simpleModel) {
        host.refreshView.setRefreshing(false);
        host.hideLoading();
        // The empty view is shown for a null reply, null result data or an empty record list.
        if (null != simpleModel && null != simpleModel.resultData
                && simpleModel.resultData.goldRecords.size() > 0) {
            host.recordAdapter.setBuyGolds(simpleModel.resultData.goldRecords);
            host.emptyView.setVisibility(View.GONE);
            host.refreshView.setVisibility(View.VISIBLE);
        } else {
            host.emptyView.setVisibility(View.VISIBLE);
            // The list container is hidden here, so a later refresh that returns records has to
            // make it visible again, as the success branch does.
            host.refreshView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onFailure(com.squareup.okhttp.Request request, IOException e) {
        // On a network failure the views keep their current visibility and data.
        host.refreshView.setRefreshing(false);
        host.hideLoading();
    }

}

/*
 * Opens TaskDetailFragment in OfflineActivity for the tapped task, passing the adapter's item
 * under "data". When getItem returns null, the bundle goes out empty. The final false is passed
 * through to launch unchanged.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.view.View;

import com.easy.buy.model.TaskItem;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.OnItemClickListener;

class TaskItemClickListener implements OnItemClickListener {
    final OfflineTaskListFragment fragment;

    TaskItemClickListener(OfflineTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position) {
        Bundle bundle = new Bundle();
        TaskItem item = fragment.adapter.getItem(position);
        if (item != null) {
            bundle.putSerializable("data", item);
        }
        OfflineActivity.launch(fragment.getContext(), OfflineActivity.class, TaskDetailFragment.class, bundle, false);
    }
}

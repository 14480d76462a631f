/*
 * Robolectric unit tests pin down helpers the easy-buy screens use: CommonUtils' version compare
 * and run-time text, the select-all behaviour of CheckBoxListAdapter and TaskAdapter's status
 * labels. Each test builds its objects on the application context and calls them directly, with no
 * server or activity involved.
 */
package com.torlavik.assistant.fragment;

import android.content.Context;
import android.widget.FrameLayout;

import com.easy.buy.model.TaskItem;
import com.torlavik.assistant.adapter.CheckBoxListAdapter;
import com.torlavik.assistant.adapter.TaskAdapter;
import com.torlavik.assistant.adapter.TaskViewHolder;
import com.torlavik.assistant.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the easy-buy screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EasyBuyRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void versionsCompareNumberByNumberWithMissingPartsAsZero() {
        assertTrue(CommonUtils.compareVersions("1.0.0", "1.0.1") < 0);
        // Parts compare as numbers, so 10 beats 9 where a text compare would not; "2" against
        // "1.9.9" is settled at the first part.
        assertTrue(CommonUtils.compareVersions("1.0.10", "1.0.9") > 0);
        assertTrue(CommonUtils.compareVersions("2", "1.9.9") > 0);
        // A missing part counts as 0, so "1.0" equals "1.0.0".
        assertEquals(0, CommonUtils.compareVersions("1.0", "1.0.0"));
        assertEquals(0, CommonUtils.compareVersions("1.0.1", "1.0.1"));
    }

    /**
     * The run time is the span between the two times; the query count (an int) and the order tries
     * (a string) show as given.
     */
    @Test
    public void taskTimeTextNamesTheRunTimeQueriesAndTries() {
        // 2 h 13 min 4 s; the unit names are hidden blanks (TimeFormat), so only the numbers show.
        assertEquals("已运行2134，已查询12次，已尝试下单5次",
                CommonUtils.formatRelativeTime(context, "2024-01-01 10:00:00", "2024-01-01 12:13:04", 12, "5"));
        // An unreadable start time leaves the run time out.
        assertEquals("已运行，已查询0次，已尝试下单0次",
                CommonUtils.formatRelativeTime(context, "", "2024-01-01 12:03:04", 0, "0"));
    }

    @Test
    public void selectAllSetsEverySeatTypeButIsNotUnsetByOthers() {
        CheckBoxListAdapter seats = new CheckBoxListAdapter(context);
        assertFalse(seats.hasCheckedItem());
        // Row 0 is select-all: toggling it checks every row, itself included, so the checked count
        // equals the item count.
        seats.toggleItem(0);
        assertEquals(seats.getItemCount(), seats.getCheckedNames().size());
        // Unchecking row 3 drops only 一等座; select-all stays checked.
        seats.toggleItem(3);
        ArrayList<String> checked = seats.getCheckedNames();
        assertEquals(seats.getItemCount() - 1, checked.size());
        assertTrue(checked.contains("全部席别"));
        assertFalse(checked.contains("一等座"));
        // Select-all is still checked, so the next tap clears every row.
        seats.toggleItem(0);
        assertFalse(seats.hasCheckedItem());
        // With nothing checked, row 4 alone gives just 二等座.
        seats.toggleItem(4);
        assertEquals(Arrays.asList("二等座"), seats.getCheckedNames());
    }

    @Test
    public void taskRowsShowTheirStatus() {
        TaskAdapter adapter = new TaskAdapter();
        ArrayList<TaskItem> tasks = new ArrayList<>();
        // Each status maps to the label at the same index in shown, while the route text is the
        // same for all four.
        for (String status : new String[] {"deleted", "success", "failed", "running"}) {
            TaskItem task = new TaskItem();
            task.fromStation = "北京南";
            task.toStation = "上海虹桥";
            task.createTime = "2024-01-01 10:00:00";
            task.endTime = "2024-01-01 10:00:09";
            task.status = status;
            tasks.add(task);
        }
        adapter.setTasks(tasks);
        // One holder is bound four times, so each bind must overwrite the status text the previous
        // one left.
        TaskViewHolder holder = adapter.createTaskHolder(new FrameLayout(context), 0);
        String[] shown = {"已删除", "抢票成功", "抢票失败", "抢票中"};
        for (int i = 0; i < shown.length; i++) {
            adapter.bindTaskHolder(holder, i);
            assertEquals(shown[i], holder.mStatusView.getText().toString());
            assertEquals("北京南-上海虹桥", holder.mTrainView.getText().toString());
        }
    }
}

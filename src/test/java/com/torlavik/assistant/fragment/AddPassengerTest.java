/*
 * Each test logs in and opens PassengerSelectFragment in a TerminalActivity. It waits for the
 * account's three passengers, then follows the add menu action into AddPassengerFragment in the
 * same activity. The first test fills in a passport passenger, submits, and after going back
 * expects the reloaded list with the new passenger last in SessionState.allPassenger. The second
 * submits an id number the server rejects and reads the reason from the dialog.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.Passenger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Adding a passenger from the passenger list: AddPassengerFragment, its id-type list and AddPassengerCallback. */
public class AddPassengerTest extends TwelveFlowBase {

    /** Logs in and opens the add screen from the passenger list's add action, in the same activity. */
    private ActivityController<TerminalActivity> openAdd() {
        logIn();
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        ActivityController<TerminalActivity> c = Robolectric.buildActivity(TerminalActivity.class,
                launchIntent(TerminalActivity.class, PassengerSelectFragment.class, args)).setup();
        PassengerSelectFragment list = (PassengerSelectFragment) shown(c.get());
        // The passenger list loads from the server, so the menu is used only once all three
        // account passengers are in the adapter.
        waitFor("account passengers", () -> list.adapter.getItemCount() == 3);
        shadowOf(c.get()).clickMenuItem(R.id.passenger_select_add);
        followInto("add passenger", c);
        assertEquals(AddPassengerFragment.class, shown(c.get()).getClass());
        assertEquals("添加乘客", c.get().getSupportActionBar().getTitle());
        return c;
    }

    private static void fill(View form, String name, String idNo) {
        ((EditText) form.findViewById(R.id.add_passenger_name)).setText(name);
        ((EditText) form.findViewById(R.id.add_passenger_id_no)).setText(idNo);
    }

    /**
     * String.valueOf turns null content into the text null instead of throwing.
     */
    private static String message(MaterialDialog dialog) {
        return String.valueOf(dialog.getContentView().getText());
    }

    @Test
    public void aPassportPassengerIsAddedAndListedOnReturn() {
        ActivityController<TerminalActivity> c = openAdd();
        AddPassengerFragment add = (AddPassengerFragment) shown(c.get());
        View form = add.getView();
        fill(form, "陈静", "E12345678");
        ((EditText) form.findViewById(R.id.add_passenger_mobile)).setText("13700137000");
        click(form.findViewById(R.id.add_passenger_id_type));
        // Position 3 of the id-type dialog's list is the passport entry, which the reloaded
        // passenger reports as id type code B.
        click(latestDialog().getRecyclerView().findViewHolderForAdapterPosition(3).itemView);
        assertEquals("护照", text(form, R.id.add_passenger_id_type));
        form.findViewById(R.id.add_passenger_submit).performClick(); // no idle: the reply may come inside one
        assertEquals(View.VISIBLE, form.findViewById(R.id.progressBar).getVisibility());
        // The progress view hides again once the reply is handled, so its return to GONE marks the
        // end of the request.
        waitFor("added", () -> form.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Going back pops the add screen; the list reloads from the server and must reach four
        // entries, with the new one appended at index 3.
        c.get().onBackPressed();
        PassengerSelectFragment list = (PassengerSelectFragment) shown(c.get());
        waitFor("the list reloaded", () -> list.adapter.getItemCount() == 4);
        Passenger added = SessionState.allPassenger.get(3);
        assertEquals("陈静", added.name);
        assertEquals("B", added.idTypeCode);
        assertEquals("E12345678", added.idNo);
        assertEquals("13700137000", added.mobileNo);
    }

    @Test
    public void aRejectedPassengerShowsTheServersReason() {
        ActivityController<TerminalActivity> c = openAdd();
        AddPassengerFragment add = (AddPassengerFragment) shown(c.get());
        View form = add.getView();

        // no type chosen: the first, 二代身份证, whose number the server checks
        fill(form, "陈静", "110101199001011230");
        click(form.findViewById(R.id.add_passenger_submit));
        // latestDialog idles the looper on each poll, so the rejection dialog appears once the
        // server's reply has been handled.
        waitFor("rejection", () -> latestDialog() != null);
        assertEquals("请正确输入18位的身份证号！", message(latestDialog()));
    }
}

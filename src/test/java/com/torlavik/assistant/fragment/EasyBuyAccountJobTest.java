package com.torlavik.assistant.fragment;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone to the easy-buy member of the 12306 login: AccountPhoneFragment, then EasyPayLoginFragment. */
public class EasyBuyAccountJobTest extends EasyBuyTestBase {

    private static Menu menuOf(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.main_navigation)).getMenu();
    }

    /** The login or register screen the phone screen opens for a number. */
    private static EasyPayLoginFragment phone(TerminalActivity account, String number) {
        AccountPhoneFragment fragment = (AccountPhoneFragment) shown(account);
        fragment.phoneInput.setText(number);
        click(fragment.clauseText);
        return (EasyPayLoginFragment) shown(follow(account, TerminalActivity.class));
    }

    private static void submit(EasyPayLoginFragment login, String password) {
        View view = login.getView();
        ((android.widget.EditText) view.findViewById(R.id.easy_pay_password_input)).setText(password);
        click(view.findViewById(R.id.easy_pay_login_button));
    }

    @Test
    public void aNewPhoneRegistersThenLogsInAndJoinsTheMember() {
        saveAccount();
        MainActivity home = home();
        // Not bound yet: the member's name carries "_^T", which offers the account item.
        assertEquals("test_^T", SessionState.easyPayLoginName);
        // A home resuming with the member's unbound name leaves the name out of its header.
        MainActivity again = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("", text(((NavigationView) again.findViewById(R.id.main_navigation)).getHeaderView(0), R.id.main_easy_buy_name));
        home.onNavigationItemSelected(menuOf(home).findItem(R.id.main_menu_account));
        TerminalActivity account = follow(home, TerminalActivity.class);
        AccountPhoneFragment fragment = (AccountPhoneFragment) shown(account);
        assertTrue(covers(fragment));
        fragment.phoneInput.setText("1380013800");
        fragment.clauseText.performClick(); // no idle: a check sent would show the spinner until its reply
        assertEquals("请输入正确的手机号码", String.valueOf(fragment.phoneLayout.getError()));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());

        EasyPayLoginFragment register = phone(account, "13900000001");
        Button button = (Button) register.getView().findViewById(R.id.easy_pay_login_button);
        assertEquals(register.getString(R.string.easy_pay_register), button.getText().toString());
        submit(register, "abc");
        waitFor("refusal", () -> register.phoneLayout.getError() != null);
        assertEquals("密码至少6位", register.phoneLayout.getError().toString());
        submit(register, "abc123");
        waitFor("registration", () -> register.getActivity().isFinishing());
        assertEquals("test", SessionState.easyPayLoginName);
        // The phone now has an account (no gold yet).
        assertEquals(0, server.easyBuy().gold("13900000001"));

        EasyPayLoginFragment login = phone(account, "13900000001");
        button = (Button) login.getView().findViewById(R.id.easy_pay_login_button);
        assertEquals(login.getString(R.string.easy_pay_login), button.getText().toString());
        submit(login, "654321");
        waitFor("refusal", () -> login.phoneLayout.getError() != null);
        assertEquals("密码错误", login.phoneLayout.getError().toString());
        submit(login, "abc123");
        waitFor("login", () -> login.getActivity().isFinishing());

        // The bound name has no "^T": the home screen shows it and offers no binding.
        MainActivity bound = home();
        assertFalse(menuOf(bound).findItem(R.id.main_menu_account).isVisible());
        View header = ((NavigationView) bound.findViewById(R.id.main_navigation)).getHeaderView(0);
        assertEquals("test", text(header, R.id.main_easy_buy_name));
    }
}

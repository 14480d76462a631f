/*
 * Hosts fragment screens chosen by class name in the launching intent. launch packs the fragment
 * class, arguments and a back-stack flag into an intent that reorders an existing instance to the
 * front. onCreate and onNewIntent both hand that intent to showFragment, which adds the fragment
 * tagged with its class name, or refreshes it if that tag already exists. Back presses and the
 * toolbar home button walk the back stack, whose entry names match those tags; they restore the
 * revealed fragment's title and finish the activity when the last entry goes.
 */
package com.torlavik.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.torlavik.assistant.fragment.BaseFragment;

public class TerminalActivity extends BaseActivity {

    /**
     * Opens the fragment in this activity, recording it on the back stack.
     */
    public static void launch(Context context, Class fragmentClass, Bundle args) {
        launch(context, TerminalActivity.class, fragmentClass, args, true);
    }

    /**
     * Same, in another activity class, which must read the same three extras as showFragment does;
     * this class and its subclasses do.
     */
    public static void launch(Context context, Class activityClass, Class fragmentClass, Bundle args) {
        launch(context, activityClass, fragmentClass, args, true);
    }

    public static void launch(Context context, Class activityClass, Class fragmentClass, Bundle args, boolean backstack) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("args", args);
        intent.putExtra("fragment", fragmentClass.getName());
        intent.putExtra("backStack", backstack);
        // REORDER_TO_FRONT brings a running instance forward, so the intent arrives through
        // onNewIntent instead of a new onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private void showFragment(Intent intent) {
        if (intent == null) return;
        Bundle args = intent.getBundleExtra("args");
        String clsName = intent.getStringExtra("fragment");
        if (TextUtils.isEmpty(clsName)) return;
        // An absent extra means false, so such a fragment is not put on the back stack.
        Boolean backStack = intent.getBooleanExtra("backStack", false);
        try {
            FragmentManager manager = getSupportFragmentManager();
            // The class name doubles as fragment tag and back-stack entry name, which is how
            // getCurrentFragment and getPreviousFragment find fragments from entries.
            Fragment fragment = manager.findFragmentByTag(clsName);
            if (fragment == null) {
                // Needs a public no-argument constructor. Reflection failures are only logged, and
                // nothing is shown.
                fragment = (Fragment) Class.forName(clsName).newInstance();
                FragmentTransaction transaction = manager.beginTransaction();
                fragment.setArguments(args);
                transaction.add(R.id.main_layout, fragment, clsName);
                // Only back-stacked fragments count for onBackPressed and the current and previous
                // lookups.
                if (backStack) transaction.addToBackStack(clsName);
                transaction.commit();
            } else {
                // the fragment is already shown, let it refresh itself
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onGoBack();
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

        /**
         * Page name sent to analytics on pause and resume; subclasses return their own class name
         * here.
         */
        protected String getScreenName() {
                return TerminalActivity.class.getSimpleName();
        }

    /**
     * Example: with entries A, B, C the current fragment is C at index 2, and an empty stack gives
     * null. The cast fails if the tagged fragment is not a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) return null;
        int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
        FragmentManager.BackStackEntry current = getSupportFragmentManager().getBackStackEntryAt(index);
        String cur_tag = current.getName();
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(cur_tag);
    }

    public BaseFragment getPreviousFragment() {
        // Needs at least two entries: with A, B, C it returns B at index 1, with one entry null.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) return null;
        int index = getSupportFragmentManager().getBackStackEntryCount() - 2;
        FragmentManager.BackStackEntry previous = getSupportFragmentManager().getBackStackEntryAt(index);
        String pre_tag = previous.getName();
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(pre_tag);
    }

    public void clearBackStack() {
        // A null name with INCLUSIVE pops every entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        // With several entries, the fragment about to be revealed gets its title back and onGoBack
        // before the pop. With one entry, it is popped and the activity finishes, so no empty
        // container shows. With none, default handling applies.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            BaseFragment fragment = getPreviousFragment();
            setActionBarTitle(fragment.getTitle());
            fragment.onGoBack();
        }
        if (count == 1) {
            getSupportFragmentManager().popBackStack();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // config action bar for fragment replacement
        ActionBar actionBar = getSupportActionBar();
        // The toolbar installed just above is what makes getSupportActionBar non-null here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // After a recreation the restored fragment is found by its tag, so it is refreshed instead
        // of being added twice.
        showFragment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retStatus;
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            retStatus = true;
        } else {
            retStatus = super.onOptionsItemSelected(item);
        }
        return retStatus;
    }

        @Override
        protected void onPause() {
                super.onPause();
                // onPageEnd here and onPageStart on resume bracket each visible period under the
                // same name. BaseActivity's session calls run inside the super calls.
                MobclickAgent.onPageEnd(getScreenName());
        }

        @Override
        protected void onResume() {
                super.onResume();
                MobclickAgent.onPageStart(getScreenName());
        }
}

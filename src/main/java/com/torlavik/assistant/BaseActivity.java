package com.torlavik.assistant;

import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Every subclass calls MobclickAgent with itself on each pause and resume.
 */
public class BaseActivity extends AppCompatActivity {
        @Override
        protected void onPause() {
                super.onPause();
                MobclickAgent.onPause(this);
        }

        @Override
        protected void onResume() {
                super.onResume();
                MobclickAgent.onResume(this);
        }
}

package com.torlavik.assistant;

import android.support.v7.a.ag;

import com.g.a.b_2;

/**
 * Every subclass calls b_2 with itself on each pause and resume.
 */
public class BaseActivity extends ag {
        @Override
        protected void onPause() {
                super.onPause();
                b_2.a(this);
        }

        @Override
        protected void onResume() {
                super.onResume();
                b_2.b(this);
        }
}

/*
 * Sets up the application: it keeps a static reference to itself, opens the database and a DAO
 * session, starts the station import on a background thread, and configures network monitoring and
 * analytics.
 */
package com.torlavik.assistant;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.MobclickAgent;
import com.torlavik.assistant.network.NetworkMonitor;
import com.torlavik.assistant.util.Prefs;

import greendao.DaoMaster;
import greendao.DaoSession;
import greendao.DaoMaster.DevOpenHelper;

public class TrainApplication extends Application {

    public static TrainApplication mInstance;

    DaoSession daoSession;

    public static TrainApplication getInstance() {
        return mInstance;
    }

    private void loadStations() {
        new Thread(new StationLoader(this)).start();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything started below.
        mInstance = this;
        Prefs.init(this);
        SQLiteDatabase db = new DevOpenHelper(this, "12306", null).getWritableDatabase();
        // daoSession must exist before loadStations, because StationLoader skips saving while it
        // is null.
        daoSession = new DaoMaster(db).newSession();
        loadStations();
        NetworkMonitor.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);
    }
}

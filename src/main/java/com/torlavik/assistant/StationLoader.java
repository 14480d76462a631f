/*
 * Background job that rebuilds the station table from a bundled JSON asset. It parses every entry
 * into a StationRecord, then replaces all stored stations with the parsed list.
 */
package com.torlavik.assistant;

import greendao.StationDao;
import greendao.StationRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torlavik.assistant.util.CommonUtils;

class StationLoader implements Runnable {
  final TrainApplication application;

  StationLoader(TrainApplication application) {
    this.application = application;
  }

  @Override
  public void run() {
    int i;
    try {
      String payload = CommonUtils.readAssetAsString(application.getBaseContext(),
              "data/stations.json");
      JSONArray stations = new JSONArray(payload);
      int count = stations.length();
      ArrayList<StationRecord> items = new ArrayList<StationRecord>(count);
      // Every entry needs all four keys. A missing key throws JSONException, which aborts the
      // whole load before the database is touched and is only logged.
      for (i = 0; i < count; ++i) {
        JSONObject object = stations.getJSONObject(i);
        StationRecord record = new StationRecord();
        record.setName(object.getString("station_name"));
        record.setPinYin(object.getString("pin_yin"));
        record.setStationCode(object.getString("station_code"));
        record.setFirst(object.getString("first_pin_yin"));
        items.add(record);
      }
      // With no DAO session the parsed list is dropped. deleteAll runs apart from the insert
      // transaction, so readers can briefly see an empty table.
      if (application.daoSession != null) {
        StationDao dao = application.getDaoSession().getStationDao();
        dao.deleteAll();
        dao.insertInTx(items);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

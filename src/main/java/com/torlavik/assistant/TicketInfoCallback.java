/*
 * Parses the personal info HTML page from an OkHttp response into a PersonalDataRecord. It posts
 * the record to the main activity's handler for display, then saves it through the DAO with
 * insertOrReplace.
 */
package com.torlavik.assistant;

import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torlavik.assistant.util.CommonUtils;

import greendao.PersonalDataRecord;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

class TicketInfoCallback implements Callback {
  final MainActivity activity;

  TicketInfoCallback(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Network failures are dropped, so nothing is shown or stored.
   */
  @Override
  public void onFailure(Request request, IOException e) {
  }

  // parses the personal info page, hands it to the UI and stores it
  @Override
  public void onResponse(Response response) throws IOException {
    Document doc = null;
    // Returns without parsing, showing or storing anything when isSuccessful() is false.
    if (!response.isSuccessful())
      return;
    // Reads the whole body as text. This runs on OkHttp's callback thread, which is why the
    // display goes through the handler.
    String payload = CommonUtils.readStreamToString(response.body().byteStream());
    doc = Jsoup.parse(payload);
    PersonalDataRecord info = new PersonalDataRecord();
    Elements elements = doc.select("#basic_info_view");
    Elements items = null;
    if (elements != null) {
      items = elements.select(".info-item");
      // Basic info is filled only when exactly eight items exist. Index 3 is skipped, so that
      // field stays unset.
      if (items != null && items.size() == 8) {
        info.setBasicInfoItem0(activity.extractContent(items.get(0)));
        info.setBasicInfoItem1(activity.extractContent(items.get(1)));
        info.setBasicInfoItem2(activity.extractContent(items.get(2)));
        info.setBasicInfoItem4(activity.extractContent(items.get(4)));
        info.setBasicInfoItem5(activity.extractContent(items.get(5)));
        info.setBasicInfoItem6(activity.extractContent(items.get(6)));
        info.setBasicInfoItem7(activity.extractContent(items.get(7)));
      }
    }
    elements = doc.select("#relation_way_view");
    if (elements != null) {
      items = elements.select(".info-item");
      // Only the first contact item is kept; without one, the contact field stays unset.
      if (items != null && items.size() > 0) {
        info.setContactInfo(activity.extractContent(items.get(0)));
      }
    }
    // The record is posted before insertOrReplace, so the screen can show it before it is stored.
    Message message = new Message();
    message.obj = info;
    activity.handler.sendMessage(message);
    TrainApplication.getInstance().getDaoSession().getPersonalDataDao().insertOrReplace(info);
  }
}

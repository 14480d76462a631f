/*
 * Process-wide mutable session data held in static fields, read and written by callbacks and
 * screens without synchronization. logout resets only the login flag and the full passenger list.
 */
package com.torlavik.assistant;

import com.torlavik.assistant.data.Passenger;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class SessionState {
  public static boolean isLogin = false;

  public static int goldAmount = 0;

  public static String toStation = "";
  public static String fromStation = "";
  public static String trainDate = "";

  public static String easyPayToken = "";
  public static String easyPayLoginName = "";

  public static String isPartial = "";
  public static String isNoSeatTicket = "";

  public static ArrayList<String> trainCodes = new ArrayList<>();
  public static Set<String> seatTypes = new TreeSet<>();

  public static ArrayList<Passenger> passengers = new ArrayList<>();

  /**
   * Starts null and goes back to null on logout, so readers must check for it.
   */
  public static ArrayList<Passenger> allPassenger = null;

  public static void logout() {
    isLogin = false;
    if (allPassenger != null) {
      allPassenger.clear();
      allPassenger = null;
    }
  }
}

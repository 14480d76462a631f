/*
 * Event that carries a departure and a destination station as greendao StationRecord objects.
 */
package com.torlavik.assistant.data.event;

import greendao.StationRecord;

public class StationEvent {
    private StationRecord mFromStation;
    private StationRecord mToStation;

    public StationRecord getFromStation() {
        return mFromStation;
    }

    public StationRecord getToStation() {
        return mToStation;
    }

    /**
     * The two setters are independent, so a listener may receive only one station set and must
     * expect the other to be null.
     */
    public void setFromStation(StationRecord mFromStation) {
        this.mFromStation = mFromStation;
    }

    public void setToStation(StationRecord mToStation) {
        this.mToStation = mToStation;
    }
}

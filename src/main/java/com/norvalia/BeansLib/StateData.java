/*
 * Pairs a numeric state id with its display name; the id stays 0 and the name null until set.
 */
package com.norvalia.BeansLib;

/**
 * One state (GetStateList: STID, STNM / StateInfo table).
 */
public class StateData {
    private int stateID;
    private String stateName;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}

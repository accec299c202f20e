package com.SyraNex.FakeCalls.FakeCalls.models;

/**
 * One row of the call history list: who called and when.
 */
public class CallHistoryItem {
    /**
     * Fields are set once in the constructor; the date is held as the text to show and is never
     * parsed here.
     */
    private final String name;
    private final String number;
    private final String date;

    public CallHistoryItem(String name, String number, String date) {
        this.name = name;
        this.number = number;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }
}

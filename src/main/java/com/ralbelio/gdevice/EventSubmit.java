package com.ralbelio.gdevice;

public class EventSubmit {
    private static final EventSubmit INSTANCE = new EventSubmit();
    public static EventSubmit getInstance() { return INSTANCE; }
    public void sendReport(String a, String b, String c, String d) {}
}

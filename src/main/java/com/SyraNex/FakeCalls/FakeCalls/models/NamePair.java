package com.SyraNex.FakeCalls.FakeCalls.models;

/**
 * Holds two strings set once by the constructor; the no-argument constructor leaves both null.
 */
public class NamePair {
    private String first;
    private String second;

    // Default constructor
    public NamePair() {
    }

    // Parameterized constructor
    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    // Getter for second
    public String getSecond() {
        return second;
    }

    // Getter for first
    public String getFirst() {
        return first;
    }

}

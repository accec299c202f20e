/*
 * Wraps one int value, fixed when the object is built.
 */
package com.SyraNex.FakeCalls.FakeCalls.models;

public class IdHolder {

    public final int value;

    public IdHolder(int value) {
        this.value = value;
    }
}

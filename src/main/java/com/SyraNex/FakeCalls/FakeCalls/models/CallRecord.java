/*
 * Mutable row of calling_prank, filled field by field by the DAO.
 */
package com.SyraNex.FakeCalls.FakeCalls.models;

public class CallRecord {
    public long id;

    public String callName;

    public String callNumber;

    public String callDate;

}

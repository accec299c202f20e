/*
 * Contract for storing call records, reading them all back and wiping them.
 */
package com.SyraNex.FakeCalls.FakeCalls.database.dao;

import com.SyraNex.FakeCalls.FakeCalls.models.CallRecord;

import java.util.List;

public interface CallDao {

    void insert(CallRecord record);

    List<CallRecord> getAll();

    void deleteAll();
}

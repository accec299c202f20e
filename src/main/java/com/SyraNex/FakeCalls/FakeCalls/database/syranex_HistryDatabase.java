/*
 * Declares the Room database behind the call table and hands out one process-wide instance of it
 * through getInstance; callDao gives access to its rows.
 */
package com.SyraNex.FakeCalls.FakeCalls.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.SyraNex.FakeCalls.FakeCalls.database.dao.CallDao;

public abstract class syranex_HistryDatabase extends RoomDatabase {
    private static volatile syranex_HistryDatabase instance;

    public static synchronized syranex_HistryDatabase getInstance(Context context) {
        // Synchronized, so two threads on first use build one database between them.
        if (instance == null) {
            // On a schema version mismatch with no migration, the data is dropped instead of
            // failing, and queries may run on the main thread.
            instance = Room.databaseBuilder(context, syranex_HistryDatabase.class, "calling_prank")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract CallDao callDao();
}

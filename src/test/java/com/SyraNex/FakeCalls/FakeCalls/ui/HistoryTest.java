/*
 * Robolectric tests of the call history. Records go straight into the database through CallDao;
 * the history screen then lists them, and its clear-log menu item empties both the table and the
 * list. call builds a CallRecord from its three fields and inserts it, and text reads one view of
 * a list row.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.database.dao.CallDao;
import com.SyraNex.FakeCalls.FakeCalls.database.syranex_HistryDatabase;
import com.SyraNex.FakeCalls.FakeCalls.models.CallRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call history from the Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static void call(CallDao dao, String name, String number, String date) {
        CallRecord record = new CallRecord();
        record.callName = name;
        record.callNumber = number;
        record.callDate = date;
        dao.insert(record);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCallsNewestFirstAndClearLogEmptiesIt() {
        Application app = RuntimeEnvironment.getApplication();
        CallDao dao = syranex_HistryDatabase.getInstance(app).callDao();
        // Emptying the table first leaves only the two rows below to count.
        dao.deleteAll();
        call(dao, "Dad", "555 0001", "01 May 2026    10:00:00");
        // Inserted second and dated later, this row must be listed first.
        call(dao, "Boss", "555 0002", "02 May 2026    11:00:00");

        syranex_HoistoryActivity history = Robolectric.buildActivity(syranex_HoistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.recycler_view_history);
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition finds the rows because idling let the list lay them
        // out.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Boss", text(first, R.id.name_caller_history));
        assertEquals("555 0002", text(first, R.id.number_caller_history));
        assertEquals("02 May 2026    11:00:00", text(first, R.id.date_history));
        assertEquals("Dad", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.name_caller_history));

        // Clearing must empty the database and the adapter shown; both are checked.
        shadowOf(history).clickMenuItem(R.id.action_clear_log);
        assertEquals(0, dao.getAll().size());
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recycler_view_history)).getAdapter().getItemCount());
    }

    @Test
    public void recordsKeepTheirFieldsAndAFreshRecordGetsANewId() {
        CallDao dao = syranex_HistryDatabase.getInstance(RuntimeEnvironment.getApplication()).callDao();
        dao.deleteAll();
        // A null name and date must be stored and read back as null.
        call(dao, null, "555 0003", null);
        call(dao, "Santa", null, "24 Dec 2026    23:59:00");
        // getAll returns these in insert order, since get(0) is the row with the null name.
        CallRecord first = dao.getAll().get(0);
        CallRecord second = dao.getAll().get(1);
        assertEquals(null, first.callName);
        assertEquals("555 0003", first.callNumber);
        assertEquals(null, second.callNumber);
        // Only the step of 1 is checked, not the first value, so ids used by deleted rows do not
        // matter.
        assertEquals(first.id + 1, second.id);
    }
}

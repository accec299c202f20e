/*
 * Drives the recordings screen under Robolectric against two empty .3gp files in the recordings
 * folder, checking list order, which row is marked active, playback, recording, the on/off switch,
 * rename, delete and the permission result. Each test opens the screen through open(), which
 * grants the permissions first. It then reaches rows by adapter position through row() and reads
 * icons by the resource they were built from through shownDrawable(). The menu helpers click a
 * row's menu view, search the popup for its list and click an entry by title. The main looper is
 * drained after each step so posted UI work lands before asserting.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.adapter.AudioRecordingsAdapter;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The recordings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Granted in open() before the screen is built, and passed back as the permission names in the
     * permission-result test, whose result arrays follow this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private Application app;
    private CallSettings settings;
    /**
     * Documents/FakeCallRecordings on the shadowed external storage; the screen's record output is
     * expected under this path too.
     */
    private File folder;
    private File older;
    private File newer;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        settings = new CallSettings(app);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "FakeCallRecordings");
        folder.mkdirs();
        older = new File(folder, "older.3gp");
        newer = new File(folder, "newer.3gp");
        // Empty files are enough, since listing, renaming and deleting need only names and times.
        older.createNewFile();
        newer.createNewFile();
        // Modification times in milliseconds: 1,000,000 for older and 2,000,000 for newer, so
        // newer is the more recent file and should sit at position 0.
        older.setLastModified(1_000_000);
        newer.setLastModified(2_000_000);
    }

    /**
     * Permissions must be granted before setup(), or the screen requests them instead, as the last
     * test shows; idling lets work the screen posts during start finish before rows are read.
     */
    private syranex_AudioRecordingsActivity open() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        syranex_AudioRecordingsActivity screen = Robolectric.buildActivity(syranex_AudioRecordingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The position must have a bound view holder, or findViewHolderForAdapterPosition yields null
     * and reading itemView throws.
     */
    private static View row(syranex_AudioRecordingsActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_audio);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads back the resource id the ImageView's drawable was created from, so icons can be
     * compared with R.drawable ids rather than drawable objects.
     */
    private static int shownDrawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsNewestFirstMarksTheActiveOneAndPlays() {
        // Marks older active before the screen opens, so the first icons come from stored
        // settings: row 0 (newer) shows dectivtavte and row 1 (older) shows activate.
        settings.setRecordingName(older.getAbsolutePath());
        syranex_AudioRecordingsActivity screen = open();
        AudioRecordingsAdapter adapter = (AudioRecordingsAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view_audio)).getAdapter();
        assertEquals(newer.getAbsolutePath(), adapter.getItem(0).getPath());
        assertEquals(older.getAbsolutePath(), adapter.getItem(1).getPath());
        assertEquals("newer", ((TextView) row(screen, 0).findViewById(R.id.audio_name)).getText().toString());
        assertEquals(R.drawable.dectivtavte, shownDrawable(row(screen, 0), R.id.iv_active));
        assertEquals(R.drawable.activate, shownDrawable(row(screen, 1), R.id.iv_active));

        // Tapping the icon on row 0 moves the stored recording to newer and redraws that row with
        // activate.
        row(screen, 0).findViewById(R.id.iv_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(newer.getAbsolutePath(), settings.getRecordingName());
        assertEquals(R.drawable.activate, shownDrawable(row(screen, 0), R.id.iv_active));

        // Registers a 5000 ms duration and zero preparation delay for the data source built from
        // newer's path, so the shadow player has media info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(newer.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // First tap starts playback, showing the pause icon and leaving readyToPlay false; the
        // second tap pauses and readyToPlay turns true again.
        row(screen, 0).findViewById(R.id.play_btn).performClick();
        assertEquals(R.drawable.pause, shownDrawable(row(screen, 0), R.id.play_btn));
        assertFalse(screen.getReadyToPlay());
        row(screen, 0).findViewById(R.id.play_btn).performClick();
        assertTrue(screen.getReadyToPlay());

        // Played to its end, one tap plays it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Resumes playback; idling 6 s runs past the 5000 ms duration, so the player reaches
        // completion.
        row(screen, 0).findViewById(R.id.play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A one-element array lets the lambda hand out the shadow it receives; the listener is
        // installed only now, so it sees just players created by the next tap, and a tap that
        // created none would leave last[0] null.
        ShadowMediaPlayer[] last = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> last[0] = shadow);
        row(screen, 0).findViewById(R.id.play_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, last[0].getState());
    }

    @Test
    public void recordsIntoTheRecordingsFolder() {
        syranex_AudioRecordingsActivity screen = open();
        // One tap starts a recorder whose output path must begin with the folder, then Recording-
        // and today's date in yyyy-MM-dd- form; the icon switches to stop.
        screen.findViewById(R.id.record_button).performClick();
        ShadowMediaRecorder recorder = shadowOf(screen.getRecorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String today = new SimpleDateFormat("yyyy-MM-dd-").format(new Date());
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().startsWith(folder.getAbsolutePath() + "/Recording-" + today));
        assertEquals(R.drawable.stop, shadowOf(((ImageView) screen.findViewById(R.id.play_img)).getDrawable()).getCreatedFromResId());
        // A second tap stops recording, drops the recorder reference and restores the mic icon.
        screen.findViewById(R.id.record_button).performClick();
        assertEquals(null, screen.getRecorder());
        assertEquals(R.drawable.mic, shadowOf(((ImageView) screen.findViewById(R.id.play_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSwitchStoresWhetherCallsPlayTheRecording() {
        syranex_AudioRecordingsActivity screen = open();
        SwitchButton toggle = screen.findViewById(R.id.switch_main_audio);
        // Unchecked at first because the stored flag defaults to false; each click writes the new
        // state to the settings at once, with no save step.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(settings.isRecording());
        toggle.performClick();
        assertFalse(settings.isRecording());
    }

    /**
     * Clicks every popup entry whose text equals title; if none matches, nothing is clicked and
     * the test goes on with the popup still open. The popup is the latest one recorded for the
     * application, so the menu click must have shown one.
     */
    private static void menu(syranex_AudioRecordingsActivity screen, int position, String title) {
        row(screen, position).findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // findList returns null when the popup holds no ListView, and the loop below then throws.
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // performItemClick needs a view, so one is built fresh from the adapter, and the
                // position doubles as the id.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first ListView in child order; a view that is not a
     * ViewGroup fails the loop condition at once and yields null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Always acts on row 0, the newest file; the name goes into et_name and btn_confirm applies
     * it.
     */
    private static void rename(syranex_AudioRecordingsActivity screen, String name) {
        menu(screen, 0, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameKeepsOrAddsTheExtensionAndAnEmptyNameRenamesNothing() {
        // newer is made active so the test can see the stored path follow the rename; each rename
        // acts on row 0, so the test relies on the renamed file staying the newest.
        settings.setRecordingName(newer.getAbsolutePath());
        syranex_AudioRecordingsActivity screen = open();
        // An empty name leaves the file where it was.
        rename(screen, "");
        assertTrue(newer.exists());
        // A bare name gets .3gp appended, so boss becomes boss.3gp, and the stored active path
        // moves with it.
        rename(screen, "boss");
        File boss = new File(folder, "boss.3gp");
        assertTrue(boss.exists() && !newer.exists());
        assertEquals(boss.getAbsolutePath(), settings.getRecordingName());
        // A name already ending in .3gp is used as given, giving mom.3gp with no doubled
        // extension.
        rename(screen, "mom.3gp");
        assertTrue(new File(folder, "mom.3gp").exists() && !boss.exists());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        syranex_AudioRecordingsActivity screen = open();
        // Row 0 is newer; delete asks for confirmation, and the positive button removes the file,
        // leaving one of the two rows.
        menu(screen, 0, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        RecyclerView list = screen.findViewById(R.id.recycler_view_audio);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void permissionsAreAskedAndOnlyADenialClosesTheScreen() {
        syranex_AudioRecordingsActivity screen = Robolectric.buildActivity(syranex_AudioRecordingsActivity.class).setup().get();
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        screen.onRequestPermissionsResult(code, PERMISSIONS, granted);
        assertFalse(screen.isFinishing());
        // Only the first entry is denied; the zeros equal PERMISSION_GRANTED, so one denial alone
        // finishes the screen.
        screen.onRequestPermissionsResult(code, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(screen.isFinishing());
    }
}

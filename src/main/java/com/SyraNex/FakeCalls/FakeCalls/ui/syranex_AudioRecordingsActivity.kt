/*
 * Lists the audio recordings kept in a FakeCallRecordings folder, records new ones from the
 * microphone, plays them back, and shows an adaptive banner ad when ads are allowed. onCreate sets
 * up the ad area, builds the list, and wires the record button and a switch bound to CallSettings.
 * onResume rebuilds the list each time the screen returns and restores the scroll position saved
 * in onPause. Recording and playback each hold one native object, recorder and mediaPlayer, which
 * is created when it starts and is released and set to null when it stops or in onStop. On Android
 * 11 (API 30, R) and later, files go under the public Documents directory; on older versions they
 * go under the root of external storage.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.adapter.AudioRecordingsAdapter
import com.SyraNex.FakeCalls.FakeCalls.utils.AdUtils
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings
import app.fakecalls.audio.recordings.list.model.AudioRecording
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.kyleduo.switchbutton.SwitchButton
import com.mikhaellopez.circularimageview.CircularImageView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date

class syranex_AudioRecordingsActivity: AppCompatActivity() {
    /**
     * Replaced by every loadRecordings call. stopPlayback also reaches into it to reset the play
     * icon of the playing row.
     */
    private var adapter: AudioRecordingsAdapter?= null
    /**
     * Flipped by the record button listener after each toggle and reset to true in onStop when a
     * recording is cut off.
     */
    var readyToRecord= true
    /**
     * Index of the first fully visible row, taken in onPause and reapplied in onResume after the
     * list is rebuilt. It can be RecyclerView.NO_POSITION (-1) when no row is fully visible.
     */
    private var savedScrollPosition: Int = 0
    var settings: CallSettings?= null
    /**
     * Sorted newest first by loadRecordings. recordingPaths holds the matching absolute paths in
     * the same order and stays null until a folder listing succeeds.
     */
    var recordingFiles: Array<File>?= null
    var recordingPaths: ArrayList<String>?= null
    /**
     * Holds one AudioRecording per path and is handed to the adapter. loadRecordings swaps in a
     * new list on every call.
     */
    var recordingItems: ArrayList<AudioRecording?>?= ArrayList()
    private var permissionGranted = false
    /**
     * Non-null only between playRecording and the next stopPlayback or onStop.
     */
    private var mediaPlayer: MediaPlayer?= null
    /**
     * Non-null only while a recording is running. The record button listener reads it right after
     * toggleRecording to see whether the start succeeded.
     */
    var recorder : MediaRecorder ?= null
    private var mainAudioSwitch: SwitchButton?= null
    private var adFrame: RelativeLayout?=null
    var shimmerBanner: RelativeLayout?=null
    var bannerContainer: FrameLayout?=null
    var readyToPlay = true
    private var adView: AdView?=null
    /**
     * Used on API 30 and later, both for listing and for new recording files.
     */
    private val documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/FakeCallRecordings"
    /**
     * Used below API 30 for the same purposes.
     */
    private val legacyDir = Environment.getExternalStorageDirectory().toString() + "/FakeCallRecordings"

    /**
     * Anchored adaptive banners take their width in dp, so the pixel width is divided by the
     * density. For example, 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adWidth = (widthPixels / density).toInt()
        // Return the AdSize object.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    /**
     * The shimmer placeholder stays in bannerContainer until onAdLoaded swaps in the real ad. If
     * loading fails, the placeholder is only hidden, and the ad frame keeps its space.
     */
    private fun loadBannerAd() {
        adView = AdView(this)
        adView!!.adUnitId = resources.getString(R.string.bannerAd)
        val adRequest = AdRequest.Builder().build()
        val adSize: AdSize = getAdSize()
        adView!!.setAdSize(adSize)
        adView!!.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // shimmerBanner is set, because this method is only called from onCreate after the
                // placeholder has been inflated.
                if (shimmerBanner!!.visibility == View.VISIBLE) {
                    shimmerBanner!!.visibility = View.GONE
                }
            }

            override fun onAdLoaded() {
                // Removing the placeholder first leaves the ad as the container's only child.
                bannerContainer!!.removeAllViews()
                bannerContainer!!.addView(adView)
            }
        }
        adView!!.loadAd(adRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recording_activty)
        bannerContainer=findViewById(R.id.banner_container)
        adFrame=findViewById(R.id.ad_frame)
        // When AdUtils says no ads, the whole frame is hidden and no ad request is made.
        if (AdUtils.canShowAds(this)) {
            adFrame!!.visibility=View.VISIBLE
            val shimmerInflater =
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent and then added to the container by hand.
            shimmerBanner =
                shimmerInflater.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            bannerContainer!!.removeAllViews()
            bannerContainer!!.addView(shimmerBanner)
            if (shimmerBanner!= null) shimmerBanner!!.startLayoutAnimation()
            loadBannerAd()
        }
        else
        {
            adFrame!!.visibility=View.GONE
        }
        // The list is built here and rebuilt in onResume, which runs after onCreate.
        loadRecordings()
        findViewById<CircularImageView>(R.id.record_button).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                toggleRecording(readyToRecord)
                val play = findViewById<CircularImageView>(R.id.play_img)
                // readyToRecord means the next tap starts a recording. The current value is passed
                // before it is flipped, so true starts recording and switches the icon to stop,
                // and false stops it and restores the mic icon. A start that failed keeps the mic.
                readyToRecord = if (readyToRecord && recorder != null) {
                    play.setImageResource(R.drawable.stop)
                    false
                } else {
                    play.setImageResource(R.drawable.mic)
                    true
                }
            }
        })

        settings = CallSettings(this)
        mainAudioSwitch = findViewById(R.id.switch_main_audio)
        // bindSwitch reads settings through a non-null assertion, so settings must be assigned on
        // the line above first.
        bindSwitch(mainAudioSwitch!!)
    }

    /**
     * Works when nothing is playing, because each call is null-checked. notifyDataSetChanged
     * redraws every row so the icons match the stopped state.
     */
    private fun stopPlayback() {
        adapter?.playButton?.setImageDrawable(resources.getDrawable(R.drawable.play))
        adapter?.notifyDataSetChanged()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Entry point for starting or stopping playback of a recording path; true plays and false
     * stops.
     */
    fun togglePlayback(play: Boolean, path: String) {
        if (play) playRecording(path)
        else stopPlayback()
    }

    /**
     * A new player is created on each call. From API 30 on, the path goes through Uri.parse and
     * the context overload of setDataSource; otherwise the raw path string is used. prepare() is
     * synchronous, so start follows at once. Only IOException is caught here; other exceptions
     * propagate to the caller.
     */
    private fun playRecording(path: String) {
        mediaPlayer = MediaPlayer()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mediaPlayer!!.setDataSource(this@syranex_AudioRecordingsActivity, Uri.parse(path))
            }
            else {
                mediaPlayer!!.setDataSource(path)
            }
            mediaPlayer!!.prepare()
            // When playback finishes, the same cleanup as a manual stop runs: the play icon is
            // reset and the player is released. The play flag goes back too, so the next tap plays.
            mediaPlayer?.setOnCompletionListener { stopPlayback(); readyToPlay = true }
            mediaPlayer!!.start()
        } catch (e: IOException) {
            Log.e("Loagasd", "prepare() failed")
        }
    }

    /**
     * Shows the stored recording flag from CallSettings: green with a white thumb when on, red
     * when off. Later user changes are written back to settings and repainted. The thumb colour is
     * only set when the switch turns on, so it keeps its last colour when turned off.
     */
    fun bindSwitch(switchView: SwitchButton) {
        val recording = settings?.isRecording()
        if (recording!!) {
            // The initial state is applied before the listener is attached, so showing it does not
            // write back to settings.
            switchView.setCheckedImmediately(true)
            switchView.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.green)))
            switchView.setThumbColor(ColorStateList.valueOf(resources.getColor(R.color.white)))
        } else {
            switchView.setCheckedImmediately(false)
            switchView.setBackColor(ColorStateList.valueOf(resources.getColor(R.color.red)))
        }
        switchView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settings?.setRecording(true)
                switchView.backColor = ColorStateList.valueOf(resources.getColor(R.color.green))
                switchView.thumbColor = ColorStateList.valueOf(resources.getColor(R.color.white))
            } else {
                settings?.setRecording(false)
                switchView.backColor = ColorStateList.valueOf(resources.getColor(R.color.red))
            }
        }
    }

    /**
     * Called with the current readyToRecord value. true starts a new recording, and false stops
     * the running one.
     */
    fun toggleRecording(start: Boolean) {
        if (start) {
            startRecording()
        } else {
            stopRecording()
        }
    }

    private fun stopRecording() {
        try {
            // MediaRecorder.stop() throws a RuntimeException when nothing valid was recorded, for
            // example when it is called right after start(). The finally block releases and clears
            // recorder either way, so the next start always creates a new instance.
            recorder?.let {
                it.stop()
                it.release()
            }
            recorder = null
        } catch (e: Exception) {
        } finally {
            recorder?.release()
            recorder = null
        }
        // Reload the list so the new recording shows up
        try {
            // Any failure during the reload is swallowed, so the caller still flips the button
            // state.
            loadRecordings()
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Names the file Recording- followed by the yyyy-MM-dd-HH-mm-ss timestamp plus .3gp, so two
     * starts within the same second produce the same name. The two branches differ only in the
     * target folder. That folder is created by ensureFolderExists during loadRecordings, not here.
     */
    private fun startRecording() {
        // The pattern is formatted with the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        val recordingName = StringBuilder()
        recordingName.append("Recording-").append(sdf.format(Date()))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val newFile = File(documentsDir + "/" + recordingName + ".3gp")
            // MediaRecorder needs this order: source, then output format, then output file and
            // encoder, all before prepare(). The output is AMR narrowband audio in a 3GPP
            // container.
            recorder = MediaRecorder()
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder!!.setOutputFile(newFile.absolutePath)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            // If prepare() or start() fails, recorder is released and cleared, so the screen stays
            // ready to record.
            try {
                recorder!!.prepare()
                recorder!!.start()
            } catch (e: Exception) {
                Log.e("Logadfdsa","prepare() failed")
                e.stackTrace
                recorder!!.release()
                recorder = null
            }
        } else {
            // Same setup as the branch above, but the file goes into legacyDir.
            val newFile = File(legacyDir + "/" + recordingName + ".3gp")
            recorder = MediaRecorder()
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder!!.setOutputFile(newFile.absolutePath)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                recorder!!.prepare()
                recorder!!.start()
            } catch (e: Exception) {
                Log.e("Logadfdsa","prepare() failed")
                e.stackTrace
                recorder!!.release()
                recorder = null
            }
        }
    }

    /**
     * On API 30 and later the argument is ignored and documentsDir is used. Below that, folderPath
     * is resolved under the external storage root, so "/FakeCallRecordings" names the same folder
     * as legacyDir. Returns true when the folder already exists or was just created.
     */
    fun ensureFolderExists(folderPath: String): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val directory = File(documentsDir)
            if (directory.exists() || directory.mkdirs()) {
                return true
            }
        } else {
            val directory = File(Environment.getExternalStorageDirectory(), folderPath)
            if (directory.exists() || directory.mkdirs()) {
                return true
            }
        }
        Log.e("TravellerLog :: ", "Problem creating Image folder")
        return false
    }

    /**
     * If any of the three permissions is missing, all three are requested with code 1123 and the
     * folder is not read. The list is still built below from whatever recordingPaths already
     * holds. Otherwise the files are sorted by modification time ascending and then reversed. For
     * example, times 10, 30, 20 become 10, 20, 30 and then 30, 20, 10, so the newest comes first.
     */
    fun loadRecordings() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
            ),
            1123
        ) else {
            try {
                ensureFolderExists("/FakeCallRecordings")
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val directory = File(documentsDir)
                    if (directory.isDirectory) {
                        recordingFiles = directory.listFiles()
                        // Sorting is skipped for zero or one file, since reversing such an array
                        // changes nothing.
                        if (recordingFiles != null && recordingFiles!!.size > 1) {
                            recordingFiles!!.sortWith(LastModifiedComparator())
                        }
                        if (recordingFiles != null) recordingFiles!!.reverse()
                        recordingPaths = ArrayList()
                        if (recordingFiles != null && recordingFiles!!.isNotEmpty()) {
                            // Shows either the empty-state text or the list, never both.
                            if (findViewById<TextView>(R.id.tvNofiles).visibility == View.VISIBLE) {
                                findViewById<TextView>(R.id.tvNofiles).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.recycler_view_audio)?.visibility = View.VISIBLE
                            }
                            for (file in recordingFiles!!) recordingPaths!!.add(file.absolutePath)
                        } else {
                            findViewById<TextView>(R.id.tvNofiles)?.visibility =
                                View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_view_audio)?.visibility =
                                View.GONE
                        }
                    }
                } else {
                    val directory = File(legacyDir)
                    if (directory.isDirectory) {
                        recordingFiles = directory.listFiles()
                        if (recordingFiles != null && recordingFiles!!.size > 1) {
                            recordingFiles!!.sortWith(LastModifiedComparator2())
                        }
                        if (recordingFiles != null) recordingFiles!!.reverse()
                        recordingPaths = ArrayList()
                        if (recordingFiles != null && recordingFiles!!.isNotEmpty()) {
                            if (findViewById<TextView>(R.id.tvNofiles).visibility == View.VISIBLE) {
                                findViewById<TextView>(R.id.tvNofiles).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.recycler_view_audio)?.visibility = View.VISIBLE
                            }
                            for (file in recordingFiles!!) recordingPaths!!.add(file.absolutePath)
                        } else {
                            findViewById<TextView>(R.id.tvNofiles)?.visibility =
                                View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_view_audio)?.visibility =
                                View.GONE
                        }
                    }
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        // Runs after either branch, and also after a permission request.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        if (recordingItems != null) recordingItems = null
        recordingItems = ArrayList()
        try {
            // While recordingPaths is null, the non-null assertion throws and the catch leaves
            // recordingItems empty.
            if (recordingPaths?.size!! > 0) {
                for (item in recordingPaths!!) {
                    // 1 marks the recording whose path is part of the stored recording name
                    recordingItems?.add(if (settings!!.getRecordingName()!!.contains(item)) AudioRecording(item, 1) else AudioRecording(item, 0))
                }
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
        // A new adapter replaces the old one on every call, and the RecyclerView gets its layout
        // manager and adapter set again.
        adapter = AudioRecordingsAdapter(this, recordingItems!!)
        findViewById<RecyclerView?>(R.id.recycler_view_audio)?.layoutManager = layoutManager
        findViewById<RecyclerView?>(R.id.recycler_view_audio)?.adapter = adapter
    }

    override fun onStop() {
        super.onStop()
        // The recorder is released without stop(), so a recording in progress ends here, and the
        // button goes back to the mic.
        if (recorder != null) {
            readyToRecord = true
            findViewById<CircularImageView>(R.id.play_img).setImageResource(R.drawable.mic)
        }
        recorder?.release()
        recorder = null
        // Releasing here stops playback when the screen leaves view. The next play builds a new
        // player.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * stopPlayback resets the row icon even if onStop has already released the player. The ad view
     * is destroyed before the activity finishes tearing down.
     */
    override fun onDestroy() {
        stopPlayback()
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * If the RecyclerView or its layout manager is missing, the exception is caught and the
     * previous saved position is kept.
     */
    public override fun onPause() {
        super.onPause()
        try {
            val layoutManager =
                findViewById<RecyclerView>(R.id.recycler_view_audio).layoutManager as LinearLayoutManager?
            savedScrollPosition = layoutManager!!.findFirstCompletelyVisibleItemPosition()
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * The adapter is detached and its list cleared before loadRecordings installs a fresh adapter.
     * super.onResume runs last, after the list has been rebuilt and scrolled.
     */
    public override fun onResume() {
        try {
            findViewById<RecyclerView?>(R.id.recycler_view_audio)?.adapter = null
            recordingItems?.clear()
            loadRecordings()
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            val layoutManager =
                findViewById<RecyclerView?>(R.id.recycler_view_audio)?.layoutManager as LinearLayoutManager?
            layoutManager!!.scrollToPosition(savedScrollPosition)
        } catch (ex: Exception) {
            ex.printStackTrace()
            (findViewById<RecyclerView?>(R.id.recycler_view_audio)?.layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(
                savedScrollPosition,
                0
            )
        }
        super.onResume()
    }

    /**
     * Only request code 1123 with the first result granted counts as success. That first result
     * belongs to READ_EXTERNAL_STORAGE, the first permission requested. Any other outcome closes
     * the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionGranted = requestCode == 1123 && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (!permissionGranted) {
            finish()
        }
    }

    /**
     * Casts both items to File and orders them by lastModified ascending. loadRecordings reverses
     * the result afterwards. This comparator is used by the API 30 and later branch.
     */
    internal class LastModifiedComparator<T> : Comparator<T> {
        override fun compare(object1: T, object2: T): Int {
            return compareValues((object1 as File).lastModified(), (object2 as File).lastModified())
        }
    }

    /**
     * Same ordering as LastModifiedComparator, used by the branch below API 30.
     */
    internal class LastModifiedComparator2<T> : Comparator<T> {
        override fun compare(object1: T, object2: T): Int {
            return compareValues((object1 as File).lastModified(), (object2 as File).lastModified())
        }
    }
}

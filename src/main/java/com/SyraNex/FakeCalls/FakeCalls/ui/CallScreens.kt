/*
 * Shows an in-call screen fragment that reads the caller's name, number and image from a
 * CallSettings built on the host activity, starts a call timer, and wires an end-call button and a
 * speaker toggle. The host must be syranex_callingActivity, since the fragment casts to it to
 * stop, release and replay the recording. Ending the call stops the timer and the player, swaps
 * the caller views for the end-screen layout, then closes the activity.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings
import com.bumptech.glide.Glide

class CallScreens : Fragment() {

    /**
     * Replaced with a fresh CallSettings each time onCreateView runs; other classes can read it
     * but not set it.
     */
    var caller: CallSettings? = null
        private set
    private var syranex_screenNumber: Int? = null
    /**
     * Starts false, so the first speaker tap replays with true and shows speaker_active; the next
     * tap replays with false and restores the plain icon.
     */
    private var speakerOn = false
    private var endScreenImage: ImageView? = null

    /**
     * requireView() throws if the view is gone, so this must only run while the view exists; the
     * player is stopped before the layout changes.
     */
    fun showEndScreen() {
        (activity as syranex_callingActivity).stopAndReleasePlayer()
        // The caller image, the caller block and rel22 are hidden, and end_screen is shown in
        // their place; its image was already loaded in onCreateView.
        requireView().findViewById<ImageView>(R.id.img_callers).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rel_caller).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rel22).visibility = View.GONE
        requireView().findViewById<View>(R.id.end_screen).visibility = View.VISIBLE
        // Close the call screen shortly after showing the end screen
        Handler().postDelayed({
            // If the fragment has been detached when the delay ends, activity is null and nothing
            // is finished.
            activity?.finish()
        }, 1500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, syranex_screenNumber stays null. With a bundle lacking the key, getInt
        // gives 0.
        arguments?.let {
            syranex_screenNumber = it.getInt(syranex_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        caller = CallSettings(activity)

        val rootView = inflater.inflate(R.layout.attend_frag, container, false)

        endScreenImage = rootView.findViewById(R.id.img_caller_end_screen)
        // Loaded up front into the hidden end-screen image; any exception is only logged, so the
        // rest of the view still gets built.
        try {
            Glide.with(this).load(caller?.callerImage).into(endScreenImage!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The timer runs from view creation; only the end-call button stops it.
        rootView.findViewById<Chronometer>(R.id.chronometer).start()

        rootView.findViewById<ImageView>(R.id.img_end_call).setOnClickListener {

            rootView.findViewById<Chronometer>(R.id.chronometer).stop()
            showEndScreen()
        }


        rootView.findViewById<LinearLayout>(R.id.lin_speaker).setOnClickListener {
            // Taps do nothing unless the caller is set to recording.
            if (caller?.isRecording!!) {
                // Each tap restarts recordingPath from the beginning via stopAndReleasePlayer then
                // playRecording, passing the new speaker state as the flag before flipping
                // speakerOn and the icon.
                if (!speakerOn) {
                    (activity as syranex_callingActivity).stopAndReleasePlayer()
                    (activity as syranex_callingActivity).playRecording(
                            (activity as syranex_callingActivity).recordingPath, true)
                    speakerOn = true
                    requireView().findViewById<ImageView>(R.id.img_speaker)
                            .setImageDrawable(resources.getDrawable(R.drawable.speaker_active))
                } else {
                    (activity as syranex_callingActivity).stopAndReleasePlayer()
                    (activity as syranex_callingActivity).playRecording(
                            (activity as syranex_callingActivity).recordingPath, false)
                    speakerOn = false
                    requireView().findViewById<ImageView>(R.id.img_speaker)
                            .setImageDrawable(resources.getDrawable(R.drawable.speaker))
                }
            }
        }
        val nameText = rootView.findViewById<TextView>(R.id.caller_name_inside)
        // TextView shows an empty string when given null, so a missing name or number leaves the
        // field blank.
        nameText.text = caller?.callerName

        val number = rootView.findViewById<TextView>(R.id.caller_number_inside)
        number.setText(caller?.callerNumber)

        return rootView
    }

    companion object {

        private const val syranex_TAG = "tempVal"

        /**
         * The value is stored under syranex_TAG and read back in onCreate.
         */
        fun newInstance(screenNumber: Int): CallScreens {
            val fragment = CallScreens()
            val bundle = Bundle()
            bundle.putInt(syranex_TAG, screenNumber)
            fragment.arguments = bundle

            return fragment
        }
    }
}

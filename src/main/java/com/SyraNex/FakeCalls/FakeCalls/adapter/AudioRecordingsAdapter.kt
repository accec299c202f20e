/*
 * Shows a list of audio recordings in a RecyclerView and sends each row's clicks back to the
 * hosting syranex_AudioRecordingsActivity. Binding fills each row with the file name, an active or
 * inactive icon, a play button and a menu frame. The activate icon stores the row's path in the
 * activity's settings, and the play button uses the activity's shared readyToPlay flag. The popup
 * menu leads either to a delete confirmation that removes the file and the list entry, or to a
 * rename dialog that renames the file on disk. The row position is captured at bind time and used
 * later by the menu listeners.
 */
package com.SyraNex.FakeCalls.FakeCalls.adapter

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_AudioRecordingsActivity
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings

import app.fakecalls.audio.recordings.list.model.AudioRecording

import java.io.File

class AudioRecordingsAdapter(
        private val context: Context,
        modelList: ArrayList<AudioRecording?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable, but getItemCount and getItem use !!, so it must hold a list before the adapter is
     * attached.
     */
    var modelList: ArrayList<AudioRecording?>? = modelList
        private set

    /**
     * Holds only the play button of the row bound most recently; each bind overwrites it.
     */
    var playButton: ImageView? = null
        private set


    override fun getItemCount(): Int {
        return modelList!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AudioViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.recyler_audio, viewGroup, false)
        return AudioViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {

        if (viewHolder is AudioViewHolder) {
            val model = getItem(i)
            // For a path "/a/b/call one.3gp" this gives "call one.3gp", and the label shows "call
            // one"; a name without a dot is shown whole.
            val audioName = model.path?.substringAfterLast("/")
            viewHolder.nameView?.setText(audioName?.substringBeforeLast("."))
            Log.d("onBindViewHolder", "onBindViewHolder        : " + modelList?.size)

            // Only the value 1 counts as active; any other value shows the inactive drawable.
            if (model.active == 1) {
                viewHolder.activeIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.activate))
            }else{
                viewHolder.activeIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.dectivtavte))
            }

            viewHolder.activeIcon?.setOnClickListener {
                // Assumes the adapter was created with syranex_AudioRecordingsActivity as its
                // context. Any other context throws ClassCastException on click.
                val settings = (context as syranex_AudioRecordingsActivity).settings
                // Stores the tapped row's path in the activity's settings, then asks the activity
                // to load the recordings again.
                settings?.recordingName = model.path
                context.loadRecordings()
            }

            playButton = viewHolder.playButton
            playButton?.setOnClickListener {
                (context as syranex_AudioRecordingsActivity).togglePlayback(context.readyToPlay,model.path)
                if (context.readyToPlay) {
                    viewHolder.playButton?.setImageDrawable(context.resources.getDrawable(R.drawable.pause))
                    context.readyToPlay = false
                } else {
                    viewHolder.playButton?.setImageDrawable(context.resources.getDrawable(R.drawable.play))
                    context.readyToPlay = true
                }
            }

            // The listener keeps position i. Rows after a deletion are rebound by
            // notifyItemRangeChanged, so their listeners receive the shifted positions.
            viewHolder.menuLayout?.setOnClickListener(RecordingMenuListener(viewHolder, model, i))
        }
    }

    fun getItem(position: Int): AudioRecording {
        return modelList!![position]!!
    }

    /**
     * Each lookup uses as?, so a missing or mismatched view becomes null; binding reaches these
     * fields through safe calls.
     */
    class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val activeIcon = itemView.findViewById<View>(R.id.iv_active) as? ImageView
        val menuLayout = itemView.findViewById<View>(R.id.menu) as? FrameLayout
        val playButton = itemView.findViewById<View>(R.id.play_btn) as? ImageView
        val nameView = itemView.findViewById<View>(R.id.audio_name) as? TextView
    }

    private inner class RecordingMenuListener(private val holder: RecyclerView.ViewHolder, private val recording: AudioRecording, private val position: Int) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The holder is always an AudioViewHolder because this listener is only attached in
            // onBindViewHolder.
            val popup = PopupMenu(context, (holder as AudioViewHolder).menuLayout!!)
            popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
            popup.setOnMenuItemClickListener(MenuItemListener())
            popup.show()
        }

        private inner class MenuItemListener : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // Items are told apart by title text, so the popup_menu titles must be exactly
                // "Delete" and "Rename". Any other item does nothing, but the click is still
                // reported as handled.
                if (item!!.title == "Delete") {
                    AlertDialog.Builder(context)
                            .setTitle("Delete this file?")
                            .setPositiveButton("Yes", DeleteConfirmListener())
                            .setNeutralButton("No", DismissListener)
                            .show()
                } else if (item.title == "Rename") {
                    val nameView = (holder as AudioViewHolder).nameView
                    if (nameView != null) {
                        showRenameDialog(nameView, recording, CallSettings(context))
                    }
                }
                return true
            }

            private inner class DeleteConfirmListener : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    recording.path?.let { deleteFile(it) }
                    // Removes the entry at the position captured at bind time, after the file
                    // itself has been deleted.
                    modelList!!.removeAt(position)
                    notifyItemRemoved(position)
                    // Rebinds the rows from the removed position onward, so their menu listeners
                    // pick up their new, lower positions.
                    notifyItemRangeChanged(position, modelList!!.size)
                }
            }
        }

    }

    private fun showRenameDialog(nameView: TextView, recording: AudioRecording?, settings: CallSettings) {

        val dialog = Dialog(context, R.style.CustomDialog)
        dialog.setContentView(R.layout.rename_dialog)
        // For "/a/b/x.3gp" this gives "/a/b", the folder the renamed file stays in.
        val pathWithoutName = recording?.path?.substring(0, recording.path!!.lastIndexOf("/"))
        dialog.findViewById<EditText>(R.id.et_name).setText(nameView.text)
        dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val f= File(recording?.path!!)
            try {
                val newFileName = dialog.findViewById<EditText>(R.id.et_name).text.toString()
                // An empty name changes nothing; the dialog is simply dismissed.
                if (newFileName.isNotEmpty()) {
                    // Typing "meeting" targets "/a/b/meeting.3gp". Typing "meeting.3gp" is used as
                    // it stands, and the label then shows the extension.
                    if (!newFileName.endsWith(".3gp")) {
                        // A name already taken, or a failed rename, leaves the file, the label and
                        // the settings as they were.
                        val target = File("$pathWithoutName/$newFileName.3gp")
                        if (!target.exists() && f.renameTo(target)) {
                            nameView.text = newFileName
                            // If the renamed file was the selected recording, the activity's
                            // settings are moved to the new path so the selection stays with the
                            // file.
                            if (recording.path == settings.recordingName) {
                                (context as syranex_AudioRecordingsActivity).settings?.recordingName = "$pathWithoutName/$newFileName.3gp"
                            }
                        }
                        (context as syranex_AudioRecordingsActivity).loadRecordings()
                    } else {
                        val target = File("$pathWithoutName/$newFileName")
                        if (!target.exists() && f.renameTo(target)) {
                            nameView.text = newFileName
                            if (recording.path == settings.recordingName) {
                                (context as syranex_AudioRecordingsActivity).settings?.recordingName = "$pathWithoutName/$newFileName"
                            }
                        }
                        (context as syranex_AudioRecordingsActivity).loadRecordings()
                    }
                }
                dialog.dismiss()
            } catch (e: Exception) {
                dialog.dismiss()
                e.printStackTrace()
            }
        }
        dialog.show()
    }

    private fun deleteFile(filePath: String) {
        // File.delete reports a failed deletion by returning false; only thrown exceptions reach
        // the log.
        val file = File(filePath)
        try {
            file.delete()
        } catch (e: Exception) {
            Log.e("tag", e.message!!)
        }
    }

    /**
     * A stateless handler shared by every delete dialog as its "No" button.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

}

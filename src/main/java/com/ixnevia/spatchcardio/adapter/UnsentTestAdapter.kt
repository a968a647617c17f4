/*
 * Lists unsent Test records in a RecyclerView and gives each row a popup menu for deleting or
 * editing its record. setTests replaces the list and, when the context is an UnsentTestActivity,
 * tells it whether to show its empty view. onBindViewHolder fills each row and attaches a
 * MoreMenuListener bound to that row's tableKey. The listener works through its own
 * UnsentTestRepository. Deletion asks for confirmation, removes the stored file and record, and
 * reloads the full list; editing opens the test sequence only when the stored testSeq is not
 * positive. The dialogs and the edit path cast the context to UnsentTestActivity, so the adapter
 * must be created with one.
 */
package com.ixnevia.spatchcardio.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import com.ixnevia.spatchcardio.R
import com.ixnevia.spatchcardio.ViewIdConstants
import com.ixnevia.spatchcardio.activity.UnsentTestActivity
import com.ixnevia.spatchcardio.core.FileStorage
import com.ixnevia.spatchcardio.database.UnsentTestRepository
import com.ixnevia.spatchcardio.fragment.CommonDialog
import com.ixnevia.spatchcardio.model.Test
import com.ixnevia.spatchcardio.storage.DatabaseHelper
import com.ixnevia.spatchcardio.util.DeviceUtils
import com.ixnevia.spatchcardio.util.OverallCodes
import com.ixnevia.spatchcardio.util.TimeFormatter

class UnsentTestAdapter(
        val context: Context,
        private val overallSharedPreferencesUtils: OverallCodes
) : RecyclerView.Adapter<UnsentTestAdapter.UnsentTestViewHolder>() {
    val TAG = "UnsentTestAdapter"
    /**
     * Lets the anonymous dialog listener inside MoreMenuListener reach this adapter.
     */
    val self: UnsentTestAdapter = this
    private var tests: List<Test> = arrayListOf()
    private val formatter: TimeFormatter = TimeFormatter()
    /**
     * Read only when a view holder is created, so it must be set before the RecyclerView creates
     * rows; changing it later does not reach existing holders.
     */
    var itemClickListener: View.OnClickListener? = null

    interface Listener {
        fun openTestSequence(test: Test, isEditable: Boolean)
    }

    override fun getItemCount(): Int = tests.size
    override fun onBindViewHolder(holder: UnsentTestViewHolder, position: Int) {
        val test = tests[position]
        holder.itemView.tag = position
        val test_seq_textview = holder.itemView.findViewById<TextView>(ViewIdConstants.unsent_test_seq)
        // A positive testSeq is shown as is; otherwise customTestSeq is shown. testSeq must parse
        // as a Long.
        test_seq_textview.text =
                if (test.testSeq.toLong() > 0) test.testSeq else test.customTestSeq
        val s_patch_info = "(S-Patch #" + test.serialNumber + ")"
        val sPatchTv = holder.itemView.findViewById<TextView>(ViewIdConstants.unsent_spatch_no)
        sPatchTv.text = s_patch_info

        // convert data time format
        val dateType = this.overallSharedPreferencesUtils.getString("dateDisplay")
        val dateWithTime = formatter.appendTimeFormat(dateType, holder.itemView.context)
        val startTimeText = formatter.formatDate(test.recordingStartDeviceTime, dateWithTime)
        val timeTextView = holder.itemView.findViewById<TextView>(ViewIdConstants.test_start_time)
        timeTextView.text = startTimeText
        val duration = test.recordingEndDeviceTime - test.recordingStartDeviceTime
        var durationText = "( "
        // A difference below 60000 shows "( < 1" plus the minute label and " )"; e.g. 45000 gives
        // that text, while longer spans go to formatDuration.
        if (duration < 60000) {
            val minuteLabel = holder.itemView.context.resources.getString(R.string.diary_duration_minute)
            durationText += "< 1" + minuteLabel
        } else {
            durationText += formatter.formatDuration(holder.itemView.context, duration)
        }
        durationText += " )"
        val durationTextView = holder.itemView.findViewById<TextView>(ViewIdConstants.test_duration)
        durationTextView.text = durationText
        val popup_btn = holder.itemView.findViewById<LinearLayout>(ViewIdConstants.btn_more)
        // A new listener is attached on each bind, so the menu always acts on the tableKey of the
        // test now in this row.
        popup_btn.setOnClickListener(MoreMenuListener(test.tableKey))
    }

    fun setTests(tests: List<Test>?) {
        Log.d(TAG, "##unsentlist set data called")
        // A null argument keeps the current list. This method does not notify the RecyclerView, so
        // callers call notifyDataSetChanged themselves, as confirmDelete does.
        this.tests = tests ?: this.tests

        if (context is UnsentTestActivity) context.setEmptyViewVisible(this.tests.isEmpty())
    }

    // Holds the views for adding it to image and text
    inner class UnsentTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(itemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnsentTestViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(context).inflate(R.layout.layout_test_item, parent, false)
        return UnsentTestViewHolder(view)
    }

    fun getTests(): List<Test> {
        return tests
    }

    inner class MoreMenuListener(val tableKey: Int): View.OnClickListener {
        /**
         * Each listener builds its own repository, so every bound row carries one.
         */
        val manager = UnsentTestRepository(context, DatabaseHelper(context), FileStorage(context))

        /**
         * confirm delete unsent test
         */
        private fun confirmDelete() {
            val dialog = CommonDialog.newInstance()
            dialog.setContent(context.resources.getString(R.string.confirm_delete_test))
            dialog.setPositiveText(context.resources.getString(R.string.popup_ok))
            dialog.setNegativeText(context.resources.getString(R.string.popup_cancel))
            dialog.isCancelable = false
            // The cast requires the context to be an UnsentTestActivity.
            dialog.show((context as UnsentTestActivity).supportFragmentManager, CommonDialog.TAG)
            dialog.setButtonListener(object : CommonDialog.EmptyButtonListener() {
                override fun onPositiveClick() {
                    // The file path is read from the stored record and the file is removed before
                    // deleteTest, so the lookup runs while the record still exists.
                    if (manager.getUnsentTest(tableKey).filePath != null) {
                        val filepath: String = manager.getUnsentTest(tableKey).filePath
                        manager.removeFile(filepath)
                    }
                    manager.deleteTest(tableKey)
                    // Reloading every test from the repository keeps the list in step with
                    // storage, and setTests also updates the empty view.
                    self.setTests(manager.getAllTests())
                    self.notifyDataSetChanged()
                    dialog.dismiss()
                }

                override fun onNegativeClick() {
                    dialog.dismiss()
                }
            })
        }

        private fun showEditFailDialog() {
            val dialog = CommonDialog.newInstance()
            dialog.setContent(context.resources.getString(R.string.edit_test_fail_content))
            dialog.setPositiveText(context.resources.getString(R.string.popup_ok))
            dialog.isCancelable = false
            // Only an OK button is shown, because this dialog only informs the user.
            dialog.setNegativeVisibility(View.GONE)
            dialog.show((context as UnsentTestActivity).supportFragmentManager, CommonDialog.TAG)
            dialog.setButtonListener(object : CommonDialog.EmptyButtonListener() {
                override fun onPositiveClick() {
                    dialog.dismiss()
                }
            })
        }

        override fun onClick(view: View) {
            val popupWindow = ListPopupWindow(context)
            val width_dip = 145f
            // Sizes are given in dip and scaled by screen density: the popup is 145 dip wide and
            // shifted 50 dip to the left of its anchor.
            val width_px = DeviceUtils.scaleByDensity(width_dip, context)
            popupWindow.width = width_px.toInt()
            popupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
            // The anchor is looked up inside the tapped button view, so the row layout must nest
            // anchor_layout inside btn_more.
            popupWindow.setAnchorView(view.findViewById<LinearLayout>(ViewIdConstants.anchor_layout)) // anchor view
            popupWindow.isModal = true
            val xOffset_dip = 50f
            val xOffset_px = DeviceUtils.scaleByDensity(xOffset_dip, context)
            popupWindow.horizontalOffset = (-1 * xOffset_px).toInt()
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.list_popup_shadow))
            popupWindow.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1,
                    arrayOf(context.resources.getString(R.string.popup_delete),
                            context.resources.getString(R.string.popup_edit))))
            // Positions follow the order of the adapter array: 0 is delete and 1 is edit.
            popupWindow.setOnItemClickListener { parent: AdapterView<*>?, v: View?, position: Int, id: Long ->
                when (position) {
                    0 -> {
                        Log.d(TAG, "delete called")
                        confirmDelete()
                    }
                    1 -> {
                        Log.d(TAG, "edit called")
                        // Editing is refused with a dialog when the stored testSeq is positive;
                        // only records with a non-positive testSeq open in editable mode.
                        if (manager.getUnsentTest(tableKey) != null) {
                            val testSeq: String = manager.getUnsentTest(tableKey).testSeq
                            if (testSeq.toLong() > 0) {
                                showEditFailDialog()
                            } else {
                                (manager.context as UnsentTestActivity).openTestSequence(manager.getUnsentTest(tableKey), true)
                            }
                        }
                    }
                    else -> {
                        // other positions leave the popup open
                        Log.d(TAG, "")
                        return@setOnItemClickListener
                    }
                }
                // Reached after delete or edit, so the popup closes once the dialog or the test
                // sequence has been started.
                popupWindow.dismiss()
            }
            popupWindow.show()
        }

    }
}

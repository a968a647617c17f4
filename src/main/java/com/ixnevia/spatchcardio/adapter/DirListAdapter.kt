/*
 * Shows a list of DirInfoVo entries in a RecyclerView, with one inflated row per entry, and lets
 * the user toggle each entry's selection by tapping its row. onBindViewHolder fills the type,
 * name, formatted size and description views and stores the position in the row's tag. The click
 * handler in DirListViewHolder reads that tag back, flips isSelected on the shared list item and
 * calls notifyDataSetChanged. The next bind then repaints the row's background and checkbox from
 * the new state.
 */
package com.ixnevia.spatchcardio.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnevia.spatchcardio.R
import com.ixnevia.spatchcardio.ViewIdConstants

class DirListAdapter(private val context: Context, private var spatchList: List<DirInfoVo>) : RecyclerView.Adapter<DirListAdapter.DirListViewHolder>() {
    inner class DirListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position comes from the tag that onBindViewHolder sets, so each bind must
            // refresh the tag for a click to reach the right entry.
            itemView.setOnClickListener { v ->
                val position = v.tag
                val item = spatchList[position as Int]
                item.isSelected = !item.isSelected
                // Rebinding every row makes onBindViewHolder redraw the background and checkbox
                // from the toggled flag.
                notifyDataSetChanged()
            }
        }

    }

    //filesize format bytes to KB or MB
    private fun formatSize(value: Long): String {
        val presentStr: String
        val formattedStr: String
        // Values above 999999 are shown in MB by dividing by 1048576; e.g. 1500000 gives 14.305
        // tenths, rounded to 14, shown as "1.4 MB".
        if (value > 999999) {
            presentStr = " MB"
            val tmpVal = value / 1048576.0 * 10.0
            // Rounding to a whole number of tenths and then dividing by 10 keeps one decimal
            // place.
            formattedStr = (Math.rint(tmpVal).toInt().toFloat() / 10).toString()
        } else {
            presentStr = " KB"
            // E.g. 2048 gives 20.0 tenths, so "2.0 KB"; 999999 also takes this branch and shows
            // "976.6 KB".
            val tmpVal = value / 1024.0 * 10.0
            formattedStr = (Math.rint(tmpVal).toInt().toFloat() / 10).toString()
        }
        return formattedStr + presentStr
    }

    override fun getItemCount(): Int {
        return spatchList.size
    }

    override fun onBindViewHolder(holder: DirListViewHolder, position: Int) {
        val dirInfoVo = spatchList[position]
        holder.itemView.tag = position
        val fileTypeTv = holder.itemView.findViewById<View>(ViewIdConstants.file_type) as TextView
        fileTypeTv.text = "[" + dirInfoVo.fileType + "]"
        val fileNameTv = holder.itemView.findViewById<View>(ViewIdConstants.file_name) as TextView
        fileNameTv.text = dirInfoVo.fileName
        val fileSizeTv = holder.itemView.findViewById<View>(ViewIdConstants.file_size) as TextView
        fileSizeTv.text = formatSize(dirInfoVo.fileSize)
        val descriptionTv = holder.itemView.findViewById<View>(ViewIdConstants.description) as TextView
        descriptionTv.text = dirInfoVo.description
        // Rows whose fileType is "F" hide the description and all others show it; both cases are
        // set on every bind because views are recycled.
        if (dirInfoVo.fileType == "F") {
            holder.itemView.findViewById<View>(ViewIdConstants.description).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(ViewIdConstants.description).visibility = View.VISIBLE
        }
        // Both branches set the background and the checkbox, so a recycled row never keeps the
        // previous entry's selected look.
        if (dirInfoVo.isSelected) {
            val listItemLayout = holder.itemView.findViewById<View>(ViewIdConstants.list_item_layout) as LinearLayout
            listItemLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.black_3))
            val checkBox = holder.itemView.findViewById<View>(ViewIdConstants.list_item_checkbox) as CheckBox
            checkBox.isChecked = true
        } else {
            val listItemLayout = holder.itemView.findViewById<View>(ViewIdConstants.list_item_layout) as LinearLayout
            listItemLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            val checkBox = holder.itemView.findViewById<View>(ViewIdConstants.list_item_checkbox) as CheckBox
            checkBox.isChecked = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dir_list_item, parent, false)
        return DirListViewHolder(view)
    }
}

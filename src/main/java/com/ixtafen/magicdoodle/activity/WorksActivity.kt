/*
 * Lists saved works in a staggered grid with an empty-state image and message, and opens
 * WorkActivity for a tapped work. A click passes the work's timestamp as "wId", adding send flag
 * 32 first when the work's state has bit 1 set. On return, flag 128 triggers a reload of the list
 * and the same empty-state check that onCreate makes at start.
 */
package com.ixtafen.magicdoodle.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.ItemClickListener
import app.flags.FlagOps
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.activity.base.BaseActivity
import com.ixtafen.magicdoodle.database.model.Work
import com.ixtafen.magicdoodle.recycler_view.adapter.WorkAdapter

class WorksActivity : BaseActivity(), ItemClickListener<Work> {

    private lateinit var recyclerView: RecyclerView
    private lateinit var workAdapter: WorkAdapter
    private lateinit var emptyImgView: View
    private lateinit var emptyTextView: View

    override fun onPrepareReceive() {
        if (hasReceivedFlag(128)) {
            workAdapter.updateList()
            // The empty-state views show only when the reloaded list has no items.
            if (workAdapter.itemCount == 0) {
                emptyImgView.visibility = View.VISIBLE
                emptyTextView.visibility = View.VISIBLE
            } else {
                emptyImgView.visibility = View.GONE
                emptyTextView.visibility = View.GONE
            }
        }
        hasReceivedFlag(256)
    }

    override fun onItemClick(data: Work, position: Int, view: View, vararg args: Any?) {
        if (FlagOps.contains(data.state, 1L)) {
            addSendFlag(32)
        }
        // The flag and "wId" are set before launchForResult so that the launched activity receives
        // them; the timestamp identifies the work.
        putLong("wId", data.timestamp, true)
        launchForResult(WorkActivity::class.java, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        recyclerView = findViewById(R.id.recycle_view)
        // This screen hides the title of the shared list layout.
        findViewById<View>(com.drawapp.magicdoodle.R.id.title).visibility = View.GONE

        workAdapter = WorkAdapter(this)
        workAdapter.itemClickListener = this

        recyclerView.layoutManager = StaggeredGridLayoutManager(workAdapter.getColumns(), StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = workAdapter

        // Left and right padding equal the adapter's item margin, and bottom padding is zero.
        val margin = workAdapter.itemMargin
        recyclerView.setPadding(margin, recyclerView.paddingTop, margin, 0)

        emptyImgView = findViewById(R.id.img)
        emptyTextView = findViewById(R.id.msg)

        if (workAdapter.itemCount == 0) {
            emptyImgView.visibility = View.VISIBLE
            emptyTextView.visibility = View.VISIBLE
        } else {
            emptyImgView.visibility = View.GONE
            emptyTextView.visibility = View.GONE
        }

        findViewById<View>(R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
    }
}

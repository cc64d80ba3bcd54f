/*
 * Lets the user build a quick-access list of apps, shown in two grids. The top grid holds the rows
 * saved in QuickDB. The bottom grid holds every activity that answers the MAIN/LAUNCHER intent.
 * Adding an app, or confirming a delete, writes through QuickDB and then reloads the whole top
 * list from the database instead of patching the adapter, so the grid follows what was stored. A
 * non-null string returned by the database call is shown as a toast.
 */
package com.welsatec.fz.ui.quick

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityQuickManageBinding
import app.binding.ItemLauncherBinding
import app.binding.ItemQuickBinding
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.ui.dialog.FzAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import decoration.SpaceItemDecoration

class QuickManageActivity : BaseActivity() {
    private val binding by lazy { ActivityQuickManageBinding.inflate(layoutInflater) }
    override fun createViewBinding(): ActivityQuickManageBinding = binding

    private val db by lazy { QuickDB(this) }
    private val quickAdapter by lazy {
        QuickAdapter().apply {
            // The adapter hands over only the row id, and nothing is removed until the dialog's
            // confirm action runs. Cancel does nothing.
            onDelete {
                FzAlertDialog().apply {
                    setTitle("删除确认")
                    setOnCancel { }
                    setOnConfirm {
                        val errMsg = db.removeItem(it)
                        refreshQuickList()
                        errMsg?.let { toast(it) }
                    }
                    show(supportFragmentManager, "alert_delete")
                }
            }
        }
    }
    private val launcherAdapter by lazy {
        LauncherAdapter().apply {
            // The adapter does not check whether the app is already in the quick list. Any refusal
            // from addItem comes back as the returned message and is shown after the reload
            // starts.
            onAddListener = { pkg, name, label ->
                val errMsg = db.addItem(pkg, name, label)
                refreshQuickList()
                errMsg?.let { toast(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.rvQuick.run {
            // The quick list uses five columns, while the launcher list below uses four, both with
            // the same spacing decoration.
            layoutManager = GridLayoutManager(this@QuickManageActivity, 5)
            addItemDecoration(SpaceItemDecoration(20f))
            adapter = quickAdapter
        }
        binding.rvLauncher.run {
            layoutManager = GridLayoutManager(this@QuickManageActivity, 4)
            addItemDecoration(SpaceItemDecoration(20f))
            adapter = launcherAdapter
        }
        // Both loads start here. Each one suspends on a background dispatcher, so the two grids
        // fill in independently.
        refreshQuickList()
        loadLauncherList()
    }

    /**
     * The query runs on the IO dispatcher. The adapter's list is then cleared and refilled back on
     * the lifecycle scope's main thread. The whole set is redrawn because a single add or remove
     * can shift any position.
     */
    private fun refreshQuickList() {
        lifecycleScope.launchWhenCreated {
            val list = withContext(Dispatchers.IO) {
                db.getQuickItems()
            }
            quickAdapter.data.clear()
            quickAdapter.data.addAll(list)
            quickAdapter.notifyDataSetChanged()
        }
    }

    private fun loadLauncherList() {
        lifecycleScope.launchWhenCreated {
            // With flags 0, every matching activity is returned. An app that exposes two launcher
            // activities therefore gets two tiles, each with the same app icon.
            val list = withContext(Dispatchers.Default) {
                packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }, 0)
            }
            launcherAdapter.data.clear()
            launcherAdapter.data.addAll(list)
            launcherAdapter.notifyDataSetChanged()
        }
    }

    class QuickAdapter : RecyclerView.Adapter<QuickAdapter.QuickItemViewHolder>() {

        /**
         * This callback receives the QuickAppItem.id of the tapped row, not its adapter position.
         */
        var onDeleteListener: ((id: Int) -> Unit)? = null
        var data: ArrayList<QuickAppItem> = arrayListOf()

        fun onDelete(block: (id: Int) -> Unit) {
            onDeleteListener = block
        }

        class QuickItemViewHolder(val binding: ItemQuickBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickItemViewHolder {
            val binding = ItemQuickBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return QuickItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: QuickItemViewHolder, position: Int) {
            val item = data[position]
            val pm = holder.itemView.context.packageManager
            // An app uninstalled since it was saved shows the system's default icon.
            holder.binding.icon.setImageDrawable(runCatching { pm.getApplicationIcon(item.packageName) }.getOrElse { pm.defaultActivityIcon })
            // The item is captured at bind time. A recycled holder gets a new listener on the next
            // bind, so a tap always refers to the row currently shown.
            holder.binding.btnRemove.onSafeClick { onDeleteListener?.invoke(item.id) }
        }

        override fun getItemCount(): Int = data.size
    }

    class LauncherAdapter : RecyclerView.Adapter<LauncherAdapter.LauncherItemViewHolder>() {

        var onAddListener: ((pkg: String, name: String, label: String) -> Unit)? = null
        var data: ArrayList<ResolveInfo> = arrayListOf()

        private fun loadAppIcon(pm: PackageManager, packageName: String): Drawable {
            return pm.getApplicationIcon(packageName)
        }

        private fun loadActivityIcon(pm: PackageManager, packageName: String, activityName: String): Drawable {
            return pm.getActivityIcon(ComponentName(packageName, activityName))
        }

        class LauncherItemViewHolder(val binding: ItemLauncherBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LauncherItemViewHolder {
            val binding = ItemLauncherBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LauncherItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: LauncherItemViewHolder, position: Int) {
            val item = data[position]
            val pm = holder.itemView.context.packageManager
            // The tile shows the package's application icon, not the icon of the specific launcher
            // activity.
            holder.binding.icon.setImageDrawable(pm.getApplicationIcon(item.activityInfo.packageName))
            holder.binding.btnAdd.onSafeClick {
                // The values stored are the package, the activity's class name and its resolved
                // label converted to plain text.
                onAddListener?.invoke(item.activityInfo.packageName, item.activityInfo.name, item.loadLabel(pm).toString())
            }
        }

        override fun getItemCount(): Int = data.size

    }

}

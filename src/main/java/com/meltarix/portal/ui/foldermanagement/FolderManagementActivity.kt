package com.meltarix.portal.ui.foldermanagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementAction
import com.meltarix.portal.ui.foldermanagement.data.FolderManagementFolderItem
import com.meltarix.portal.ui.foldermanagement.view.FolderManagementAdapterCallback
import com.meltarix.portal.ui.foldermanagement.view.FolderManagementListAdapter
import de.web.mobile.android.mail.R
import kotlinx.coroutines.Dispatchers

/**
 * Lists the account's top folders, or the subfolders of one folder, and lets the user create,
 * rename and delete folders, set their expiry and sync, sort them alphabetically or drag them into
 * an order. Choosing a folder lists its subfolders.
 */
class FolderManagementActivity : AppCompatActivity(), FolderManagementAdapterCallback {

    lateinit var viewModel: FolderManagementViewModel
    private lateinit var adapter: FolderManagementListAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder_management)
        val accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L)
        val parentFolderId = intent.getLongExtra(EXTRA_PARENT_FOLDER_ID, -1L)
        title = intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.folder_management_title)
        val component = ComponentProvider.getApplicationComponent()
        viewModel = ViewModelProvider(this, FolderManagementViewModel.Factory(component.folderDao,
            component.preferences, Dispatchers.IO, accountId,
            parentFolderId)).get(FolderManagementViewModel::class.java)

        adapter = FolderManagementListAdapter(this)
        val list = findViewById<RecyclerView>(R.id.folderManagementList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        itemTouchHelper = ItemTouchHelper(DragCallback())
        itemTouchHelper.attachToRecyclerView(list)

        findViewById<View>(R.id.folderManagementAddFolder).setOnClickListener {
            askForName(R.string.folder_management_action_create, "") { viewModel.createFolder(it) }
        }
        viewModel.folderItems.observe(this) { adapter.setNewFolderList(it, viewModel.isRootFolder) }
        viewModel.alphabeticSorting.observe(this) { adapter.setAlphabeticSorting(it) }
        viewModel.error.observe(this) {
            if (it != null) {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                viewModel.error.value = null
            }
        }
    }

    override fun alphabeticSortingClicked(isChecked: Boolean) = viewModel.setAlphabeticSorting(isChecked)

    override fun startDrag(viewHolder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(viewHolder)

    override fun itemClicked(folder: FolderManagementFolderItem) {
        startActivity(intent(this, viewModel.accountId, folder.id, folder.name))
    }

    override fun actionClicked(folder: FolderManagementFolderItem, action: FolderManagementAction) {
        when (action) {
            FolderManagementAction.RENAME ->
                askForName(R.string.folder_management_action_rename, folder.name) { viewModel.renameFolder(folder.id, it) }
            FolderManagementAction.CREATE_SUBFOLDER ->
                askForName(R.string.folder_management_action_create_subfolder, "") { viewModel.createFolder(it, folder.id) }
            FolderManagementAction.DELETE -> viewModel.deleteFolder(folder.id)
            FolderManagementAction.TOGGLE_SYNC -> viewModel.setSynced(folder.id, !folder.isSynced)
            FolderManagementAction.CHANGE_EXPIRE_DAYS -> askForExpireDays(folder)
            FolderManagementAction.HAS_OVERFLOW_MENU -> Unit
        }
    }

    private fun askForName(titleRes: Int, name: String, onName: (String) -> Unit) {
        val input = EditText(this)
        input.setText(name)
        AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> onName(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun askForExpireDays(folder: FolderManagementFolderItem) {
        val choices = ExpireTimeObject.CHOICES
        AlertDialog.Builder(this)
            .setTitle(R.string.folder_management_action_expire_days)
            .setAdapter(object : BaseAdapter() {
                override fun getCount() = choices.size
                override fun getItem(position: Int) = choices[position]
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    val holder = ExpireDaysItemViewHolder(LayoutInflater.from(this@FolderManagementActivity)
                        .inflate(R.layout.folder_management_expire_days_item, parent, false))
                    holder.bind(choices[position])
                    if (choices[position].days != folder.expireDays) {
                        holder.hideIcon()
                    }
                    return holder.rootView
                }
            }) { _, which -> viewModel.changeExpireDays(folder.id, choices[which].days) }
            .show()
    }

    /**
     * Folders move one row at a time while dragged; the order is stored when the row is let go.
     */
    private inner class DragCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled() = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (adapter.getFolderList()[to] !is FolderManagementFolderItem) {
                return false
            }
            adapter.onItemMove(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewModel.saveOrder(adapter.getFolderList().filterIsInstance<FolderManagementFolderItem>().map { it.id })
        }
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "accountId"
        private const val EXTRA_PARENT_FOLDER_ID = "parentFolderId"
        private const val EXTRA_TITLE = "title"

        /**
         * Opens the account's top folders, or with a parent folder id its subfolders.
         */
        @JvmStatic
        @JvmOverloads
        fun intent(context: Context, accountId: Long, parentFolderId: Long = -1L, title: String? = null): Intent =
            Intent(context, FolderManagementActivity::class.java)
                .putExtra(EXTRA_ACCOUNT_ID, accountId)
                .putExtra(EXTRA_PARENT_FOLDER_ID, parentFolderId)
                .putExtra(EXTRA_TITLE, title)
    }
}

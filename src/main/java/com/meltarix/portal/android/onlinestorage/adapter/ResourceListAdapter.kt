/*
 * Shows a list of resources in a RecyclerView, as rows or as grid cells. Setting isListMode,
 * resources or selectedResources stores the value and redraws everything; onBindViewHolder hands
 * each holder its resource and whether the selection contains it, and onViewRecycled lets the
 * holder release its image loads through the shared Glide provider.
 */
package com.meltarix.portal.android.onlinestorage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.onlinestorage.glide.ListGlideRequestBuilderProvider
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * The explorer's folder content, as list rows or as grid cells, with the selected items marked.
 */
class ResourceListAdapter(
    private val glideRequestBuilderProvider: ListGlideRequestBuilderProvider,
    private val onItemClickListener: AbstractResourceViewHolder.OnItemClickListener
) : RecyclerView.Adapter<AbstractResourceViewHolder>() {

    /**
     * Switching the mode changes every item's view type, so the full refresh makes RecyclerView
     * build holders of the new kind.
     */
    var isListMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var resources: List<Resource> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Checked with in, so whether a row is marked depends on Resource equality, not on its
     * position.
     */
    var selectedResources: Set<Resource> = emptySet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * One type for all items: every position is a row in list mode and a cell otherwise.
     */
    override fun getItemViewType(position: Int): Int = if (isListMode) LIST else GRID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractResourceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // LIST (0) inflates a row layout; any other type, GRID (1), a grid cell.
        return if (viewType == LIST) {
            ResourceViewHolder(inflater.inflate(R.layout.cloud_row_base_file_list, parent, false),
                glideRequestBuilderProvider, onItemClickListener)
        } else {
            ResourceGridViewHolder(inflater.inflate(R.layout.cloud_grid_item, parent, false),
                glideRequestBuilderProvider, onItemClickListener)
        }
    }

    override fun onBindViewHolder(holder: AbstractResourceViewHolder, position: Int) {
        // RecyclerView asks only for positions below getItemCount, which is resources.size, so the
        // index stays in range.
        holder.bind(resources[position], resources[position] in selectedResources)
    }

    override fun onViewRecycled(holder: AbstractResourceViewHolder) {
        // Lets the holder release its image loads before it is reused for another resource.
        holder.onRecycle(glideRequestBuilderProvider)
    }

    override fun getItemCount(): Int = resources.size

    private companion object {
        const val LIST = 0
        const val GRID = 1
    }
}

/*
 * Each detail line inflates one row, adds it to the container and stays hidden until its update
 * passes text. Subclasses only choose a title and turn their value into text for show.
 */
package com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.aspect

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.DeviceInfo
import com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail.LocationData
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.file.FileSizeFormatter
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider
import com.meltarix.portal.android.onlinestorage.shares.ShareLabelsProvider
import java.text.DateFormat

/**
 * One line of a photo's details: what it tells and its value, hidden until there is one.
 */
abstract class AspectViewHolder(inflater: LayoutInflater, container: LinearLayout, title: Int,
                                onClickListener: View.OnClickListener? = null) {
    /**
     * Inflated without attaching, then added by init once its title, visibility and click listener
     * are set.
     */
    protected val view: View = inflater.inflate(R.layout.cloud_item_media_aspect, container, false)
    private val value: TextView = view.findViewById(R.id.aspect_value)!!

    init {
        view.findViewById<TextView>(R.id.aspect_title)!!.setText(title)
        view.visibility = View.GONE
        // Lines given no listener here are not clickable unless one is set later, as
        // LocationAspectViewHolder does.
        onClickListener?.let { view.setOnClickListener(it) }
        container.addView(view)
    }

    protected fun show(text: String?) {
        value.text = text
        // Null text hides the row again; any string, even an empty one, shows it.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}

class DateAspectViewHolder(inflater: LayoutInflater, container: LinearLayout) :
    AspectViewHolder(inflater, container, R.string.cloud_detail_date) {
    /**
     * Formats the millis with the device's default locale and time zone.
     */
    fun update(date: Long) = show(DateFormat.getDateTimeInstance().format(date))
}

class FileInfoAspectViewHolder(inflater: LayoutInflater, container: LinearLayout, onRename: View.OnClickListener) :
    AspectViewHolder(inflater, container, R.string.cloud_detail_file, onRename) {
    /**
     * Shows the name, an en dash and the formatted size, for example IMG_1.jpg – 1.5 KB for 1536
     * bytes.
     */
    fun update(resource: Resource) = show(resource.name + " \u2013 " + FileSizeFormatter.formatSize(resource.size))
}

class DeviceInfoAspectViewHolder(inflater: LayoutInflater, container: LinearLayout) :
    AspectViewHolder(inflater, container, R.string.cloud_detail_device) {
    fun update(deviceInfo: DeviceInfo) = show(deviceInfo.model)
}

class FolderAspectViewHolder(inflater: LayoutInflater, container: LinearLayout, onMove: View.OnClickListener) :
    AspectViewHolder(inflater, container, R.string.cloud_detail_folder, onMove) {
    fun update(folderName: String) = show(folderName)
}

class ShareInfoAspectViewHolder(
    inflater: LayoutInflater,
    container: LinearLayout,
    onClickListener: View.OnClickListener,
    private val shareExpirityDecider: ShareExpirityDecider,
    private val shareLabelsProvider: ShareLabelsProvider
) : AspectViewHolder(inflater, container, R.string.cloud_detail_share, onClickListener) {
    /**
     * An unshared resource shows the not-shared label; a shared one shows its expiration text from
     * ShareLabelsProvider.
     */
    fun update(resource: Resource) = show(
        if (!resource.isShared) view.context.getString(R.string.cloud_detail_not_shared)
        else shareLabelsProvider.getShareExpirationFullText(resource.shareExpirationDateMillis)
    )
}

class LocationAspectViewHolder(inflater: LayoutInflater, container: LinearLayout) :
    AspectViewHolder(inflater, container, R.string.cloud_detail_place) {
    /**
     * Joins name and country with a comma, for example Paris, France, or shows just the name when
     * the country is null.
     */
    fun update(locationData: LocationData) = show(listOfNotNull(locationData.name, locationData.country).joinToString(", "))

    fun setOnClickListener(listener: View.OnClickListener, isClickable: Boolean) {
        // setOnClickListener makes the view clickable, so isClickable is set after it; with false,
        // the listener stays but taps do nothing.
        view.setOnClickListener(listener)
        view.isClickable = isClickable
    }
}

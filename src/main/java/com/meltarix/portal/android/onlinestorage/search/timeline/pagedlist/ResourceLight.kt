/*
 * Holds a timeline file entry in a compact form and converts it to and from the string-based
 * resource model. create turns string ids into longs and the eTag and thumbnail strings into
 * ISO-8859-1 bytes, while the overriding getters rebuild the strings on every read. Equality and
 * hashing compare the byte arrays by content. The parcel writer and CREATOR handle the same eight
 * fields in the same order, and toResource expands an entry back into a full Resource.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.os.Parcel
import android.os.Parcelable
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.toSystemFolder
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.persistency.room.MediaTypeLight
import java.nio.charset.Charset

internal data class ResourceLight(
    private val _resourceId: Long,
    override val name: String,
    private val _mimeType: MediaTypeLight,
    private val _eTag: ByteArray,
    private val _thumbnailUri: ByteArray?,
    override val creationMillis: Long,
    private val _parentResourceId: Long,
    override val description: String?
) : ResourceBasic() {

    /**
     * Every entry reports itself as a file; this value is not stored in the parcel.
     */
    override val resourceType: ResourceType = ResourceType.FILE
    override val resourceId: String get() = longToResourceId(_resourceId)
    override val mimeType: String get() = _mimeType.mimeType
    override val eTag: String get() = String(_eTag, ISO_88591)
    override val thumbnailUri: String? get() =
        _thumbnailUri?.let { HTTPS + String(it, ISO_88591)}
    override val parentResourceId: String
        get() = longToResourceId(_parentResourceId)


    /**
     * Positive ids become resource/N, so a stored 42 reads back as resource/42; zero and negative
     * values are looked up as system folder codes.
     */
    private fun longToResourceId(resourceIdLong: Long): String =
        if (resourceIdLong > 0) {
            "resource/$resourceIdLong"
        } else {
            Contract.SystemFolder.fromIntValue(resourceIdLong.toInt()).resourceId
        }

    // Byte arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceLight) return false
        if (_resourceId != other._resourceId) return false
        if (name != other.name) return false
        if (_mimeType != other._mimeType) return false
        if (!_eTag.contentEquals(other._eTag)) return false
        if (resourceType != other.resourceType) return false
        // A null thumbnail equals only another null thumbnail; two non-null arrays must match byte
        // for byte.
        if (_thumbnailUri != null) {
            if (other._thumbnailUri == null) return false
            if (!_thumbnailUri.contentEquals(other._thumbnailUri)) return false
        } else if (other._thumbnailUri != null) return false
        if (creationMillis != other.creationMillis) return false
        if (_parentResourceId != other._parentResourceId) return false
        return description == other.description
    }

    override fun hashCode(): Int {
        // Mirrors equals field by field and hashes the arrays by content, so equal entries get
        // equal hash codes.
        var result = _resourceId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + _mimeType.hashCode()
        result = 31 * result + _eTag.contentHashCode()
        result = 31 * result + resourceType.hashCode()
        result = 31 * result + (_thumbnailUri?.contentHashCode() ?: 0)
        result = 31 * result + creationMillis.hashCode()
        result = 31 * result + _parentResourceId.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The write order here must match the read order in CREATOR exactly.
            writeLong(_resourceId)
            writeString(name)
            // The media type travels as its enum constant name and is restored with valueOf.
            writeString(_mimeType.name)
            writeByteArray(_eTag)
            // A null thumbnail is written as null and comes back as null from createByteArray.
            writeByteArray(_thumbnailUri)
            writeLong(creationMillis)
            writeLong(_parentResourceId)
            writeString(description)
        }
    }

    companion object {
        /**
         * ISO-8859-1 maps each character from 0 to 255 to exactly one byte, so strings within that
         * range round-trip unchanged.
         */
        private val ISO_88591 = Charset.forName("ISO-8859-1")
        private const val HTTPS = "https://"

        fun create(
            resourceId: String,
            name: String,
            mimeType: String,
            eTag: String,
            thumbnailUri: String?,
            creationMillis: Long,
            parentResourceId: String,
            description: String?
        ): ResourceLight {

            val resourceIdLong = resourceIdToLong(resourceId)
            val mediaType = MediaTypeLight.fromMimeType(mimeType)
            val eTagBytes = eTag.toByteArray(ISO_88591)
            val thumbnailUriBytes = thumbnailUri?.replace(HTTPS, "")?.toByteArray(ISO_88591)
            val parentResourceIdLong = resourceIdToLong(parentResourceId)

            return ResourceLight(
                resourceIdLong,
                name,
                mediaType,
                eTagBytes,
                thumbnailUriBytes,
                creationMillis,
                parentResourceIdLong,
                description
            )
        }

        private fun resourceIdToLong(resourceId: String) =
            try {
                // For resource/42 the part after the first slash parses to 42; a string without a
                // slash is parsed whole.
                resourceId.substringAfter("/").toLong()
            } catch (e: NumberFormatException) {
                // Non-numeric ids must name a system folder, otherwise the !! throws a
                // NullPointerException.
                resourceId.toSystemFolder()!!.intValue.toLong()
            }

        fun ResourceLight.toResource(): Resource {
            // Fields that ResourceLight does not keep are filled with fixed null, -1, false and 0L
            // values, and the type is always FILE.
            return Resource(
                resourceId,
                name,
                ResourceHelper.normalizeFileName(name),
                mimeType,
                ResourceType.FILE,
                eTag,
                null,
                -1,
                false,
                thumbnailUri,
                null,
                creationMillis,
                null,
                parentResourceId,
                false,
                -1,
                false,
                description,
                0L
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ResourceLight> = object : Parcelable.Creator<ResourceLight> {
            override fun createFromParcel(parcel: Parcel): ResourceLight =
                with(parcel) {
                    ResourceLight(
                        readLong(),
                        readString()!!,
                        MediaTypeLight.valueOf(readString()!!),
                        createByteArray()!!,
                        createByteArray(),
                        readLong(),
                        readLong(),
                        readString()
                    )
                }

            override fun newArray(size: Int): Array<ResourceLight?> = arrayOfNulls(size)
        }
   }
}

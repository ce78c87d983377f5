/*
 * Sends analytics events for on-screen elements through TrackEventBuilder, each tagged with a
 * dotted page id. The ItemBean entry points pull fields from the bean, turning nulls into empty
 * strings, and delegate to reportElement or reportAssetElement. Those two normalize the element id
 * and build the tip with buildPageId, passing the block id as its page name. The asset variant
 * also sets the asset fields and calls trackClick instead of track.
 */
package com.xiaomi.children.analytics

import com.xiaomi.businesslib.beans.ItemBean
import com.xiaomi.statistic.param.TrackEventBuilder

/**
 * Statistics for content elements (albums, buttons) and their page ids.
 *
 * An element id without a "/" is sent with the "V/" prefix.
 */
object ElementStat {

    /**
     * Sends a track() event; parameters left at their defaults go out as empty strings, and the
     * type goes out as "btn".
     */
    @JvmStatic
    @JvmOverloads
    fun reportElement(
        @StatConstants.IndexCodes page: String,
        @StatConstants.LevelCodes module: String,
        position: Int,
        @StatConstants.PageIds random: String,
        blockId: String = "",
        blockName: String = "",
        itemId: String = "",
        itemName: String = "",
        @StatConstants.ElementKind itemType: String = "btn"
    ) {
        // Ids containing a slash pass through unchanged, and any other id, even an empty one, gets
        // the prefix: "42" becomes "V/42" and "" becomes "V/".
        val normalizedElementId = if (itemId.contains("/")) itemId else "V/$itemId"
        // blockId doubles as pageName, so page "1", module "2", position 3, random "4" and block
        // "blk7" give tip "115.1.2|7.3.4".
        TrackEventBuilder()
            .setTip(buildPageId(page, module, position.toString(), random, blockId))
            .putString("element_id", normalizedElementId)
            .putString("element_name", itemName)
            .putString("element_type", itemType)
            .putString("section_id", blockId)
            .putString("section_name", blockName)
            .track()
    }

    /**
     * Same payload as reportElement plus the asset fields, with a default type of "album".
     */
    @JvmStatic
    @JvmOverloads
    fun reportAssetElement(
        @StatConstants.IndexCodes page: String,
        @StatConstants.LevelCodes module: String,
        position: Int,
        @StatConstants.PageIds random: String,
        blockId: String = "",
        blockName: String = "",
        itemId: String = "",
        itemName: String = "",
        @StatConstants.ElementKind itemType: String = "album",
        assetId: String = "",
        assetName: String = ""
    ) {
        val normalizedElementId = if (itemId.contains("/")) itemId else "V/$itemId"
        TrackEventBuilder()
            .setTip(buildPageId(page, module, position.toString(), random, blockId))
            .putString("element_id", normalizedElementId)
            .putString("element_name", itemName)
            .putString("element_type", itemType)
            .putString("section_id", blockId)
            .putString("section_name", blockName)
            .setAssetId(assetId)
            .setAssetName(assetName)
            .trackClick()
    }

    /**
     * Builds "115.{page}.{module}[|digits of pageName].{position}.{random}".
     */
    @JvmStatic
    @JvmOverloads
    fun buildPageId(
        @StatConstants.IndexCodes page: String,
        module: String,
        position: String,
        @StatConstants.PageIds random: String,
        pageName: String? = null
    ): String = buildString {
        append("115.")
        append(page)
        append(".")
        append(module)
        // A null or empty name skips the suffix, but a name with no digits still appends a bare
        // "|".
        if (!pageName.isNullOrEmpty()) {
            append("|")
            append(extractPageNumber(pageName))
        }
        append(".")
        append(position)
        append(".")
        append(random)
    }

    /**
     * Builds "115.{page}[|digits of pageName].{module}.{position}.{random}".
     */
    @JvmStatic
    @JvmOverloads
    fun buildPageIdAlt(
        @StatConstants.IndexCodes page: String,
        module: String,
        position: String,
        @StatConstants.PageIds random: String,
        pageName: String? = null
    ): String = buildString {
        append("115.")
        append(page)
        if (!pageName.isNullOrEmpty()) {
            append("|")
            append(extractPageNumber(pageName))
        }
        append(".")
        append(module)
        append(".")
        append(position)
        append(".")
        append(random)
    }

    @JvmStatic
    fun extractPageNumber(id: String): String {
        // Removes every run of non-digits and keeps the digits in order, so "ab12-3" returns
        // "123".
        return Regex("[^\\d]+").replace(id, "")
    }

    @JvmStatic
    fun reportItemBean(
        @StatConstants.IndexCodes page: String,
        @StatConstants.LevelCodes module: String,
        position: Int,
        @StatConstants.PageIds random: String,
        itemBean: ItemBean
    ) {
        // The title falls back to content_desc when it is null or empty, and stat's tp replaces
        // the "btn" type, becoming empty when stat is null.
        reportElement(
            page, module, position, random,
            itemBean.parentBlockId.nullToEmpty(),
            itemBean.parentTitle.nullToEmpty(),
            itemBean.id.nullToEmpty(),
            (if (itemBean.title.isNullOrEmpty()) itemBean.content_desc else itemBean.title).nullToEmpty(),
            itemBean.stat?.tp.nullToEmpty()
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportItemWithAsset(
        @StatConstants.IndexCodes page: String,
        @StatConstants.LevelCodes module: String,
        position: Int,
        @StatConstants.PageIds random: String,
        itemBean: ItemBean,
        assetId: String = "",
        assetName: String = ""
    ) {
        // Uses the same bean mapping as reportItemBean and forwards the asset id and name.
        reportAssetElement(
            page, module, position, random,
            itemBean.parentBlockId.nullToEmpty(),
            itemBean.parentTitle.nullToEmpty(),
            itemBean.id.nullToEmpty(),
            (if (itemBean.title.isNullOrEmpty()) itemBean.content_desc else itemBean.title).nullToEmpty(),
            itemBean.stat?.tp.nullToEmpty(),
            assetId, assetName
        )
    }

    private fun String?.nullToEmpty(): String = this ?: ""
}

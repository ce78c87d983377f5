/*
 * Builds dotted tracking keys and sends click events; the object holds no state. reportItemBean
 * and reportItemWithAsset read fields from an ItemBean and pass them to reportElement or
 * reportAssetElement. Those two methods format the element id, build the key through buildKey with
 * the block id as its id part, fill an EventBuilder and hand the event to TrackEvents.trackClick.
 * buildAltKey and keepDigits strip non-digits from an id in the same way.
 */
package com.xiaomi.children.stat

import com.xiaomi.businesslib.beans.ItemBean
import com.xiaomi.businesslib.instance.TrackEvents

object StatReporter {

    /** 上报元素事件，附带资源 id 与名称 */
    @JvmStatic
    @JvmOverloads
    fun reportAssetElement(
        @TrackingConstants.SequenceCodes page: String,
        @TrackingConstants.NavIndexes module: String,
        position: Int,
        @TrackingConstants.EventIds random: String,
        blockId: String = "",
        blockName: String = "",
        itemId: String = "",
        itemName: String = "",
        @TrackingConstants.ElementTypes itemType: String = "album",
        assetId: String = "",
        assetName: String = "",
    ) {
        // An id without a leading slash gets a "V/" prefix, so "123" becomes "V/123" and "/a/b"
        // stays as it is, while an empty id gives "V/".
        val itemIdFormat = if (itemId.startsWith("/")) itemId else "V/$itemId"
        // The block id becomes the key's id part, so its digits follow the module and the same
        // value is also sent as section_id.
        val pageKey = buildKey(page, module, position.toString(), random, blockId)

        val event = TrackEvents.EventBuilder()
            .setTip(pageKey)
            .putString("element_id", itemIdFormat)
            .putString("element_name", itemName)
            .putString("element_type", itemType)
            .putString("section_id", blockId)
            .putString("section_name", blockName)
            .setAssetId(assetId)
            .setAssetName(assetName)
            .getEvent()

        TrackEvents.trackClick(event)
    }

    /** 拼接 key，id 只保留数字并拼在 module 后面 */
    @JvmStatic
    @JvmOverloads
    fun buildKey(
        @TrackingConstants.SequenceCodes page: String,
        module: String,
        position: String,
        @TrackingConstants.EventIds random: String,
        id: String? = null,
    ): String {
        // With page "p", module "m", position "3", random "r" and id "b-12x3", the digits give
        // "|123" and the key "115.p.m|123.3.r". A null or empty id drops the segment to give
        // "115.p.m.3.r", and an id with no digits leaves a bare "|".
        val idPart = if (!id.isNullOrEmpty()) "|${id.replace(Regex("[^\\d]+"), "")}" else ""
        return "115.$page.$module$idPart.$position.$random"
    }

    /** 拼接 key（id 在 page 后面） */
    @JvmStatic
    @JvmOverloads
    fun buildAltKey(
        @TrackingConstants.SequenceCodes page: String,
        module: String,
        position: String,
        @TrackingConstants.EventIds random: String,
        id: String? = null,
    ): String {
        val idPart = if (!id.isNullOrEmpty()) "|${id.replace(Regex("[^\\d]+"), "")}" else ""
        // With the same inputs this gives "115.p|123.m.3.r", with the id segment moved after the
        // page.
        return "115.$page$idPart.$module.$position.$random"
    }

    /** 去掉 id 中的非数字字符 */
    @JvmStatic
    fun keepDigits(id: String): String {
        // For example, "a1b2" becomes "12".
        return Regex("[^\\d]+").replace(id, "")
    }

    @JvmStatic
    fun reportItemBean(
        @TrackingConstants.SequenceCodes page: String,
        @TrackingConstants.NavIndexes module: String,
        position: Int,
        @TrackingConstants.EventIds random: String,
        itemBean: ItemBean,
    ) {
        // Missing block id, id and parent title become empty strings.
        val uid = itemBean.parentBlockId ?: ""
        val itemid = itemBean.id ?: ""
        // An empty or null title falls back to content_desc, which can still be null, so a null
        // name is replaced by "" at the call.
        val itemname = if (itemBean.title.isNullOrEmpty()) itemBean.content_desc else itemBean.title
        val uiname = itemBean.parentTitle ?: ""
        // The stat tp goes into the itemType slot and replaces the "btn" default, even when it is
        // empty.
        val tp = itemBean.stat?.tp ?: ""

        reportElement(page, module, position, random, uid, uiname, itemid, itemname ?: "", tp)
    }

    @JvmStatic
    @JvmOverloads
    fun reportElement(
        @TrackingConstants.SequenceCodes page: String,
        @TrackingConstants.NavIndexes module: String,
        position: Int,
        @TrackingConstants.EventIds random: String,
        blockId: String = "",
        blockName: String = "",
        itemId: String = "",
        itemName: String = "",
        @TrackingConstants.ElementTypes itemType: String = "btn",
    ) {
        // Uses the same id prefixing and key layout as reportAssetElement, but the event carries
        // no asset fields.
        val itemIdFormat = if (itemId.startsWith("/")) itemId else "V/$itemId"
        val pageKey = buildKey(page, module, position.toString(), random, blockId)

        val event = TrackEvents.EventBuilder()
            .setTip(pageKey)
            .putString("element_id", itemIdFormat)
            .putString("element_name", itemName)
            .putString("element_type", itemType)
            .putString("section_id", blockId)
            .putString("section_name", blockName)
            .getEvent()

        TrackEvents.trackClick(event)
    }

    @JvmStatic
    @JvmOverloads
    fun reportItemWithAsset(
        @TrackingConstants.SequenceCodes page: String,
        @TrackingConstants.NavIndexes module: String,
        position: Int,
        @TrackingConstants.EventIds random: String,
        itemBean: ItemBean,
        assetId: String = "",
        assetName: String = "",
    ) {
        val uid = itemBean.parentBlockId ?: ""
        val itemid = itemBean.id ?: ""
        val itemname = if (itemBean.title.isNullOrEmpty()) itemBean.content_desc else itemBean.title
        val uiname = itemBean.parentTitle ?: ""
        val tp = itemBean.stat?.tp ?: ""

        // Arguments are positional, so tp lands in itemType and replaces the "album" default,
        // while the asset id and name pass through unchanged.
        reportAssetElement(page, module, position, random, uid, uiname, itemid, itemname ?: "", tp, assetId, assetName)
    }
}

package dev.teltatro.scorza.input.hints

import android.content.Context
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.GlyphStyle
import org.json.JSONArray

/**
 * Which face button confirms in menus and which lettering a controller carries, by maker, model
 * or device, from assets/controller_hints.json. The first row whose given fields all match wins;
 * a device no row matches gets [DEFAULT].
 */
class ControllerHintTable(context: Context) {
    data class Hint(val menuConfirm: CanonicalButton, val glyphStyle: GlyphStyle)

    private class Row(val vendorId: Int?, val productId: Int?, val model: String?, val hint: Hint)

    private val rows: List<Row> = context.assets.open(FILE).bufferedReader().use { reader ->
        val array = JSONArray(reader.readText())
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            Row(
                vendorId = if (o.has("vendorId")) o.getInt("vendorId") else null,
                productId = if (o.has("productId")) o.getInt("productId") else null,
                model = o.optString("model").ifEmpty { null },
                hint = Hint(CanonicalButton.valueOf(o.getString("confirm")), GlyphStyle.valueOf(o.getString("glyph"))),
            )
        }
    }

    fun lookup(vendorId: Int, productId: Int, androidBuildModel: String): Hint = rows.firstOrNull {
        (it.vendorId == null || it.vendorId == vendorId) &&
            (it.productId == null || it.productId == productId) &&
            (it.model == null || androidBuildModel.startsWith(it.model))
    }?.hint ?: DEFAULT

    companion object {
        const val FILE = "controller_hints.json"
        val DEFAULT = Hint(CanonicalButton.BTN_EAST, GlyphStyle.PLUMBER)
    }
}

/*
 * Bundles a page with its text page; closing closes the text page first, then the page even if
 * that fails.
 */
package io.garrania.pdfiumandroid

internal data class PageHolder<TPage : AutoCloseable, TTextPage : AutoCloseable>(
    val page: TPage,
    val textPage: TTextPage,
) : AutoCloseable {
    override fun close() {
        try {
            textPage.close()
        } finally {
            page.close()
        }
    }
}

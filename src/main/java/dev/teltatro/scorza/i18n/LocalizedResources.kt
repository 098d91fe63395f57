/*
 * Overrides the Compose context and configuration for a chosen language tag. A null tag leaves
 * both locals unchanged. Otherwise each is rebuilt through LocaleOverride.configurationFor, so
 * resources inside content resolve for that tag.
 */
package dev.teltatro.scorza.i18n

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

@Composable
fun ProvideLocalizedResources(tag: String?, content: @Composable () -> Unit) {
    val base = LocalContext.current
    // The derived context is remembered per tag and base context, and is rebuilt only when either
    // of them changes.
    val context = if (tag != null) remember(tag, base) { localeContext(base, tag) } else base
    val baseConfig = LocalConfiguration.current
    // Recomputed on every recomposition, unlike the remembered context.
    val config = if (tag != null) LocaleOverride.configurationFor(baseConfig, tag) else baseConfig
    CompositionLocalProvider(
        LocalContext provides context,
        LocalConfiguration provides config,
        content = content,
    )
}

/**
 * Creates a configuration context from the base context's resource configuration adjusted for the
 * tag.
 */
private fun localeContext(base: Context, tag: String): Context {
    val config = LocaleOverride.configurationFor(base.resources.configuration, tag)
    return base.createConfigurationContext(config)
}

package dev.teltatro.scorza.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import dev.teltatro.scorza.R

/** An extra of a [ResolvedIntent], typed as `am start` passes it. */
sealed class ResolvedExtra {
    abstract val key: String

    data class StringExtra(override val key: String, val value: String) : ResolvedExtra()
    data class IntExtra(override val key: String, val value: Int) : ResolvedExtra()
    data class BoolExtra(override val key: String, val value: Boolean) : ResolvedExtra()
    data class UriExtra(override val key: String, val value: Uri) : ResolvedExtra()
    data class StringArrayExtra(override val key: String, val values: List<String>) : ResolvedExtra()
}

/**
 * An intent with every part worked out, so the same launch can be started directly, checked
 * against the package manager, or written as an `am start` command ([ShellCommandFormatter]).
 * [flagsHex] is the flag word in the hex form `am` and [java.lang.Long.decode] read ("0x10000000").
 */
data class ResolvedIntent(
    val component: ComponentName?,
    val action: String,
    val packageName: String?,
    val dataUri: Uri?,
    val mimeType: String?,
    val flagsHex: String,
    val extras: List<ResolvedExtra>,
) {
    fun toIntent(): Intent = Intent(action).also { intent ->
        if (component != null) intent.component = component else packageName?.let { intent.setPackage(it) }
        if (dataUri != null) intent.setDataAndType(dataUri, mimeType) else if (mimeType != null) intent.type = mimeType
        intent.flags = java.lang.Long.decode(flagsHex).toInt()
        for (extra in extras) {
            when (extra) {
                is ResolvedExtra.StringExtra -> intent.putExtra(extra.key, extra.value)
                is ResolvedExtra.IntExtra -> intent.putExtra(extra.key, extra.value)
                is ResolvedExtra.BoolExtra -> intent.putExtra(extra.key, extra.value)
                is ResolvedExtra.UriExtra -> intent.putExtra(extra.key, extra.value)
                is ResolvedExtra.StringArrayExtra -> intent.putExtra(extra.key, extra.values.toTypedArray())
            }
        }
    }

    companion object {
        /** Outside apps are started from the application context, so each gets a task of its own. */
        val NEW_TASK: String = "0x" + Integer.toHexString(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

/**
 * Starts [resolved] when an installed app answers it, else returns [missing]: an app that is not
 * installed is reported, never started blind. [name] names the app in an error.
 */
internal fun Context.startResolved(resolved: ResolvedIntent, name: String, missing: LaunchResult): LaunchResult {
    val intent = resolved.toIntent()
    if (packageManager.resolveActivity(intent, 0) == null) return missing
    return try {
        startActivity(intent)
        LaunchResult.Success
    } catch (_: ActivityNotFoundException) {
        missing
    } catch (_: RuntimeException) {
        LaunchResult.Error(getString(R.string.launch_error_generic, name))
    }
}

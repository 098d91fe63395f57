/*
 * Builds the argument list for an Android "am start" command from a ResolvedIntent. It checks
 * every string first, then appends option pairs in a fixed order: component, action, package,
 * data, type, flags, then extras. Each value is its own list element, which suits ProcessBuilder
 * in ShellLauncher, where no shell joins or splits them.
 */
package dev.teltatro.scorza.launcher

object ShellCommandFormatter {

    fun format(resolved: ResolvedIntent): List<String> {
        // Runs before any list is built, so a rejected string throws IllegalArgumentException and
        // nothing is returned.
        validate(resolved)
        val argv = mutableListOf<String>()
        argv.add("am")
        argv.add("start")

        // The component becomes one "pkg/class" value, e.g. com.a and com.a.Main give
        // "com.a/com.a.Main".
        resolved.component?.let {
            argv.add("-n")
            argv.add("${it.packageName}/${it.className}")
        }

        argv.add("-a")
        argv.add(resolved.action)

        // The -p filter is added only without a component. With one, packageName is left out of
        // argv but is still checked by validate.
        if (resolved.component == null && resolved.packageName != null) {
            argv.add("-p")
            argv.add(resolved.packageName)
        }

        resolved.dataUri?.let {
            argv.add("-d")
            argv.add(it.toString())
        }

        resolved.mimeType?.let {
            argv.add("-t")
            argv.add(it)
        }

        // Flags are always emitted, and flagsHex is passed through unchanged.
        argv.add("-f")
        argv.add(resolved.flagsHex)

        // Extras keep their list order, and a repeated key yields a repeated option.
        for (extra in resolved.extras) {
            when (extra) {
                is ResolvedExtra.StringExtra -> {
                    argv.add("--es"); argv.add(extra.key); argv.add(extra.value)
                }
                is ResolvedExtra.IntExtra -> {
                    argv.add("--ei"); argv.add(extra.key); argv.add(extra.value.toString())
                }
                is ResolvedExtra.BoolExtra -> {
                    argv.add("--ez"); argv.add(extra.key); argv.add(extra.value.toString())
                }
                is ResolvedExtra.UriExtra -> {
                    argv.add("--eu"); argv.add(extra.key); argv.add(extra.value.toString())
                }
                is ResolvedExtra.StringArrayExtra -> {
                    argv.add("--esa"); argv.add(extra.key)
                    // am splits --esa values on commas, so commas inside an element are escaped
                    argv.add(extra.values.joinToString(",") { it.replace(",", "\\,") })
                }
            }
        }
        return argv.toList()
    }

    // Rejects any argument containing a single quote.
    private fun validate(resolved: ResolvedIntent) {
        // Collects keys and values in the same set that format emits. Array elements are checked
        // before comma escaping.
        val rawStrings = mutableListOf<String>()
        resolved.component?.let { rawStrings.add(it.packageName); rawStrings.add(it.className) }
        resolved.packageName?.let { rawStrings.add(it) }
        rawStrings.add(resolved.action)
        resolved.dataUri?.toString()?.let { rawStrings.add(it) }
        resolved.mimeType?.let { rawStrings.add(it) }
        for (extra in resolved.extras) {
            rawStrings.add(extra.key)
            when (extra) {
                is ResolvedExtra.StringExtra -> rawStrings.add(extra.value)
                is ResolvedExtra.IntExtra -> rawStrings.add(extra.value.toString())
                is ResolvedExtra.BoolExtra -> rawStrings.add(extra.value.toString())
                is ResolvedExtra.UriExtra -> rawStrings.add(extra.value.toString())
                is ResolvedExtra.StringArrayExtra -> rawStrings.addAll(extra.values)
            }
        }
        // The first match stops the check, and the exception message includes the offending
        // string.
        for (raw in rawStrings) {
            if (raw.contains('\'')) {
                throw IllegalArgumentException("ShellCommandFormatter: single quote in argument is not supported: $raw")
            }
        }
    }
}

/*
 * Compares strings piece by piece. Runs of digits are compared as numbers after their leading
 * zeros are dropped, and other characters are compared one at a time with case ignored.
 * sortedNatural sorts a list by one string key with it.
 */
package dev.teltatro.scorza.util

/**
 * Orders strings as people read them: case aside, and runs of digits by their value, so "v2"
 * comes before "v10".
 */
object NaturalSort : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        var i = 0
        var j = 0
        while (i < a.length && j < b.length) {
            val ca = a[i]
            val cb = b[j]
            if (ca.isDigit() && cb.isDigit()) {
                val si = i
                val sj = j
                while (i < a.length && a[i].isDigit()) i++
                while (j < b.length && b[j].isDigit()) j++
                val na = a.substring(si, i).trimStart('0')
                val nb = b.substring(sj, j).trimStart('0')
                // With leading zeros gone, the longer digit string is the larger number. So "10"
                // beats "9" on length alone, and runs of equal length compare digit by digit.
                if (na.length != nb.length) return na.length - nb.length
                val c = na.compareTo(nb)
                if (c != 0) return c
            } else {
                val c = ca.lowercaseChar().compareTo(cb.lowercaseChar())
                if (c != 0) return c
                i++
                j++
            }
        }
        val rest = (a.length - i) - (b.length - j)
        // When one side runs out first, the string with more left over sorts later. Exact ties
        // fall back to plain comparison, so "v01" sorts before "v1".
        return if (rest != 0) rest else a.compareTo(b)
    }
}

fun <T> Iterable<T>.sortedNatural(selector: (T) -> String): List<T> = sortedWith(compareBy(NaturalSort, selector))

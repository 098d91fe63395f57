package dev.teltatro.scorza.input

enum class DominantAxis { NONE, HORIZONTAL, VERTICAL }

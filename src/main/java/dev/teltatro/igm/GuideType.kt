package dev.teltatro.igm

/** The kinds of guide file the guide viewer can show. */
enum class GuideType { PDF, TXT, IMAGE }

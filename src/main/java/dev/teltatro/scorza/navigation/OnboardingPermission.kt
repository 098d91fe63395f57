package dev.teltatro.scorza.navigation

/** A permission the first-run screen asks for. */
enum class OnboardingPermission { STORAGE }

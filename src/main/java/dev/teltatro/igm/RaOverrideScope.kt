/*
 * Lists the two scopes that raSaveOverride accepts for saving an override.
 */
package dev.teltatro.igm

enum class RaOverrideScope { CONTENT_DIR, GAME }

/*
 * Empty marker class with no members, state or behavior.
 */
package dev.teltatro.scorza;

public final class TeltatroApp_ComponentTreeDeps {
}

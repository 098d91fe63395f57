/*
 * Declares the single method that an injecting component implements to fill the dependency fields
 * of a LibretroActivity.
 */
package dev.teltatro.scorza.libretro;

public interface LibretroActivity_GeneratedInjector {
  void injectLibretroActivity(LibretroActivity libretroActivity);
}

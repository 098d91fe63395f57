/*
 * Contract through which an activity-level component fills the injected members of a MainActivity.
 */
package dev.teltatro.scorza;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

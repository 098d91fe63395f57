package dev.teltatro.scorza;

public interface TeltatroApp_GeneratedInjector {
  /**
   * SingletonC extends this, so TeltatroApp is injected from root-level bindings.
   */
  void injectTeltatroApp(TeltatroApp teltatroApp);
}

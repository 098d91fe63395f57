/*
 * Declares one method that accepts a KitchenService, with no body here.
 */
package dev.teltatro.scorza.server;

public interface KitchenService_GeneratedInjector {
  void injectKitchenService(KitchenService kitchenService);
}

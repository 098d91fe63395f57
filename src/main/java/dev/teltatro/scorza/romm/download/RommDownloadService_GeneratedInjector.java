/*
 * Declares the method a component implements to fill the dependency fields of a
 * RommDownloadService.
 */
package dev.teltatro.scorza.romm.download;

public interface RommDownloadService_GeneratedInjector {
  void injectRommDownloadService(RommDownloadService rommDownloadService);
}

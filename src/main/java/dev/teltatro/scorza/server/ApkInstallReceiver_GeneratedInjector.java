/*
 * Declares one method that accepts an ApkInstallReceiver, with no body here.
 */
package dev.teltatro.scorza.server;

public interface ApkInstallReceiver_GeneratedInjector {
  void injectApkInstallReceiver(ApkInstallReceiver apkInstallReceiver);
}

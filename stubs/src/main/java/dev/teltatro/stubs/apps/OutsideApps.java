// Stand-in for the outside apps the launcher starts (RetroArch, the standalone emulators, and
// tools and ports): under Robolectric each is a package whose activity is registered with the
// package manager, with a launcher entry and the app's name as its label, so the intents that
// start it resolve to it.
package dev.teltatro.stubs.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public final class OutsideApps {
    private OutsideApps() {}

    /** Package, activity and name of each emulator app stood in for. */
    public static final String[][] EMULATORS = {
        {"com.retroarch.aarch64", "com.retroarch.browser.retroactivity.RetroActivityFuture", "RetroArch"},
        {"org.ppsspp.ppsspp", "org.ppsspp.ppsspp.PpssppActivity", "PPSSPP"},
        {"com.dsemu.drastic", "com.dsemu.drastic.DraSticActivity", "DraStic"},
        {"com.github.stenzek.duckstation", "com.github.stenzek.duckstation.EmulationActivity", "DuckStation"},
        {"io.recompiled.redream", "io.recompiled.redream.MainActivity", "Redream"},
        {"org.mupen64plusae.v3.fzurita", "paulscode.android.mupen64plusae.SplashActivity", "Mupen64Plus FZ"},
        {"org.dolphinemu.dolphinemu", "org.dolphinemu.dolphinemu.ui.main.MainActivity", "Dolphin"},
    };

    /** Installs every emulator app stood in for. */
    public static void installEmulators(Context context) {
        for (String[] app : EMULATORS) install(context, app[0], app[1], app[2]);
    }

    /** Installs one app: its package, with [activity] as its launcher entry and game file viewer. */
    public static void install(Context context, String packageName, String activity) {
        install(context, packageName, activity, null);
    }

    /** Installs one app named [label] (null: no name). */
    public static void install(Context context, String packageName, String activity, String label) {
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        ComponentName component = new ComponentName(packageName, activity);
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        // Emulators are also handed the game file to view.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("file");
        view.addDataScheme("content");
        pm.addIntentFilterForActivity(component, view);
    }
}

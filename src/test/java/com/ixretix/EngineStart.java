package com.ixretix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixretix.config.AppConfig;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Brings Papago on the Robolectric device up to the engine's init, the way the app gets there once
 * its map folder is found: the host installs the companion app's package (version 26, the least
 * Papago accepts) and puts the map folder into the app's external files; then Papago is created
 * (it loads the engine library) and startNavigation runs (PapagoJNI.init).
 */
public final class EngineStart {

    private EngineStart() {
    }

    public static Papago start() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.goyourlife.services";
        info.versionCode = 26;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        new File(app.getExternalFilesDir(null), AppConfig.productTag + File.separator + "Organic").mkdirs();

        Papago papago = Robolectric.buildActivity(Papago.class).create().get();
        papago.startNavigation();
        return papago;
    }
}

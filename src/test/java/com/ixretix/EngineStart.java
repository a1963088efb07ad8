package com.ixretix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixretix.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Brings Papago on the Robolectric device up to the engine's init, the way the app gets there once
 * its map folder is found: the host installs the companion app's package (version 26, the least
 * Papago accepts) and puts the map folder (the map data that the download brings,
 * stubs/server/NaviMap) into the app's external files; then Papago is created (it loads the engine
 * library) and startNavigation runs (PapagoJNI.init).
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
        Path maps = Paths.get(System.getProperty("stub.server.maps", "stubs/server/NaviMap"));
        Path folder = new File(app.getExternalFilesDir(null), AppConfig.productTag).toPath();
        try (Stream<Path> files = Files.walk(maps)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = folder.resolve(maps.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else if (!Files.exists(copy)) {
                    Files.copy(file, copy);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        Papago papago = Robolectric.buildActivity(Papago.class).create().get();
        papago.startNavigation();
        return papago;
    }
}

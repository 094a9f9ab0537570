package net.qualeren.sdk;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The installed addon apk and the class loader over its dex. Optimized dex goes to dataPath; the
 * parent loader decides which classes the addon shares with the host.
 */
public class ApkPackage {

    private String dexPath;
    private ClassLoader classLoader;

    public ApkPackage(Context context, String apkPath, String dataPath, ClassLoader parent) {
        this.dexPath = apkPath;
        // ART also reports "Dalvik" as java.vm.name, so only a non-Android VM takes this branch.
        if (!System.getProperty("java.vm.name", "").startsWith("Dalvik")) {
            // A JVM (the Robolectric host) reads no dex: there the addon ships class files, and the
            // framework classes come from the host's loader instead of the boot loader. It loads a
            // fresh copy, as an update rewrites apkPath while the last load still holds it open.
            try {
                // dataPath must already exist; otherwise createTempFile throws and the
                // DexClassLoader below is used instead.
                File copy = File.createTempFile("addon", ".apk", new File(dataPath));
                // The copy is removed only when the VM exits normally.
                copy.deleteOnExit();
                Files.copy(new File(apkPath).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                this.dexPath = copy.getPath();
                this.classLoader = new URLClassLoader(new URL[] { copy.toURI().toURL() },
                        context.getClassLoader());
                return;
            } catch (IOException e) {
                if (DebugConfigReader.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        // Reads the apk in place, so getDexPath stays apkPath; no native library path is passed to
        // this loader.
        this.classLoader = new DexClassLoader(apkPath, dataPath, null, parent);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getDexPath() {
        return dexPath;
    }
}

package com.zenvatia;

import android.os.Environment;

import com.zenvatia.sdk.base.GMICApp;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app as each test's device starts it (robolectric.properties): the SD card is mounted, and
 * the app's static state is what a fresh process has, since the app keeps its managers in static
 * singletons, which outlive one Robolectric test.
 */
public class DeviceApp extends GMICApp {

    private static Map<Field, Object> sInitialStatics;

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            // the app's class initialisers read the context
            Field context = GMICApp.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
            restoreStatics();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Puts every static field of the app's classes back to its value right after class loading. */
    private static void restoreStatics() throws Exception {
        if (sInitialStatics == null) {
            sInitialStatics = new HashMap<>();
            List<String> names = new ArrayList<>();
            listClasses(new File("target/classes/com/zenvatia"), "com.zenvatia", names);
            listClasses(new File("target/classes/com/hyphenate"), "com.hyphenate", names);
            listClasses(new File("target/classes/cn/jpush"), "cn.jpush", names);
            for (String name : names) {
                Class<?> c;
                try {
                    c = Class.forName(name, true, DeviceApp.class.getClassLoader());
                } catch (Throwable t) {
                    continue;
                }
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        sInitialStatics.put(f, f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : sInitialStatics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    private static void listClasses(File dir, String pkg, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listClasses(f, pkg + "." + f.getName(), out);
            } else if (f.getName().endsWith(".class") && !f.getName().equals("R.class") && !f.getName().startsWith("R$")) {
                out.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}

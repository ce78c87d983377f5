/*
 * Caches fonts by path and wraps each font in one shared TypefaceSpan. loadAsset tries the asset
 * first, then a file of the same relative path under the app's files directory, and records the
 * outcome per path; wrap returns the same span for the same font. Each map is locked on itself
 * while it is read or written.
 */
package com.xiaomi.commonlib.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.lanmera.baseutil.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class TypefaceCache {
    private static final Map<String, Typeface> typefaceByPath = new HashMap<>();
    private static final Map<Typeface, TypefaceSpan> wrappers = new HashMap<>();

    private TypefaceCache() {
    }

    public static TypefaceSpan wrap(Typeface typeface) {
        if (typeface == null) {
            return null;
        }
        synchronized (wrappers) {
            // Keyed by the font object, so repeated wraps of one Typeface share a single span.
            if (!wrappers.containsKey(typeface)) {
                TypefaceSpan wrapper = new TypefaceSpan(typeface);
                wrappers.put(typeface, wrapper);
                return wrapper;
            }
            return wrappers.get(typeface);
        }
    }

    public static boolean isCachedTypeface(Typeface typeface) {
        if (typeface == null) {
            return false;
        }
        synchronized (typefaceByPath) {
            // containsValue scans every entry, and only fonts loaded through this cache match.
            return typefaceByPath.containsValue(typeface);
        }
    }

    public static Typeface loadAsset(AssetManager assetManager, String assetPath) {
        Typeface typeface;
        synchronized (typefaceByPath) {
            try {
                // A path stored as null after a double failure still passes containsKey, so get
                // returns null without retrying.
                if (!typefaceByPath.containsKey(assetPath)) {
                    typeface = Typeface.createFromAsset(assetManager, assetPath);
                    typefaceByPath.put(assetPath, typeface);
                } else {
                    typeface = typefaceByPath.get(assetPath);
                }
            } catch (Exception e) {
                // Any exception from the asset load falls back to a file under getFilesDir().
                try {
                    typeface = loadFromFile(assetPath);
                    typefaceByPath.put(assetPath, typeface);
                } catch (Exception e2) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Can't create asset from ");
                    sb.append(assetPath);
                    sb.append(". Make sure you have passed in the correct path and file name.");
                    Log.w("Calligraphy", sb.toString(), e);
                    typefaceByPath.put(assetPath, null);
                    return null;
                }
            }
        }
        return typeface;
    }

    private static Typeface loadFromFile(String filePath) {
        return Typeface.createFromFile(new File(AppContext.getContext().getFilesDir(), filePath));
    }
}

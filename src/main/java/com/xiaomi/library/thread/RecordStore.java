package com.xiaomi.library.thread;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept on the device by key, each in its own file under the app's files folder
 * (folder/name/key). Writes and reads are synchronous: callers run them off the main thread.
 */
public class RecordStore {

    private final File dir;

    private RecordStore(File dir) {
        this.dir = dir;
    }

    public static RecordStore getInstance(Context context, String folder, String name) {
        return new RecordStore(new File(new File(context.getFilesDir(), folder), name));
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public Object getObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putObject(String key, Serializable value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

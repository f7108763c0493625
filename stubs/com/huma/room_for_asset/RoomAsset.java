// Stand-in for RoomAsset (com.github.humazed:RoomAsset, not served here): a Room database that
// starts from a prepopulated file. assets/databases/<name> is copied into the app's database folder
// when no database of that name exists yet; then Room opens it as usual.
package com.huma.room_for_asset;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RoomAsset {

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        copyAssetIfAbsent(context, name);
        return Room.databaseBuilder(context, klass, name);
    }

    private static synchronized void copyAssetIfAbsent(Context context, String name) {
        File target = context.getDatabasePath(name);
        if (target.exists()) {
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("RoomAsset: cannot create " + dir);
        }
        File partial = new File(target.getPath() + ".copying");
        try (InputStream in = context.getAssets().open("databases/" + name);
             OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            partial.delete();
            throw new IllegalStateException("RoomAsset: cannot copy assets/databases/" + name, e);
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IllegalStateException("RoomAsset: cannot move the copy to " + target);
        }
    }
}

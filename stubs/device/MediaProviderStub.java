package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric doesn't have.
 * A query answers one row per picture file in the folder it is given, newest first, with DATA
 * holding the file's absolute path. Nothing else of the provider is there.
 */
public class MediaProviderStub extends ContentProvider {

    private static final String[] PICTURE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final File folder;

    public MediaProviderStub(File folder) {
        this.folder = folder;
    }

    /** Registers a stand-in over the folder for the running Robolectric application. */
    public static void register(File folder) {
        ContentProviderController.of(new MediaProviderStub(folder)).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> pictures = new ArrayList<>();
        for (File file : folder.listFiles()) {
            if (file.isFile() && isPicture(file.getName())) {
                pictures.add(file);
            }
        }
        pictures.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (File picture : pictures) {
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
        }
        return cursor;
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : PICTURE_ENDINGS) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

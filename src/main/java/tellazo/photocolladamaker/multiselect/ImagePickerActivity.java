/*
 * Start screen listing the device's pictures as a multiple-choice list. The list loads once the
 * read permission is granted: READ_MEDIA_IMAGES from API 33 on, READ_EXTERNAL_STORAGE before that.
 * paths and the list rows share positions. Done turns the ticked rows into path-form Uris in the
 * static mSelectedImages, which the collage screen reads, and then starts that screen.
 */
package tellazo.photocolladamaker.multiselect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tellazo.photocolladamaker.CollageEditingActivity;
import tellazo.photocolladamaker.R;

/**
 * The app's start: lists the device's pictures for multiple choice. Done puts the ticked ones in
 * mSelectedImages and opens the collage screen.
 */
public class ImagePickerActivity extends Activity implements View.OnClickListener {

    // Path-form Uris (Uri.parse of the file path): the pages open new File(uri.toString()).
    public static ArrayList<Uri> mSelectedImages = new ArrayList<>();

    /**
     * Ties onRequestPermissionsResult back to the request made in onCreate.
     */
    private static final int REQ_READ_IMAGES = 1;

    /**
     * Full paths; row i of the list shows only the file name of paths.get(i).
     */
    private final List<String> paths = new ArrayList<>();
    private ListView lvImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        lvImages = findViewById(R.id.lv_Images);
        findViewById(R.id.btn_Done).setOnClickListener(this);

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Without the permission the list stays empty until the permission callback loads it.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{permission}, REQ_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result leaves the list empty.
        if (requestCode == REQ_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /** The device's pictures, newest first; a null cursor is an empty list. */
    private void loadImages() {
        List<String> names = new ArrayList<>();
        // DATA is the file path column, ordered newest added first. A null resource is allowed in
        // try-with-resources and is simply not closed.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                paths.add(path);
                names.add(new File(path).getName());
            }
        }
        lvImages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onClick(View v) {
        // Entries are keyed by row position; get returns false for rows never ticked.
        SparseBooleanArray checked = lvImages.getCheckedItemPositions();
        ArrayList<Uri> picked = new ArrayList<>();
        // Picks follow list order, not tick order: ticking row 2 and then row 0 gives [row 0, row
        // 2].
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                picked.add(Uri.parse(paths.get(i)));
            }
        }
        if (picked.isEmpty()) {
            Toast.makeText(this, R.string.pick_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaced only after the empty check, so a Done with nothing ticked keeps the previous
        // selection.
        mSelectedImages.clear();
        mSelectedImages.addAll(picked);
        startActivity(new Intent(this, CollageEditingActivity.class));
    }
}

/*
 * Rotates one collage picture and hands the result back. It decodes the file at
 * CollageEditingActivity.selectedUri, and each Rotate press turns the bitmap a quarter turn. Done
 * saves a JPEG copy only if something was rotated, then points selectedUri at the copy and sets
 * isChanged. Done always finishes with RESULT_OK. An unreadable file closes the screen before any
 * layout, leaving the default RESULT_CANCELED.
 */
package tellazo.photocolladamaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the picture of the tapped slot (CollageEditingActivity.selectedUri, a path-form Uri).
 * Done after a change saves it as a new file and hands its Uri back through
 * CollageEditingActivity.selectedUri with isChanged set.
 */
public class ImageEditActivity extends Activity implements View.OnClickListener {

    private ImageView ivEdit;
    private Bitmap picture;
    /**
     * True after any rotation, so even four quarter turns still produce a saved copy.
     */
    private boolean edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Uri holds a plain file path, so toString() is the path. decodeFile returns null for
        // a missing or undecodable file.
        picture = BitmapFactory.decodeFile(CollageEditingActivity.selectedUri.toString());
        if (picture == null) {
            Toast.makeText(this, R.string.edit_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps ivEdit and the buttons unset, so no click handler can run.
            return;
        }
        setContentView(R.layout.activity_image_edit);
        ivEdit = findViewById(R.id.iv_Edit);
        ivEdit.setImageBitmap(picture);
        findViewById(R.id.btn_Rotate).setOnClickListener(this);
        findViewById(R.id.btn_Done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Rotate:
                Matrix quarterTurn = new Matrix();
                quarterTurn.postRotate(90);
                // The 90° matrix swaps width and height, so a 60x100 picture becomes 100x60. The
                // filter flag smooths the resampling.
                picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), quarterTurn, true);
                ivEdit.setImageBitmap(picture);
                edited = true;
                break;
            case R.id.btn_Done:
                if (edited) {
                    saveEdit();
                }
                // OK even without a change, so the caller must look at isChanged to tell the two
                // cases apart.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void saveEdit() {
        try {
            // createTempFile picks a unique name in the app's files directory for each save, so
            // the picked original is never overwritten.
            File file = File.createTempFile("edited_", ".jpg", getFilesDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The stream is closed by try-with-resources before the new path is published
                // below. JPEG at quality 95 drops any alpha.
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            CollageEditingActivity.selectedUri = Uri.parse(file.getAbsolutePath());
            CollageEditingActivity.isChanged = true;
        } catch (IOException e) {
            Toast.makeText(this, R.string.edit_not_saved, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shows a one-slot photo collage page. onCreateView inflates the layout, bindView wires the slot
 * and points image_uris at the picker's selected list, and setImages loads the first Uri into the
 * slot. The public setters change the background, margins, rotation and corners after the view
 * exists. A tap stores the slot name and Uri in CollageEditingActivity's static fields and opens
 * ImageEditActivity, and onActivityResult reads those fields back to replace the image. A long
 * press starts a drag, and the drop swaps drawables and Uri tags between the source and target
 * views.
 */
package tellazo.photocolladamaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import tellazo.photocolladamaker.CollageEditingActivity;
import tellazo.photocolladamaker.Custom.TouchImageView;
import tellazo.photocolladamaker.ImageEditActivity;
import tellazo.photocolladamaker.R;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

public class Collage_1_9 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {

    /**
     * Request code for the editor launch; onActivityResult only acts on results that carry it.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_1_9";
    /**
     * Static, so every instance of this class shares it; after bindView it is the same list object
     * as ImagePickerActivity.mSelectedImages, so set() here also changes the picker's list.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    Uri u1;
    Uri u2;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_collage_1_9, container, false);
        // bindView must run first, because setImages reads image_uris and ivImg1, which bindView
        // assigns.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // The view both starts drags on long press and accepts drops through onDrag.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

    }

    public void setIvBackground(int img, int color) {
        ivBackground.setImageResource(img);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int outerMargin) {
        // The cast assumes the container's parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Each side gets half the value by integer division: 30 gives 15 per side, and 31 also
        // gives 15.
        params.setMargins(outerMargin / 2, outerMargin / 2, outerMargin / 2, outerMargin / 2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    public void setInnerMargin(int innerMargin) {
        ivImg1.setInnerMargin(innerMargin);
    }

    public void setRotation(int rotation) {
        // Math.abs makes -15 and 15 give the same 15-degree rotation.
        ivImg1.setRotation(Math.abs(rotation));
    }

    public void setCorners(int corner) {
        // The view gets an integer quarter of the input: 20 becomes 5, and 0 to 3 all become 0.
        ivImg1.setCORNER_RADIUS(corner / 4);
    }

    private void setImages() {
        // The Uri's string is read as a file path, and Picasso scales the image to 700x700;
        // image_uris must hold at least one entry, or get(0) throws.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        // The tag keeps the slot's Uri so that onClick and onDrag can read it later.
        ivImg1.setTag(image_uris.get(0));

    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // Both static fields are set before the editor starts, because onActivityResult
                // reads them back to find the slot and Uri that were edited.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent goUri = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(goUri, SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // isChanged is reset afterwards, so a later result cannot apply the same edit
                    // again.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Writes through to the shared list, then shows the edited Uri
                            // directly, without Picasso's 700x700 resize.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(@NonNull View view, @NonNull DragEvent dragEvent) {
        // Only a drop changes anything. Every event returns true so the view keeps receiving the
        // drag's later events, including the drop.
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView v1 = (ImageView) view;
            // The local state is the PassObject built in dragTouchListener, which holds the view
            // where the drag began.
            PassObject passObject = (PassObject) dragEvent.getLocalState();
            ImageView v2 = (ImageView) passObject.view;
            // Drawables swap between the drop target and the drag source; if both are the same
            // view, nothing changes.
            Drawable temp = v2.getDrawable();
            v2.setImageDrawable(v1.getDrawable());
            v1.setImageDrawable(temp);

            // Tags swap along with the drawables, so a later tap edits the image that the slot now
            // shows.
            Uri temp_u = (Uri) view.getTag();
            view.setTag(v2.getTag());
            v2.setTag(temp_u);
        }
        return true;
    }

    /**
     * Returning true consumes the long press, so the slot's click handler does not also fire.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(@NonNull View view) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            PassObject passObject = new PassObject(view);
            // The clip data is an empty plain-text item; the source view travels as local state,
            // which only drag listeners in the same activity can read.
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, passObject, 0);
            return true;
        }
    }

    /**
     * Carries the drag's source view from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}

/*
 * Shows three photos from the picker's selection as one collage page and lets the user edit or
 * rearrange them. onCreateView inflates the layout, bindView wires each slot for tap, long-press
 * drag and drop, and setImages loads the first three list entries and tags each slot with its Uri.
 * A tap hands the slot name and Uri to ImageEditActivity through static fields of
 * CollageEditingActivity, and onActivityResult reads them back to replace that slot. A drop swaps
 * two slots' pictures, tags and list positions, while the public setters restyle background,
 * margins, rotation and corners.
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
import java.util.Collections;

import tellazo.photocolladamaker.CollageEditingActivity;
import tellazo.photocolladamaker.Custom.TouchImageView;
import tellazo.photocolladamaker.ImageEditActivity;
import tellazo.photocolladamaker.R;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

public class Collage_3_9  extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {

    private static final String TAG = "Collage_3_9";

    private View rootview;
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;

    /**
     * Slot order lives here: index 0 feeds ivImg1, 1 feeds ivImg2, 2 feeds ivImg3.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    Uri u1, u2;

    /**
     * Request code sent with each editor launch and matched again in onActivityResult.
     */
    public static final int SELECT_URI = 20;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView has to run before setImages, because setImages writes into the views that
        // bindView looks up.
        rootview = inflater.inflate(R.layout.fragment_collage_3_9, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        // Plain reference assignment, so after this the slot edits and swaps below change
        // ImagePickerActivity.mSelectedImages itself.
        image_uris = ImagePickerActivity.mSelectedImages;


        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = rootview.findViewById(R.id.iv_Background);
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        // Long press starts a drag, a plain tap opens the editor, and every slot is also a drop
        // target, so any slot can be swapped with any other.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline only exists from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg1.setClipToOutline(true);

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg2.setClipToOutline(true);

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ivImg3.setClipToOutline(true);


    }


    public void setIvBackground(int backgroundResource, int color){
        this.ivBackground.setImageResource(backgroundResource);
        this.ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int out_margin){
        // Half the value goes on each side, e.g. 40 gives 20 on all four sides and an odd 5 gives
        // 2; the cast needs the container's parent to use FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(out_margin/2, out_margin/2, out_margin/2, out_margin/2);
        fl_Container_Fragment.setLayoutParams(params);
    }

    public void setInnerMargin(int in_margin){
        this.ivImg1.setInnerMargin(in_margin);
        this.ivImg2.setInnerMargin(in_margin);
        this.ivImg3.setInnerMargin(in_margin);
    }

    public void setRotation(int rotation){
        // Negative input is mirrored, so -15 and 15 both turn every slot by 15 degrees.
        rotation = Math.abs(rotation);
        this.ivImg1.setRotation(rotation);
        this.ivImg2.setRotation(rotation);
        this.ivImg3.setRotation(rotation);
    }

    public void setCorners(int corner_radius){
        // The radius is a quarter of the input with integer division, e.g. 40 gives 10 and
        // anything from 0 to 3 gives 0.
        corner_radius = corner_radius/4;
        this.ivImg1.setCORNER_RADIUS(corner_radius);
        this.ivImg2.setCORNER_RADIUS(corner_radius);
        this.ivImg3.setCORNER_RADIUS(corner_radius);
    }


    /**
     * Treats each Uri's string as a file path and scales the picture to 700 by 700 before display;
     * image_uris needs at least three entries. The tags set below are what later taps and drops
     * use to know which Uri a slot shows.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View view) {
        // Stores the tapped slot's name and current Uri in CollageEditingActivity's static fields
        // before launching the editor; onActivityResult relies on these to know which slot to
        // replace.
        int id = view.getId();
        switch (id){
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on a successful result with isChanged set; the stored slot name picks the
        // index and view to update, and both name and flag are then cleared so a stale selection
        // is not reused by the next result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // List, view and tag change together so a later drop can still find
                            // this new Uri by its tag.
                            image_uris.set(0, CollageEditingActivity.selectedUri);
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")){
                            image_uris.set(1, CollageEditingActivity.selectedUri);
                            ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")){
                            image_uris.set(2, CollageEditingActivity.selectedUri);
                            ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only the drop is handled, but true is returned for every event so this view keeps
        // receiving drag events after ACTION_DRAG_STARTED.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView img1 = (ImageView) v;// Dropped on this view
            ImageView img2 = (ImageView) ((PassObject) event.getLocalState()).view;// this view was being dragged
            Drawable temp1 = img2.getDrawable();
            Drawable temp2 = img1.getDrawable();
            img2.setImageDrawable(temp2);
            img1.setImageDrawable(temp1);


            // Positions come from the views' tags rather than fixed indices, so the list follows
            // the swap; e.g. dragging slot 1 (A) onto slot 3 (C) turns [A, B, C] into [C, B, A].
            // Dropping a slot on itself swaps an index with itself and changes nothing.
            Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(img2.getTag()));
            // Tags are exchanged after the list so each view's tag matches the picture it now
            // shows.
            Uri uri1 = (Uri) v.getTag();
            v.setTag(img2.getTag());
            img2.setTag(uri1);


        }
        return true;
    }

    /**
     * Carries the dragged view to the drop target as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because onDrag learns the source view from the PassObject;
            // returning true consumes the long press so the tap handler does not also fire.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

}

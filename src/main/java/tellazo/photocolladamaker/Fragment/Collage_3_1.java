/*
 * Shows a three-slot photo collage filled from the picker's selected-image list, where the first
 * two slots are TouchImageViews and the third is a PorterShapeImageView taking the same calls.
 * onCreateView inflates the layout, bindView wires all three slots for click, long press and drop,
 * and setImages loads them and tags each view with its Uri. Clicking a slot stores its name and
 * Uri in static fields on CollageEditingActivity before ImageEditActivity opens, and
 * onActivityResult uses those fields to replace the slot. Dropping a slot on another swaps
 * pictures, tags and list entries together.
 */
package tellazo.photocolladamaker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import tellazo.photocolladamaker.mask.PorterShapeImageView;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

public class Collage_3_1 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {

    private static final String TAG = "Collage_3_1";
    private View rootview;

    LinearLayout fl_Container_Fragment ;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2 ;
    PorterShapeImageView ivImg3;

    /**
     * bindView points this at ImagePickerActivity.mSelectedImages itself, so replacements and
     * swaps made here also show up in the picker's list. Indices 0, 1 and 2 feed slots 1, 2 and 3.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    public static final int SELECT_URI = 20;
    Uri   u1,u2;

    public Collage_3_1() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_1, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onResume() { super.onResume();  }

    // Binding Elements from Layout
    private void bindView(){
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);


        ivBackground = rootview.findViewById(R.id.iv_Background);

        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Outline clipping is only available from API 21, hence the version check on each slot.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }


        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resourceId, int color) {
        ivBackground.setImageResource(resourceId); ivBackground.setBackgroundColor(color);
    }
    /**
     * Each side gets half the value, rounded down, e.g. 9 gives 4 on every side. The cast only
     * succeeds when the container's parent is a FrameLayout.
     */
    public void setOuterMargin(int value) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        params.setMargins(value/2, value/2, value/2, value/2);
        fl_Container_Fragment.setLayoutParams(params);
    }
    /**
     * Unlike the outer margin, the value reaches all three slots unhalved.
     */
    public void setInnerMargin(int value) {
        ivImg1.setInnerMargin(value); ivImg2.setInnerMargin(value);ivImg3.setInnerMargin(value);
    }
    /**
     * Math.abs makes -45 and 45 give the same 45 rotation on every slot.
     */
    public void setRotation(int value) {
        ivImg1.setRotation(Math.abs(value)); ivImg2.setRotation(Math.abs(value));ivImg3.setRotation(Math.abs(value));
    }
    public void setCorners(int value) {
        // Integer division by 4 means 7 gives a radius of 1 and values below 4 give 0.
        ivImg1.setCORNER_RADIUS(value/4); ivImg2.setCORNER_RADIUS(value/4);ivImg3.setCORNER_RADIUS(value/4);
    }

    /**
     * Throws unless image_uris holds at least three entries. Each Uri is turned into a file path
     * through its string form and decoded at 700 by 700. The tags set here are what clicks and
     * drops later read.
     */
    private void setImages() {
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700,700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700,700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700,700).into(ivImg3);
        ivImg1.setTag(image_uris.get(0)); ivImg2.setTag(image_uris.get(1));ivImg3.setTag(image_uris.get(2));
    }
    /**
     * No extras travel with the Intent; the editor learns the slot and Uri from the static fields
     * set just before the launch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the slots, tags and static flags as they were.
        if (resultCode != Activity.RESULT_OK) return;
        switch(requestCode) {
            case SELECT_URI:
                // The result Intent is unused; isChanged decides whether anything is replaced.
                // "img3", for example, writes index 2 and updates ivImg3. The edited Uri is shown
                // with setImageURI, skipping the 700 by 700 resize.
                if (CollageEditingActivity.isChanged){
                    if (CollageEditingActivity.SelectedImg.equals("img1")){
                        image_uris.set(0, CollageEditingActivity.selectedUri );
                        ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    else if (CollageEditingActivity.SelectedImg.equals("img2")){
                        image_uris.set(1, CollageEditingActivity.selectedUri );
                        ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    else if (CollageEditingActivity.SelectedImg.equals("img3")){
                        image_uris.set(2, CollageEditingActivity.selectedUri );
                        ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                        ivImg3.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // Reset whether or not a slot name matched, so the flag cannot carry over to
                    // the next edit.
                    CollageEditingActivity.isChanged = false;
                }
                break;
        }
    }

    /**
     * Carries the drag source view from onLongClick to onDrag as the drag's local state.
     */
    class PassObject {
        View view;
        PassObject(View v) { view = v; }
    }
    /**
     * The drop handler reads only the local state, so the clip is an empty placeholder. Returning
     * true consumes the long press, so lifting the finger does not also open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for the drag start is what makes a slot eligible for the later drop. Here
        // v is the slot dropped on and the local state names the slot dragged from. Dropping a
        // slot on itself leaves all three views and the list unchanged.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView iv1 = (ImageView) v;
                PassObject passedObject = (PassObject) event.getLocalState();
                ImageView iv2 = (ImageView) passedObject.view;

                Drawable draw = iv2.getDrawable();
                iv2.setImageDrawable(iv1.getDrawable());
                iv1.setImageDrawable(draw);

                // Tags move with the drawables, so a later click edits the Uri now shown there.
                // image_uris swaps the same two entries.
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(iv2.getTag()));
                // The target's tag is saved first because the next line overwrites it.
                Uri tmp = (Uri) v.getTag();
                v.setTag(iv2.getTag());
                iv2.setTag(tmp );
                break;

            default:
                break;
        }
        return true;
    }

}

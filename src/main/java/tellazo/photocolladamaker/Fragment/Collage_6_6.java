/*
 * Lays out six collage slots, the first and last as TouchImageView and the middle four as
 * PorterShapeImageView, fed from the URI list the image picker fills. After inflation, bindView
 * finds the views and attaches tap, long-press and drop handling, and setImages loads six URIs
 * through Picasso and tags each view with its Uri. Tapping a slot hands its name and Uri to
 * ImageEditActivity through static fields on CollageEditingActivity, and onActivityResult reads
 * them back to refresh that slot. Dragging one slot onto another exchanges drawables, tags and the
 * matching list entries.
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
import tellazo.photocolladamaker.mask.PorterShapeImageView;
import tellazo.photocolladamaker.multiselect.ImagePickerActivity;

public class Collage_6_6 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {
    private static final String TAG = "Collage_6_6";
    /**
     * Request code 20: onClick starts the editor with it, and onActivityResult ignores results
     * that carry any other code.
     */
    public static final int SELECT_URI = 20;
    private View rootview;
    Uri u1;
    Uri u2;
    /**
     * Slot-ordered URIs, position 0 for iv_Image1 up to 5 for iv_Image6. bindView swaps in the
     * picker's static list, so later set and swap calls here change that shared object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList();
   /**
    * Two view types share the slot role; both take Picasso loads and the ImageView casts in
    * onDrag, and each takes setInnerMargin and setCORNER_RADIUS.
    */
   TouchImageView ivImg1;
   PorterShapeImageView ivImg2;
   PorterShapeImageView ivImg3;
   PorterShapeImageView ivImg4;
   PorterShapeImageView ivImg5;
   TouchImageView ivImg6;
   ImageView ivBackground;
    /**
     * Root container for setOuterMargin, which casts its params to FrameLayout.LayoutParams and so
     * relies on a FrameLayout parent.
     */
    LinearLayout fl_Container_Fragment;


    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootview = inflater.inflate(R.layout.fragment_collage_6_6, container, false);
        // Order matters: setImages writes into the fields and list that bindView fills, so
        // bindView has to run first.
        this.bindView();
        this.setImages();
        return this.rootview;
    }

    public  void onResume()
    {
        super.onResume();


    }

    private void bindView() {
        // A reference assignment, not a copy, so this fragment and
        // ImagePickerActivity.mSelectedImages share one list from here on.
        image_uris = ImagePickerActivity.mSelectedImages;
        fl_Container_Fragment = this.rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = this.rootview.findViewById(R.id.iv_Background);
        ivImg1 = this.rootview.findViewById(R.id.iv_Image1);
        // Every slot is wired the same way: long press to start a drag, tap to edit, and a drag
        // listener so it can be a drop target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // Clipping to the outline needs API 21 or later; below that the call is skipped and the
        // slot draws unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }
        ivImg2 = this.rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }
        ivImg3 = this.rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
        ivImg4 = this.rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }
        ivImg5 = this.rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg5.setClipToOutline(true);
        }
        ivImg6 = this.rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg6.setClipToOutline(true);
        }
    }

    /**
     * Sets a drawable resource as the background image and paints color underneath it.
     */
    public void setIvBackground(int sticker,int color) {
        this.ivBackground.setImageResource(sticker);
        this.ivBackground.setBackgroundColor(color);
    }

    /**
     * Half the value goes on each of the four sides, so left plus right equals the input: 20
     * yields 10 per side, while 9 yields 4 through integer division.
     */
    public void setOuterMargin(int margin)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();

        int outer_margin = margin/2;
        params.setMargins(outer_margin,outer_margin,outer_margin,outer_margin);
        fl_Container_Fragment.setLayoutParams(params);
    }

    /**
     * Forwards one value to each of the six slots; the spacing itself comes from each view's own
     * setInnerMargin.
     */
    public void setInnerMargin(int margin)
    {
        ivImg1.setInnerMargin(margin);
        ivImg2.setInnerMargin(margin);
        ivImg3.setInnerMargin(margin);
        ivImg4.setInnerMargin(margin);
        ivImg5.setInnerMargin(margin);
        ivImg6.setInnerMargin(margin);
    }

    /**
     * Math.abs makes the angle non-negative, so -30 and 30 turn every slot the same 30 degrees,
     * each about its own pivot point.
     */
    public void setRotation(int rotation)
    {
        rotation = Math.abs(rotation);
        ivImg1.setRotation(rotation);
        ivImg2.setRotation(rotation);
        ivImg3.setRotation(rotation);
        ivImg4.setRotation(rotation);
        ivImg5.setRotation(rotation);
        ivImg6.setRotation(rotation);
    }


    /**
     * A quarter of the input becomes every slot's radius: 24 gives 6, and inputs below 4 give 0.
     */
    public  void setCorners(int corners)
    {
        int corner  = corners/4;
        ivImg1.setCORNER_RADIUS(corner);
        ivImg2.setCORNER_RADIUS(corner);
        ivImg3.setCORNER_RADIUS(corner);
        ivImg4.setCORNER_RADIUS(corner);
        ivImg5.setCORNER_RADIUS(corner);
        ivImg6.setCORNER_RADIUS(corner);
    }

    /**
     * image_uris must hold six or more entries or get throws IndexOutOfBoundsException. Each Uri
     * string is read as a file path, and Picasso scales every picture to 700 by 700.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).into(ivImg5);

        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).into(ivImg6);


        // Each view is tagged with the Uri just loaded into it, which onClick, onDrag and
        // onActivityResult later read to know what the slot shows.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));

    }

    /**
     * Each case records a slot name and that slot's tagged Uri in CollageEditingActivity's static
     * fields, then starts ImageEditActivity for a result. The names must match the strings
     * onActivityResult compares against.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_Image1 :
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri=(Uri)ivImg1.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                return;
            case R.id.iv_Image2 :
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri=(Uri)ivImg2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                return;
            case R.id.iv_Image3 :
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri=(Uri)ivImg3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                return;
            case R.id.iv_Image4 :
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri=(Uri)ivImg4.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                return;
            case R.id.iv_Image5 :
                CollageEditingActivity.SelectedImg="img5";
                CollageEditingActivity.selectedUri=(Uri)ivImg5.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                return;
            case R.id.iv_Image6 :
                CollageEditingActivity.SelectedImg="img6";
                CollageEditingActivity.selectedUri=(Uri)ivImg6.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                return;
            default:
                return;
        }
    }

    /**
     * Only RESULT_OK paired with SELECT_URI gets past these checks; anything else returns with
     * SelectedImg and isChanged untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI :

                    // A false isChanged leaves every slot as it was; only the reset below runs.
                    if (CollageEditingActivity.isChanged) {

                        // The stored name chooses the slot, e.g. "img5" writes index 4 and ivImg5.
                        // setImageURI shows the picture directly, without the 700 by 700 resize
                        // used at load. An emptied SelectedImg matches no branch on a later result
                        // without a new tap.
                        if(CollageEditingActivity.SelectedImg.equals("img1"))
                        {
                            image_uris.set(0,CollageEditingActivity.selectedUri);
                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img2"))
                        {
                            image_uris.set(1,CollageEditingActivity.selectedUri);
                            ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img3"))
                        {
                            image_uris.set(2,CollageEditingActivity.selectedUri);
                            ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img4"))
                        {
                            image_uris.set(3,CollageEditingActivity.selectedUri);
                            ivImg4.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img5"))
                        {
                            image_uris.set(4,CollageEditingActivity.selectedUri);
                            ivImg5.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }
                        else if(CollageEditingActivity.SelectedImg.equals("img6"))
                        {
                            image_uris.set(5,CollageEditingActivity.selectedUri);
                            ivImg6.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg="";
                        }

                    }
                    // Cleared whether or not a branch matched, so the flag never carries over to
                    // the next edit.
                    CollageEditingActivity.isChanged = false;
                    return;

                default:
                    return;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only ACTION_DROP does work. Returning true for all events, ACTION_DRAG_STARTED included,
        // keeps this view subscribed to the rest of the drag.
        if(event.getAction() ==DragEvent.ACTION_DROP)
        {
            ImageView view = (ImageView) v; //the view we drop onto

            // The local state is the PassObject from onLongClick, the only way to reach the source
            // slot since the clip data is empty.
            PassObject state = (PassObject) event.getLocalState();
            ImageView dragged = (ImageView) state.view; //the view used to start dragging

            // swap the images and their uri tags
            Drawable tmp = dragged.getDrawable();
            // The dragged view's drawable was saved in tmp because this line replaces it; the
            // target is then given the saved one.
            dragged.setImageDrawable(view.getDrawable());
            view.setImageDrawable(tmp);

            // The tags are exchanged along with the drawables so each slot keeps editing what it
            // shows. image_uris swaps the same two entries.
            Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(dragged.getTag()));
            // The list swap above reads both tags before they are exchanged here. Dropping a slot
            // on itself yields equal indices and tags, so nothing changes.
            Uri temp = (Uri) v.getTag();
            v.setTag(dragged.getTag());

            dragged.setTag(temp);

        }
        return true;
    }

    /**
     * Starts a drag from the long-pressed slot. Returning true consumes the long press, so the
     * slot's onClick does not also run on release.
     */
    private final class dragTouchListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            // The clip holds empty text; the source view travels only as local state, which the
            // framework passes to drag listeners in this same activity.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            v.startDrag(data,//data to be dragged
                    shadowBuilder,//drag shadow
                    new PassObject(v),//local data
                    0//flags
            );

            return true;
        }
    }

    /**
     * Holder for the source view, sent as the drag's local state and unpacked in onDrag.
     */
    class PassObject
    {
        public View view;

        PassObject(View v)
        {
            view = v;
        }

    }

}

/*
 * Shows a six-slot photo collage whose pictures come from the URI list the image picker fills, and
 * lets the host change outer spacing, inner spacing, rotation, corner rounding and background.
 * onCreateView inflates the layout, bindView finds the six image views and wires tap, long-press
 * and drop handling, then setImages loads the first six URIs with Picasso and tags each view with
 * its Uri. A tap stores the slot name and Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity; onActivityResult reads those fields back to replace that slot. Dropping one
 * slot on another swaps pictures, tags and list entries, keeping them in step.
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

public class Collage_6_5 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {
    private static final String TAG = "Collage_6_5";
    /**
     * Request code 20, passed to startActivityForResult in onClick; onActivityResult acts only on
     * a result carrying this value.
     */
    public static final int SELECT_URI = 20;
    private View rootview;
    Uri u1;
    Uri u2;
    /**
     * URIs behind the six slots in slot order, index 0 for iv_Image1 through 5 for iv_Image6.
     * bindView replaces this starting list with the picker's static list, so edits and drag swaps
     * here change that same list object.
     */
    public static ArrayList<Uri> image_uris = new ArrayList();
    /**
     * The six slots. Each one's tag is the Uri it currently shows, and onClick and onDrag read the
     * tags rather than the list.
     */
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    TouchImageView ivImg6;
    ImageView ivBackground;
    /**
     * Outer container whose margins setOuterMargin changes; there its layout params are cast to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    LinearLayout fl_Container_Fragment;



    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootview = inflater.inflate(R.layout.fragment_collage_6_5, container, false);
        // bindView must come before setImages, which writes into the view fields and the list that
        // bindView sets up.
        this.bindView();
        this.setImages();


        return this.rootview;
    }


    public  void onResume()
    {
        super.onResume();

    }

    private void bindView() {
        // Plain assignment, so afterwards image_uris and ImagePickerActivity.mSelectedImages refer
        // to one list and every later set or swap here is seen through both.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = this.rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = this.rootview.findViewById(R.id.iv_Background);
        ivImg1 = this.rootview.findViewById(R.id.iv_Image1);
        // Each slot has three roles: a long press starts a drag, a tap opens the editor, and the
        // slot also accepts drops from other slots.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // setClipToOutline exists only from API 21, so older devices skip it and the slot is drawn
        // without clipping to its outline.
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
     * Draws the given drawable resource over a solid fill of color behind the whole collage.
     */
    public void setIvBackground(int sticker,int color) {
        this.ivBackground.setImageResource(sticker);
        this.ivBackground.setBackgroundColor(color);
    }

    /**
     * Halves the margin and applies it on all four sides, so opposite edges together add up to the
     * full value: 30 gives 15 per side, and odd values round down, 7 giving 3.
     */
    public void setOuterMargin(int margin)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();

        int outer_margin = margin/2;
        params.setMargins(outer_margin,outer_margin,outer_margin,outer_margin);
        fl_Container_Fragment.setLayoutParams(params);
    }

    /**
     * Passes the same value to all six slots; how it becomes spacing is decided by
     * TouchImageView.setInnerMargin.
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
     * Negative input is made positive first, so -15 and 15 both tilt every slot 15 degrees the
     * same way, each about its own pivot point.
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
     * Divides the input by four before handing it to each slot, so 40 gives a radius of 10 and
     * anything from 0 to 3 gives 0.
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
     * Needs at least six entries in image_uris, or get throws IndexOutOfBoundsException. Each Uri
     * string is used as a plain file path, and Picasso scales the picture to 700 by 700 before
     * showing it.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).into(ivImg4);
        Picasso.with(getActivity()).load(new File(image_uris.get(4).toString())).resize(700, 700).into(ivImg5);
        Picasso.with(getActivity()).load(new File(image_uris.get(5).toString())).resize(700, 700).into(ivImg6);


        // The tags are set to the URIs just loaded so onClick, onDrag and onActivityResult can
        // find each slot's current picture.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));

    }

    /**
     * Every slot case follows one pattern: store the slot name and its tagged Uri in
     * CollageEditingActivity's static fields, then open ImageEditActivity for a result.
     * onActivityResult matches the same name strings, so the two methods must use identical names.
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
     * Acts only on RESULT_OK with request code SELECT_URI; any other outcome leaves SelectedImg
     * and isChanged as they were.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI :

                    // When isChanged is false no slot is touched and only the flag is cleared
                    // below.
                    if (CollageEditingActivity.isChanged) {

                        // SelectedImg picks the slot, e.g. "img3" updates index 2 and ivImg3. The
                        // new picture goes in through setImageURI, not Picasso, so it skips the
                        // 700 by 700 resize. With SelectedImg cleared, a later result with no new
                        // tap matches no branch.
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
                    // Reset whether or not a slot matched, so the next edit starts with the flag
                    // off.
                    CollageEditingActivity.isChanged = false;
                    return;

                default:
                    return;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only the drop is handled. Returning true for every event, including ACTION_DRAG_STARTED,
        // keeps this view receiving the rest of the drag.
        if(event.getAction() ==DragEvent.ACTION_DROP)
        {
            ImageView view = (ImageView) v; //the view we drop onto

            // The local state is the PassObject built in onLongClick, which hands back the source
            // slot directly because the ClipData carries nothing.
            PassObject state = (PassObject) event.getLocalState();
            ImageView dragged = (ImageView) state.view; //the view used to start dragging

            // swap the images and their uri tags
            Drawable tmp = dragged.getDrawable();
            // tmp keeps the dragged view's drawable because this line overwrites it; the drop
            // target then receives the kept drawable.
            dragged.setImageDrawable(view.getDrawable());
            view.setImageDrawable(tmp);

            // Tags move with the pictures so a later tap edits the image now shown. image_uris
            // swaps the same two entries.
            Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(dragged.getTag()));
            // The list swap above looks up both tags before they change here. A slot dropped on
            // itself gives equal indices and equal tags, so nothing moves.
            Uri temp = (Uri) v.getTag();
            v.setTag(dragged.getTag());

            dragged.setTag(temp);

        }
        return true;
    }


    /**
     * Long-press handler that begins a drag of the pressed slot. Returning true consumes the long
     * press, so the slot's onClick does not also run when the finger lifts.
     */
    private final class dragTouchListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            // The clip is empty text; the source is passed only through the local state object,
            // which the framework hands to drag listeners in this same activity.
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
     * Carried as the drag's local state so onDrag can reach the view the drag started from.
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

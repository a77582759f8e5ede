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

public class Collage_4_15 extends Fragment implements View.OnClickListener, View.OnDragListener, CollagePage {

    private static final String TAG = Collage_4_15.class.getSimpleName();
    LinearLayout fl_Container_Fragment;
    ImageView ivBackground;

    TouchImageView ivImg1, ivImg2,ivImg3,ivImg4;

    private View rootview;
    public static final int SELECT_URI = 20;
    Uri u1, u2;

    public static ArrayList<Uri> image_uris = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_15, container, false);


        // setImages reads image_uris and the slot fields, and bindView is what assigns them.
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void bindView() {
        // This assigns a reference, not a copy of the list.
        image_uris = ImagePickerActivity.mSelectedImages;

        fl_Container_Fragment = rootview.findViewById(R.id.fl_Container_Fragment);

        ivBackground = rootview.findViewById(R.id.iv_Background);

        // Each slot is wired three ways: a long press starts a drag, a click opens the editor, and
        // the slot also accepts drops.
        ivImg1 = rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        // View.setClipToOutline only exists from API 21 (LOLLIPOP), so older devices skip outline
        // clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }

        ivImg4 = rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg4.setClipToOutline(true);
        }

    }

    public void setIvBackground(int drawable, int color) {
        ivBackground.setImageResource(drawable);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int OuterMargin) {

        // The cast only succeeds when the container's parent is a FrameLayout, otherwise it throws
        // ClassCastException. Half of the value goes on each side, so the total gap is the full
        // value: 30 gives 15 on each side, and an odd 31 truncates to 15.
        FrameLayout.LayoutParams margin1 = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        margin1.setMargins(OuterMargin / 2, OuterMargin / 2, OuterMargin / 2, OuterMargin / 2);
        fl_Container_Fragment.setLayoutParams(margin1);

    }

    public void setInnerMargin(int InnerMargin) {
        ivImg1.setInnerMargin(InnerMargin);
        ivImg2.setInnerMargin(InnerMargin);
        ivImg3.setInnerMargin(InnerMargin);
        ivImg4.setInnerMargin(InnerMargin);

    }

    public void setRotation(int Rotation) {
        // Negative angles are made positive first, so both -20 and 20 rotate every slot by 20.
        Rotation = Math.abs(Rotation);
        ivImg1.setRotation(Rotation);
        ivImg2.setRotation(Rotation);
        ivImg3.setRotation(Rotation);
        ivImg4.setRotation(Rotation);

    }

    public void setCorners(int Corners) {
        // Integer division: a value of 40 gives a radius of 10, and 3 or less gives 0.
        Corners =Corners/4;
        ivImg1.setCORNER_RADIUS(Corners);
        ivImg2.setCORNER_RADIUS(Corners);
        ivImg3.setCORNER_RADIUS(Corners);
        ivImg4.setCORNER_RADIUS(Corners);

    }


    /**
     * The list needs at least four entries, otherwise get throws IndexOutOfBoundsException. Each
     * Uri's string form is used as a file path, and Picasso loads it scaled to 700 by 700.
     */
    private void setImages() {

        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).resize(700, 700).into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).resize(700, 700).into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).resize(700, 700).into(ivImg3);
        Picasso.with(getActivity()).load(new File(image_uris.get(3).toString())).resize(700, 700).into(ivImg4);

        // The tag records the Uri a slot currently shows. The click, result and drop handlers all
        // read it from here.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));


    }

    @Override
    public void onClick(View v) {

        // Which slot was tapped is stored as a string in a static field, because onActivityResult
        // has no other record of it once the editor returns.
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
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code with isChanged set is applied. Afterwards
        // SelectedImg is emptied and isChanged cleared, so a later result does not apply the same
        // edit again.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {

                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The edited Uri goes into the list, the slot's picture and the slot's
                            // tag at the same position, so all three stay matched.
                            image_uris.set(0, CollageEditingActivity.selectedUri);

                            ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";

                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            image_uris.set(1, CollageEditingActivity.selectedUri);

                            ivImg2.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";

                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            image_uris.set(2, CollageEditingActivity.selectedUri);

                            ivImg3.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";

                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            image_uris.set(3, CollageEditingActivity.selectedUri);

                            ivImg4.setImageURI(CollageEditingActivity.selectedUri);
                            ivImg4.setTag(CollageEditingActivity.selectedUri);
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

        // Every action returns true. That includes ACTION_DRAG_STARTED, so each slot keeps
        // receiving events and accepts the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DROP:
                //Getting the original view's Drawable
                ImageView ivPlaceCurrentImage = (ImageView) v;
                // The local state is the PassObject created in onLongClick, and it carries the
                // view that was long-pressed.
                PassObject parms = (PassObject) event.getLocalState();
                ImageView ivParent = (ImageView) parms.view;
                Drawable addedImage = ivParent.getDrawable();

                //Setting the current Place Holder Drawable with the original view's (which was being dragged) drawable
                ivParent.setImageDrawable(ivPlaceCurrentImage.getDrawable());
                ivPlaceCurrentImage.setImageDrawable(addedImage);

                //Swapping the tags so each view keeps the Uri of the image it now shows
                Collections.swap(image_uris, image_uris.indexOf(v.getTag()), image_uris.indexOf(ivParent.getTag()));
                // Continuing the example, slot 3's tag becomes A and slot 1's becomes C. Dropping
                // a slot onto itself swaps an index with itself and changes nothing.
                Uri selectedTag = (Uri) v.getTag();
                v.setTag(ivParent.getTag());
                ivParent.setTag(selectedTag);


                break;
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Wraps the dragged view so the drop handler can get its drawable and tag from the drag's
     * local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        /**
         * Starts a drag that carries the long-pressed view
         */


        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty text because the drop handler reads only the local state.
            // Returning true consumes the long press, so no click follows it.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new PassObject(view), 0);
            return true;
        }
    }
}

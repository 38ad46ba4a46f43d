/*
 * Runs a slide-based drawing editor and exports the slides as an MP4 video with FFmpeg. Three
 * static lists stay aligned by index: bitmapIDs holds each slide's bitmap, which the gallery shows
 * and the export encodes; bitmapTempIDs holds the bitmap shown faintly behind the following slide;
 * and mSlide_Array holds each slide's stored drawing paths. Adding or deleting a slide changes all
 * three lists at the same position. Selecting a slide clears the shared PaintView and pastes that
 * slide's paths back. OnDone writes bitmapIDs as numbered JPEGs and runs FFmpeg asynchronously; on
 * success the callback moves the video, deletes the temp folders and opens AnimatorFinalPage.
 */
package droid.animator.animatorvideomaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import droid.animator.animator.interfac.PaintViewCallBack;
import droid.animator.animator.interfac.ToolInterface;
import droid.animator.animator.utils.AnimatorSlide_Array;
import droid.animator.animator.utils.ZoomLayout;
import droid.animator.animator.view.CustomView;
import droid.animator.animator.view.PaintView;
import droid.video.lab.AnimatorUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity itself listens to the slide gallery only; the frame-duration gallery has its own
 * FrameDurationSelectedListener.
 */
public class AnimatorEditorActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Set to this activity in onCreate; being static, it refers to whichever editor was created
     * last.
     */
    public static Context context;
    /**
     * Position chosen in the frame-duration gallery, written by FrameDurationSelectedListener.
     */
    public static int currFrameRateSelection = 0;
    Bitmap copyBit;
    Dialog localDialog;
    Gallery framerate_gallery, gallery;
    ImageView ic_zoom, bt_add, mainImage;
    /**
     * IsErase lets OnBrush leave eraser mode once, IsNew tells onItemSelected that the selection
     * came from bt_add, and IsZoom mirrors the zoom toggle.
     */
    boolean IsErase = false, IsNew = false, IsZoom = false;
    Animation push_animation;
    /**
     * Seconds each slide stays on screen in the video; 0.2 applies until an entry in
     * frameDurations is selected, and the value is also passed to AnimatorFinalPage.
     */
    float duration_frame = 0.2f;
    ZoomLayout zoom_lay;
    float[] frameDurations;
    /**
     * ShapeName and isFill outlive each brush dialog, so reopening the dialog restores the last
     * choice; BrushDoneClickListener turns ShapeName into the PaintView's shape type.
     */
    String output_path, input_path, destination, filenm, ShapeName = "Curv", isFill = "Stroke";
    ProgressDialog progressStatus;
    AdRequest adRequest;
    private InterstitialAd iad;
    AnimatorFrameAdapter mFrameAdapter;
    public static RelativeLayout bg_layout;

    public static PaintView drawing;
    ArrayList<ToolInterface> drawpathList;
    public static ArrayList<ToolInterface> temp_drawpathList;
    /**
     * bitmapIDs, bitmapTempIDs and mSlide_Array must keep the same length and order, because one
     * position is one slide and all three are indexed with currSelection or a gallery position.
     */
    public static ArrayList<Bitmap> bitmapIDs = new ArrayList<Bitmap>();
    public static ArrayList<Bitmap> bitmapTempIDs = new ArrayList<Bitmap>();
    public static ArrayList<AnimatorSlide_Array> mSlide_Array;

    /**
     * Index of the slide being edited; ImageAdapter highlights it, and OnCopy and onItemSelected
     * read that slide's entries.
     */
    public static int currSelection = 0;
    public static ImageAdapter imageAdapter;

    /**
     * Starts loading the interstitial ad early, so iad.isLoaded() can already be true when the
     * export finishes or the user goes back. Any failure here is swallowed; the later callers wrap
     * their iad calls in their own try blocks.
     */
    private void calladds() {

        try {

            iad = new InterstitialAd(this);
            iad.setAdUnitId(getResources().getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            iad.loadAd(adRequest);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Builds the editor with one empty slide. All setup sits in one try, so an exception part way
     * through leaves the later views unwired and is only printed.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_editor);
            calladds();
            // Only the screen width is used: every canvas layer below is sized width by width, for
            // example 1080 by 1080 on a screen 1080 pixels wide.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int intHeight = displayMetrics.heightPixels;

            int intWidth = displayMetrics.widthPixels;

            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            // input_path receives the numbered JPEGs, output_path the video FFmpeg writes, and
            // destination the finished video. None may contain a space, because OnDone splits the
            // FFmpeg command on spaces.
            output_path = Environment.getExternalStorageDirectory() + "/output_temp";
            input_path = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/input";
            destination = Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.folder_name);


            mSlide_Array = new ArrayList<>();

            zoom_lay = findViewById(R.id.zoom_lay);
            ic_zoom = findViewById(R.id.ic_zoom);

            drawing = findViewById(R.id.drawing_view);

            mainImage = findViewById(R.id.mainImage);
            bg_layout = findViewById(R.id.bg_layout);

            // drawing must be looked up before initCallBack runs, because the callback is set on
            // it.
            context = this;
            initCallBack();

            // The zoom layout, drawing view, previous-slide image and background all get the same
            // square size, which matches the 1:1 aspect that the export requests.
            ViewGroup.LayoutParams zoomParams = zoom_lay.getLayoutParams();
            zoomParams.width = intWidth;
            zoomParams.height = intWidth;

            ViewGroup.LayoutParams drawingParams = drawing.getLayoutParams();
            drawingParams.width = intWidth;
            drawingParams.height = intWidth;

            ViewGroup.LayoutParams imageParams = mainImage.getLayoutParams();
            imageParams.width = intWidth;
            imageParams.height = intWidth;

            ViewGroup.LayoutParams bgParams = bg_layout.getLayoutParams();
            bgParams.width = intWidth;
            bgParams.height = intWidth;

            // mkdirs also creates missing parent folders. OnDone checks output_path again, because
            // a back press or a finished export deletes that folder.
            if (!new File(input_path).exists()) {
                new File(input_path).mkdirs();
            }
            if (!new File(output_path).exists()) {
                new File(output_path).mkdirs();
            }
            if (!new File(destination).exists()) {
                new File(destination).mkdirs();
            }

            // startBmp becomes the canvas background here and is also the first bitmap of every
            // new slide.
            bg_layout.setBackground(new BitmapDrawable(AnimatorConstant.startBmp));

            imageAdapter = new ImageAdapter(this);

            // The static lists may still hold an earlier editor's slides, so they start again
            // from one slide, like mSlide_Array above.
            bitmapIDs.clear();
            bitmapTempIDs.clear();
            bitmapIDs.add(AnimatorConstant.startBmp);
            bitmapTempIDs.add(AnimatorConstant.startBmp);

            // The first slide gets its own new path-list object; bt_add likewise creates a new
            // list for each slide it adds.
            drawpathList = new ArrayList<>();
            AnimatorSlide_Array mSlide_Array_object = new AnimatorSlide_Array();
            mSlide_Array_object.setDrawpath_List(drawpathList);
            mSlide_Array.add(mSlide_Array_object);

            gallery = findViewById(R.id.gallery);
            // With the activity as listener, setSelection calls that change the position lead to
            // onItemSelected, which reloads the canvas.
            gallery.setOnItemSelectedListener(this);
            gallery.setAdapter(imageAdapter);
            // A long press on a slide asks for confirmation and then deletes that slide from all
            // three lists.
            gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View v, final int position, long id) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            AnimatorEditorActivity.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Do you want to delete this slide?");
                    builder.setPositiveButton(getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {

                                        // One slide always exists, so the only slide is kept.
                                        if (bitmapIDs.size() == 1) {
                                            Toast.makeText(AnimatorEditorActivity.this, "The only slide can not be deleted", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // All three lists are removed at the same position to keep
                                        // them aligned. The adapter is notified after bitmapIDs
                                        // changes, because its count is bitmapIDs.size().
                                        bitmapIDs.remove(position);
                                        imageAdapter.notifyDataSetChanged();

                                        bitmapTempIDs.remove(position);

                                        mSlide_Array.remove(position);

                                        // After a deletion the selection moves to the slide before
                                        // the removed one, or to the new first slide.
                                        if (position <= 1) {
                                            gallery.setSelection(0);
                                        } else {
                                            gallery.setSelection(position - 1);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                    // Returning true marks the long press as handled.
                    return true;
                }
            });

            bt_add = findViewById(R.id.bt_add);

            bt_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        v.startAnimation(push_animation);

                        // IsNew must be set before setSelection, so that onItemSelected takes the
                        // new-slide branch, which clears the canvas and shows the previous slide
                        // faintly.
                        IsNew = true;
                        // A new slide starts with startBmp in both bitmap lists, the same bitmap
                        // the first slide gets in onCreate.
                        bitmapIDs.add(AnimatorConstant.startBmp);
                        bitmapTempIDs
                                .add(AnimatorConstant.startBmp);
                        imageAdapter.notifyDataSetChanged();
                        gallery.setSelection(bitmapIDs.size() - 1);

                        // The new slide's path list is appended after setSelection. The new-slide
                        // branch of onItemSelected never reads mSlide_Array, so it does not depend
                        // on this entry already existing.
                        drawpathList = new ArrayList<>();

                        AnimatorSlide_Array mSlide_Array_object = new AnimatorSlide_Array();
                        mSlide_Array_object.setDrawpath_List(drawpathList);
                        mSlide_Array.add(mSlide_Array_object);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Seconds per slide offered in the frame-duration gallery; the listener copies the
            // chosen entry into duration_frame by position.
            frameDurations = new float[]{0.5f, 0.6f, 1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 5f};

            framerate_gallery = findViewById(R.id.framerate_gallery);
            mFrameAdapter = new AnimatorFrameAdapter(getApplicationContext(), frameDurations);
            framerate_gallery.setAdapter(mFrameAdapter);
            framerate_gallery.setOnItemSelectedListener(new FrameDurationSelectedListener());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles PaintView zoom. While zoom is on, the button gets a translucent white background
     * (alpha 0x99, about 60%) and the pressed icon.
     */
    public void OnZoom(View v) {
        v.startAnimation(push_animation);
        if (IsZoom) {
            v.setBackgroundColor(Color.TRANSPARENT);
            ic_zoom.setImageResource(R.drawable.zoom_unpresed);
            drawing.setZoom(false);
            IsZoom = false;
        } else {
            v.setBackgroundColor(Color.parseColor("#99ffffff"));
            ic_zoom.setImageResource(R.drawable.zoom_presed);
            drawing.setZoom(true);
            IsZoom = true;
        }
    }

    /**
     * Shows or hides the frame-duration gallery. Only GONE counts as hidden, so a gallery that is
     * INVISIBLE gets switched to GONE.
     */
    public void OnFrameRate(View v) {

        try {

            v.startAnimation(push_animation);

            if (framerate_gallery.getVisibility() == View.GONE) {
                framerate_gallery.setVisibility(View.VISIBLE);
            } else {
                framerate_gallery.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 in memory, then writes it to
     * input_path/file_name. An existing file with that name is overwritten, because
     * FileOutputStream truncates it. Returns the file's path, or null when any step throws, for
     * example a null bitmap or a missing folder.
     */
    public String saveImg(Bitmap mBitmap, String file_name) {

        try {
            ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    mByteArrayOutputStream);

            File temp = new File(input_path, file_name);
            temp.createNewFile();
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(mByteArrayOutputStream.toByteArray());
            fos.close();

            return temp.getPath();

        } catch (Exception ioe) {
            ioe.toString();
            return null;
        }
    }

    /**
     * Gives the PaintView a callback whose two handlers do nothing, so touches and finished
     * strokes trigger no action in this activity.
     */
    private void initCallBack() {

        drawing.setCallBack(new MyPaintViewCallBack());
    }

    class MyPaintViewCallBack implements PaintViewCallBack {

        @Override
        public void onTouchDown() {

        }

        @Override
        public void onHasDraw() {

        }
    }

    /**
     * Switches the PaintView to painter type 2 with eraser size 15. It also sets IsErase, so the
     * next OnBrush goes back to painter type 1 with a stroke style.
     */
    public void OnErase(View v) {
        try {

            v.startAnimation(push_animation);
            IsErase = true;
            drawing.setCurrentPainterType(2);
            drawing.setEraserSize(15);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the brush dialog. Eraser mode is left before the dialog is built, so pen drawing comes
     * back even if the dialog is then cancelled.
     */
    public void OnBrush(View v) {
        try {

            v.startAnimation(push_animation);
            if (IsErase) {
                drawing.setPenStyle(Paint.Style.STROKE);
                drawing.setCurrentPainterType(1);
                IsErase = false;
            }

            localDialog = new Dialog(AnimatorEditorActivity.this);
            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            localDialog.setContentView(R.layout.select_brush_dialog);
            localDialog.setCancelable(true);

            localDialog.show();

            // The preview view inside the dialog; each listener below receives it, so the preview
            // follows every choice.
            final CustomView canvas = localDialog.findViewById(R.id.canvas);

            SeekBar seek_stoke = localDialog
                    .findViewById(R.id.seek_stroke);

            RadioGroup radioPaintType = localDialog.findViewById(R.id.radioPaintType);

            RadioButton curv = localDialog.findViewById(R.id.RDBShapCurv);
            RadioButton square = localDialog.findViewById(R.id.RDBShapSquare);
            RadioButton rect = localDialog.findViewById(R.id.RDBShapRect);
            RadioButton circle = localDialog.findViewById(R.id.RDBShapCircle);
            RadioButton oval = localDialog.findViewById(R.id.RDBShapOval);
            RadioButton star = localDialog.findViewById(R.id.RDBShapStar);
            RadioButton line = localDialog.findViewById(R.id.RDBShapLine);

            // Radio buttons are checked from ShapeName before any listener is attached, so
            // restoring the previous choice does not fire ShapeCheckedChangeListener.
            if (ShapeName.equalsIgnoreCase("Square")) {

                square.setChecked(true);
                CustomView.ShapeName = "Square";

            } else if (ShapeName.equalsIgnoreCase("Rectangle")) {
                rect.setChecked(true);
                CustomView.ShapeName = "Rectangle";
            } else if (ShapeName.equalsIgnoreCase("Circle")) {
                circle.setChecked(true);
                CustomView.ShapeName = "Circle";
            } else if (ShapeName.equalsIgnoreCase("Oval")) {
                oval.setChecked(true);
                CustomView.ShapeName = "Oval";
            } else if (ShapeName.equalsIgnoreCase("Line")) {
                drawing.setPenStyle(Paint.Style.STROKE);
                line.setChecked(true);
                CustomView.ShapeName = "Line";
            } else if (ShapeName.equalsIgnoreCase("Curv")) {
                curv.setChecked(true);
                CustomView.ShapeName = "Curv";
            } else if (ShapeName.equalsIgnoreCase("Star")) {
                star.setChecked(true);
                CustomView.ShapeName = "Star";
            }

            RadioButton rdoBtn_Stroke = localDialog.findViewById(R.id.radioStroke);
            RadioButton rdoBtn_Fill = localDialog.findViewById(R.id.radioFill);

            // isFill is compared only with "Stroke"; any other value restores the fill button and
            // a filled preview.
            if (isFill.equalsIgnoreCase("Stroke")) {
                rdoBtn_Stroke.setChecked(true);
                canvas.SetFill(false);

            } else {
                rdoBtn_Fill.setChecked(true);
                canvas.SetFill(true);
            }

            radioPaintType.setOnCheckedChangeListener(new PaintTypeCheckedChangeListener(canvas));

            RadioGroup radioShapGroup = localDialog.findViewById(R.id.shapRadioGroup);

            radioShapGroup.setOnCheckedChangeListener(new ShapeCheckedChangeListener(canvas));

            ImageView bt_done = localDialog.findViewById(R.id.bt_done);

            // Shape choices reach the PaintView only through the done button, whereas stroke or
            // fill and the stroke width are applied at once by their own listeners.
            bt_done.setOnClickListener(new BrushDoneClickListener());

            seek_stoke.setOnSeekBarChangeListener(new StrokeSeekBarChangeListener(canvas));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps what the current slide's getDrawpath_List returns in AnimatorConstant.mCopyStack for
     * OnPaste. If currSelection is out of range, the exception is only printed.
     */
    public void OnCopy(View v) {

        try {

            v.startAnimation(push_animation);

            AnimatorConstant.mCopyStack = mSlide_Array.get(currSelection).getDrawpath_List();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnUndo(View v) {
        v.startAnimation(push_animation);
        drawing.undo();
    }

    public void OnRedo(View v) {
        v.startAnimation(push_animation);
        drawing.redo();
    }

    public void OnColor(View v) {

        v.startAnimation(push_animation);
        Open_ColorPicker();
    }

    /**
     * Asks before clearing. Only YES clears the PaintView, through ClearCanvasClickListener; the
     * slide's entry in mSlide_Array is not touched here.
     */
    public void OnClear(View v) {
        try {

            v.startAnimation(push_animation);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            alertDialogBuilder.setTitle("Clear Canvas....");

            alertDialogBuilder.setMessage("Do you want to Clear Canvas?");

            alertDialogBuilder.setPositiveButton("YES", new ClearCanvasClickListener());

            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Pastes the copied path list onto the current canvas; while mCopyStack is null, only a toast
     * is shown.
     */
    public void OnPaste(View v) {
        try {
            v.startAnimation(push_animation);
            if (AnimatorConstant.mCopyStack != null) {
                drawing.paste(AnimatorConstant.mCopyStack);

            } else {
                Toast.makeText(getApplicationContext(),
                        "First copy any slide",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports all slides. A progress dialog with a custom layout stays up until the FFmpeg success
     * callback dismisses it.
     */
    public void OnDone(View v) {
        try {

            v.startAnimation(push_animation);
            progressStatus = new ProgressDialog(this, R.style.TransparentBackground);
            progressStatus.show();
            progressStatus.setContentView(R.layout.progressdialog);

            // The name is the current time in milliseconds plus .mp4, so each export gets a new
            // file name unless two exports start in the same millisecond.
            filenm = String.valueOf(Calendar.getInstance().getTimeInMillis())
                    + ".mp4";

            for (int j = 0; j < bitmapIDs.size(); j++) {

                // File names follow gallery order and match the %d.jpg pattern with -start_number
                // 0 below: with three slides, FFmpeg reads 0.jpg, 1.jpg and 2.jpg.
                saveImg(bitmapIDs.get(j), j + ".jpg");

            }

            if (!new File(output_path).exists()) {
                new File(output_path).mkdirs();
            }

            // With duration_frame 0.5, the option reads -framerate 1/0.5, so each image lasts half
            // a second and three slides give about 1.5 seconds of video.
            String inputPattern = input_path + "/%d.jpg";
            String outputFile = output_path + "/" + filenm;

            // Numbered frames are shown for duration_frame seconds each, encoded into the one
            // output that the options before it apply to.
            String commands = "-framerate 1/" + duration_frame + " -start_number 0 -i " + inputPattern + " -c:a copy -strict experimental -vf curves=vintage -s 480x480 -aspect 1:1 -ab 48000 -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 " + outputFile;

            // Splitting on single spaces turns the string into FFmpeg arguments, which is why no
            // path may contain a space. The list holds a single command, which is run as index 0.
            String[] commandArgs = commands.split(" ");
            ArrayList<String[]> commandsList = new ArrayList<String[]>();
            commandsList.add(commandArgs);

            execFFmpegBinary(0, commandsList, outputFile);

        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Opens a flower-wheel colour picker that starts at white. Only the ok button changes the pen
     * colour; the live selection listener and the cancel button do nothing.
     */
    public void Open_ColorPicker() {

        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor,
                                        Integer[] allColors) {
                        drawing.setPenColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder stringBuilder = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (stringBuilder == null)
                                    stringBuilder = new StringBuilder("Color List:");
                                stringBuilder.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }

                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    /**
     * commandIndex selects which command array in commandList is run. Each element must be a
     * String[], because it is cast without a check.
     */
    public void execFFmpegBinary(final int commandIndex, final ArrayList<?> commandList, final String outputPath) {
        try {

            // Runs FFmpeg off the UI thread. apply is called later with the return code: 0 means
            // success, 255 means cancelled, and any other code only logs a failure.
            FFmpeg.executeAsync((String[]) commandList.get(commandIndex), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {

                    if (returnCode == 0) {

                        try {
                            // The success steps run only while the progress dialog is still
                            // showing. Setting the dialog to null afterwards means a second
                            // success callback would skip them.
                            if (progressStatus != null
                                    && progressStatus.isShowing()) {

                                progressStatus.dismiss();
                                progressStatus = null;
                                // The video is moved into destination before output_path is
                                // deleted, and the input JPEGs are removed only after encoding has
                                // succeeded.
                                moveFile(output_path, filenm, destination);
                                AnimatorUtil.deleteDir(new File(output_path));
                                RefreshGallery(output_path);

                                AnimatorUtil.deleteDir(new File(input_path));
                                RefreshGallery(input_path);

                                // The final page receives the moved file's full path and the
                                // seconds per slide as a float.
                                Intent mIntent = new Intent(AnimatorEditorActivity.this,
                                        AnimatorFinalPage.class);

                                mIntent.putExtra("KEY_LINK_VIDEO",
                                        destination + "/" + filenm);
                                mIntent.putExtra("KEY_DURATION", duration_frame);

                                startActivity(mIntent);
                                finish();

                                try {

                                    // The ad is tried after finish; a null iad or an ad error is
                                    // caught here, so it cannot stop the callback.
                                    if (iad.isLoaded()) {
                                        iad.show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                    } else if (returnCode == 255) {
                        Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                    } else {
                        Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap. A view that has not been measured is measured with
     * WRAP_CONTENT and laid out at 0,0 first; a view that has been measured keeps its current
     * bounds and size. A zero width or height makes createBitmap throw, which is caught, so null
     * is returned.
     */
    public static Bitmap loadBitmapFromView(View view) {
        try {

            int height = view.getMeasuredHeight();
            if (height <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                        view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                view.layout(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight());
                view.draw(c);
                return bitmap;
            } else {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                view.layout(view.getLeft(), view.getTop(), view.getRight(),
                        view.getBottom());
                view.draw(c);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switches the canvas to the selected slide. Both branches update currSelection first and
     * notify the adapter, so the yellow highlight moves.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        try {

            if (IsNew) {

                // New slide: the canvas is cleared rather than filled from mSlide_Array.
                // currSelection is at least 1 here, because one slide always exists before bt_add,
                // so currSelection - 1 is a valid index.
                drawing.clearAll(true);
                drawing.resetState();

                currSelection = gallery.getSelectedItemPosition();
                imageAdapter.notifyDataSetChanged();
                IsNew = false;

                mainImage.setImageBitmap(bitmapTempIDs.get(currSelection - 1));
                mainImage.setVisibility(View.VISIBLE);
                // ImageView.setAlpha(int) takes 0 to 255, so 100 shows the previous slide at about
                // 39% opacity.
                mainImage.setAlpha(100);

            } else {

                currSelection = gallery.getSelectedItemPosition();
                imageAdapter.notifyDataSetChanged();

                // Existing slide: the canvas is cleared and that slide's stored paths are pasted
                // back; an empty list leaves a blank canvas.
                if (mSlide_Array.size() > 0) {

                    drawing.clearAll(true);
                    drawing.resetState();

                    ArrayList<ToolInterface> storedPaths = mSlide_Array.get(currSelection).getDrawpath_List();

                    if (storedPaths.size() > 0) {
                        drawing.paste(storedPaths);
                    }

                }

                // Slide 0 has no previous slide, so the faint image is hidden; slide 2, for
                // example, shows entry 1 of bitmapTempIDs behind it.
                if (currSelection != 0) {

                    mainImage.setVisibility(View.VISIBLE);
                    mainImage.setImageBitmap(bitmapTempIDs.get(currSelection - 1));
                    mainImage.setAlpha(100);

                } else {
                    mainImage.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Returns a content URI from FileProvider on API 24 and above, or a plain file URI below that;
     * a NullPointerException during this leaves the result null.
     */
    public Uri getFileallUri(String pkgName, File file) {

        Uri photoURI = null;

        try {

            /**
             * Authority should match with the provider in manifests file.
             */
            if (Build.VERSION.SDK_INT >= 24) {

                photoURI = FileProvider.getUriForFile(this, pkgName + ".provider", file);

            } else {
                photoURI = Uri.fromFile(file);
            }
        } catch (NullPointerException obj) {
        }
        return photoURI;

    }

    /**
     * Asks the media scanner to re-read a path after files there were written or deleted. Below
     * KITKAT the mount broadcast is sent instead, and getFileallUri then always gives a file URI,
     * because those versions are all below 24.
     */
    public void RefreshGallery(String path) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scanner reads file URIs only, not the provider's content URIs.
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, getFileallUri(getPackageName(), new File(path))));

        }

    }

    /**
     * Moves inputPath/inputFile into outputPath by copying and then deleting the source, creating
     * outputPath if needed. A missing source returns quietly; if the target cannot be opened, the
     * input stream is closed and the source is kept.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // open input and output streams
            in = new FileInputStream(inputPath + "/" + inputFile);
            try {
                out = new FileOutputStream(outputPath + "/" + inputFile);
            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
                in.close();
                return;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                in.close();
                return;
            }

        } catch (FileNotFoundException e) {
            return;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return;
        }

        try {

            // Copies 1024 bytes at a time until read returns -1 at the end of the file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            try {
                // The source is deleted only after the output has been flushed and closed without
                // error, so a failed write leaves the original file in place.
                out.flush();
                out.close();

                // delete the original file
                new File(inputPath + "/" + inputFile).delete();

            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }

        } catch (Exception e) {
            // copy failures are ignored, once both streams are closed
            try {
                in.close();
                out.close();
            } catch (Exception closeError) {
                Log.e("tag", closeError.getMessage());
            }
        }

    }

    /**
     * Empties the static slide lists and the copied paths, resets currSelection, deletes the temp
     * video folder and finishes. If any of these cleanup steps throws, the method returns before
     * the ad is tried.
     */
    @Override
    public void onBackPressed() {

        try {

            if (bitmapIDs != null) {
                // removeAll with the list itself as argument removes every element, leaving the
                // same list object empty.
                bitmapIDs.removeAll(bitmapIDs);
            }
            if (bitmapTempIDs != null) {
                bitmapTempIDs.removeAll(bitmapTempIDs);
            }

            currSelection = 0;

            if (mSlide_Array != null) {
                mSlide_Array.removeAll(mSlide_Array);
            }

            if (AnimatorConstant.mCopyStack != null) {
                AnimatorConstant.mCopyStack.removeAll(AnimatorConstant.mCopyStack);
            }

            // The temp folder that onCreate creates and FFmpeg writes into.
            AnimatorUtil.deleteDir(new File(output_path));
            RefreshGallery(output_path);
            finish();

        } catch (Exception e) {
            e.toString();
            return;
        }

        try {

            if (iad.isLoaded()) {
                iad.show();
            }

        } catch (Exception e) {
            // ad display failures are ignored
        }
    }



    /**
     * Kept as the view's tag, so a reused gallery item finds its ImageView without another
     * findViewById.
     */
    static class ViewHolder {
        ImageView imgCheck;
    }

    /**
     * Feeds the slide gallery from bitmapIDs. Item ids are plain positions, so they shift after a
     * slide is deleted.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context context;
        private int itemBackground;

        public ImageAdapter(Context c) {

            try {

                context = c;
                // Reads the first attribute of the MyGallery styleable, with 0 when it is unset;
                // recycle releases the TypedArray.
                TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
                itemBackground = a.getResourceId(0, 0);
                a.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return bitmapIDs.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmapIDs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder localViewHolder = null;

            // A view is inflated, and given its slide bitmap, only when no view is passed in for
            // reuse; if inflation fails, null is returned.
            if (view == null) {

                localViewHolder = new ViewHolder();

                try {

                    view = getLayoutInflater().inflate(R.layout.gallery_item, null);
                    localViewHolder.imgCheck = view
                            .findViewById(R.id.imgGalleryItem);
                    view.setTag(localViewHolder);

                    localViewHolder.imgCheck.setImageBitmap(bitmapIDs.get(i));

                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }

            }

            // The highlight is set on every call, for new and reused views alike, so
            // notifyDataSetChanged after a change of currSelection colours only the current slide
            // yellow.
            if (AnimatorEditorActivity.currSelection == i) {
                ((ViewHolder) view.getTag()).imgCheck.setBackgroundColor(Color.YELLOW);

            } else {
                ((ViewHolder) view.getTag()).imgCheck.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }
    }

    /**
     * Clears the PaintView and resets its state, the same pair of calls onItemSelected makes
     * before it loads a slide.
     */
    class ClearCanvasClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int arg1) {

            drawing.clearAll(true);
            drawing.resetState();

        }
    }

    /**
     * Links the brush dialog's seek bar to both the PaintView pen size and the preview stroke.
     */
    class StrokeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        private final CustomView canvas;

        StrokeSeekBarChangeListener(CustomView customView) {

            canvas = customView;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Values below 5 are ignored: moving the bar to 3, for example, changes nothing, and
            // the last size of 5 or more stays in effect.
            if (progress >= 5) {

                drawing.setPenSize(progress);
                canvas.SetStroke(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    class BrushDoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (ShapeName.equalsIgnoreCase("Square")) {
                drawing.setCurrentShapType(6);

            } else if (ShapeName.equalsIgnoreCase("Rectangle")) {
                drawing.setCurrentShapType(3);
            } else if (ShapeName.equalsIgnoreCase("Circle")) {
                drawing.setCurrentShapType(4);
            } else if (ShapeName.equalsIgnoreCase("Oval")) {
                drawing.setCurrentShapType(5);
            } else if (ShapeName.equalsIgnoreCase("Line")) {
                drawing.setPenStyle(Paint.Style.STROKE);
                drawing.setCurrentShapType(2);
            } else if (ShapeName.equalsIgnoreCase("Curv")) {
                drawing.setCurrentShapType(1);

            } else {
                drawing.setCurrentShapType(7);
            }

            localDialog.dismiss();

        }

    }

    /**
     * Records the chosen shape in ShapeName and in the preview only. Each id matches at most one
     * of the separate if statements, so together they act as one chain.
     */
    class ShapeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        private final CustomView canvas;

        ShapeCheckedChangeListener(CustomView customView) {

            canvas = customView;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.RDBShapCurv) {
                ShapeName = "Curv";
                canvas.SetShape("Curv");

            }

            if (checkedId == R.id.RDBShapSquare) {
                ShapeName = "Square";
                canvas.SetShape("Square");

            }

            if (checkedId == R.id.RDBShapRect) {
                ShapeName = "Rectangle";
                canvas.SetShape("Rectangle");
            }
            if (checkedId == R.id.RDBShapCircle) {
                ShapeName = "Circle";
                canvas.SetShape("Circle");
            }

            if (checkedId == R.id.RDBShapOval) {
                ShapeName = "Oval";
                canvas.SetShape("Oval");
            }

            if (checkedId == R.id.RDBShapStar) {
                ShapeName = "Star";
                canvas.SetShape("Star");
            }
            if (checkedId == R.id.RDBShapLine) {
                ShapeName = "Line";
                canvas.SetShape("Line");
            }

        }

    }

    /**
     * Unlike the shape group, this applies stroke or fill to the PaintView at once and also
     * records the choice in isFill for the next dialog.
     */
    class PaintTypeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        private final CustomView canvas;

        PaintTypeCheckedChangeListener(CustomView customView) {

            canvas = customView;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.radioStroke) {

                try {
                    isFill = "Stroke";

                    canvas.SetFill(false);
                    drawing.setPenStyle(Paint.Style.STROKE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }

            if (checkedId == R.id.radioFill) {

                isFill = "Fill";
                canvas.SetFill(true);
                drawing.setPenStyle(Paint.Style.FILL);

            }

        }

    }

    /**
     * Stores the chosen seconds-per-frame from frameDurations by position. OnDone reads it when
     * building the FFmpeg frame rate.
     */
    class FrameDurationSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Position 3, for example, sets duration_frame to 1.5 seconds per slide; the adapter is
         * notified so its items redraw.
         */
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
            try {

                currFrameRateSelection = framerate_gallery.getSelectedItemPosition();
                duration_frame = frameDurations[position];

                mFrameAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
}

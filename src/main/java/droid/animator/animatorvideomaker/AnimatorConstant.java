package droid.animator.animatorvideomaker;

import android.graphics.Bitmap;

import droid.animator.animator.interfac.ToolInterface;

import java.util.ArrayList;

/**
 * State handed between screens: the editor's background picture, and the strokes of the slide
 * last copied.
 */
public class AnimatorConstant {

    public static Bitmap startBmp;
    public static ArrayList<ToolInterface> mCopyStack;
}

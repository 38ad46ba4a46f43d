package droid.animator.animator.utils;

import droid.animator.animator.interfac.ToolInterface;

import java.util.ArrayList;

/**
 * One slide of the editor: the strokes drawn on it.
 */
public class AnimatorSlide_Array {

    private ArrayList<ToolInterface> drawpath_List = new ArrayList<>();

    public ArrayList<ToolInterface> getDrawpath_List() {
        return drawpath_List;
    }

    public void setDrawpath_List(ArrayList<ToolInterface> drawpath_List) {
        this.drawpath_List = drawpath_List;
    }
}

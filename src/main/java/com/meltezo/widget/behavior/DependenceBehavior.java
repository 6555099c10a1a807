/*
 * Makes a CoordinatorLayout child follow one sibling, chosen by a resource id from XML attributes,
 * by repositioning the child each time that sibling changes. The orientation attribute picks
 * between two groups of placement rules, and relativeTo picks which edge of the sibling the child
 * snaps to. On the axis that a rule leaves free, the child keeps the distance it had from the
 * sibling when first aligned, recorded once in the offset field.
 */
package com.meltezo.widget.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.meltezo.widget.R;

/**
 * CoordinatorLayout跟随行为
 * <p>
 * Note: 目前仅对x轴和y轴跟随移动
 */
public class DependenceBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Id of the sibling to follow; -1 when the attribute is missing.
     */
    private int dependenceId;
    /**
     * Defaults to 3; values 3 and 4 take the vertical branch, any other value the horizontal one.
     */
    private int orientation;
    /**
     * 1-8: 对齐到目标的某一边，9: 只保持y轴偏移
     */
    private int relativeTo;

    /**
     * 与目标偏移量
     */
    private int offset = Integer.MIN_VALUE;

    public DependenceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DependenceBehavior);
        dependenceId = typedArray.getResourceId(R.styleable.DependenceBehavior_dependence_id, -1);
        orientation = typedArray.getInt(R.styleable.DependenceBehavior_dependence_scroll_orientation, 3);
        relativeTo = typedArray.getInt(R.styleable.DependenceBehavior_relative_to_dependence, 1);
        typedArray.recycle();

    }

    /**
     * Keeps the child at a fixed x distance from the dependency, measured on the first call while
     * offset still holds Integer.MIN_VALUE; e.g. child x=50 and dependency x=20 fix offset 30, so
     * a later dependency x of 100 puts the child at 130.
     */
    private void alignX(View child, View dependency) {
        if (offset == Integer.MIN_VALUE) {
            offset = (int) (child.getX() - dependency.getX());
        }
        child.setX(dependency.getX() + offset);
    }

    /**
     * Mirror of alignX on the y axis, using the same offset field.
     */
    private void alignY(View child, View dependency) {
        if (offset == Integer.MIN_VALUE) {
            offset = (int) (child.getY() - dependency.getY());
        }
        child.setY(dependency.getY() + offset);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the sibling whose id matches dependenceId drives this child.
        return dependenceId == dependency.getId();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Any other dependency gets the default handling.
        if (dependency.getId() != dependenceId) {
            return super.onDependentViewChanged(parent, child, dependency);
        }
        // 3、4 为竖直方向
        if (orientation != 4 && orientation != 3) {
            // Horizontal branch: 1, 2, 5 and 6 set only x (left of, right of, left edges aligned,
            // right edges aligned) and leave y alone; 3, 4, 7 and 8 set y (above, below, tops
            // aligned, bottoms aligned) and hold the x offset.
            switch (relativeTo) {
                case 1:
                    child.setX(dependency.getX() - child.getWidth());
                    return true;
                case 2:
                    child.setX(dependency.getX() + dependency.getWidth());
                    return true;
                case 5:
                    child.setX(dependency.getX());
                    return true;
                case 6:
                    // Aligns right edges; e.g. child width 40, dependency x 100 and width 60 give
                    // x = 100 - (40 - 60) = 120, so both right edges sit at 160.
                    child.setX(dependency.getX() - (child.getWidth() - dependency.getWidth()));
                    return true;
                case 3:
                    child.setY(dependency.getY() - child.getHeight());
                    alignX(child, dependency);
                    return true;
                case 4:
                    child.setY(dependency.getY() + dependency.getHeight());
                    alignX(child, dependency);
                    return true;
                case 7:
                    child.setY(dependency.getY());
                    alignX(child, dependency);
                    return true;
                case 8:
                    child.setY(dependency.getY() - (child.getHeight() - dependency.getHeight()));
                    alignX(child, dependency);
                    return true;
                // Sets no edge; only the y offset is held, through the alignY call after the
                // switch.
                case 9:
                    break;
                default:
                    // Unknown values move nothing but still report a change.
                    return true;
            }
            alignY(child, dependency);
        } else {
            // Vertical branch: 1, 2, 5 and 6 set x and then hold the y offset; 3, 4, 7 and 8 set
            // only y; 9 holds just the y offset.
            switch (relativeTo) {
                case 1:
                    child.setX(dependency.getX() - child.getWidth());
                    break;
                case 2:
                    child.setX(dependency.getX() + dependency.getWidth());
                    break;
                case 5:
                    child.setX(dependency.getX());
                    break;
                case 6:
                    child.setX(dependency.getX() - (child.getWidth() - dependency.getWidth()));
                    break;
                case 3:
                    child.setY(dependency.getY() - child.getHeight());
                    return true;
                case 4:
                    child.setY(dependency.getY() + dependency.getHeight());
                    return true;
                case 7:
                    child.setY(dependency.getY());
                    return true;
                case 8:
                    child.setY(dependency.getY() - (child.getHeight() - dependency.getHeight()));
                    return true;
                case 9:
                    break;
                default:
                    return true;
            }
            alignY(child, dependency);
        }
        return true;
    }
}

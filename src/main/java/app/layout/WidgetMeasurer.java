/*
 * Measures the Android view behind a constraint-solver Widget and writes size, baseline and a
 * re-solve flag into a MeasureRequest. measure reads the stored parent measure specs and paddings,
 * so they must be set before it is called. It turns each axis's behavior into a child MeasureSpec
 * and returns the cached sizes when the widget's last specs and sizes still match. Otherwise it
 * measures the view, clamps the result to the widget's min and max, and optionally applies the
 * dimension ratio. If either value changed, it measures again with exact specs.
 */
package app.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.core.widgets.Optimizer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.SharedValues;

import enums.EnumOrdinals;

import measuring.MeasureRequest;

import solver.Anchor;
import solver.VirtualWidget;
import solver.Widget;
import solver.WidgetContainer;

public final class WidgetMeasurer {
    public final ConstraintLayout layout;
    public final ConstraintLayout root;
    public int heightMeasureSpec;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int widthMeasureSpec;

    public WidgetMeasurer(ConstraintLayout layout, ConstraintLayout root) {
        this.layout = layout;
        this.root = root;
    }

    /**
     * Tells whether a size measured under spec1 still holds under spec2. Identical specs always
     * match; otherwise spec2 must be EXACTLY, spec1 must be AT_MOST or UNSPECIFIED, and size must
     * equal spec2's size. Example: spec1 AT_MOST 500 and spec2 EXACTLY 300 give true for size 300
     * and false for size 280.
     */
    public static boolean isSpecMatching(int spec1, int spec2, int size) {
        if (spec1 == spec2) {
            return true;
        }
        int spec1Mode = View.MeasureSpec.getMode(spec1);
        int spec2Mode = View.MeasureSpec.getMode(spec2);
        int spec2Size = View.MeasureSpec.getSize(spec2);
        return spec2Mode == View.MeasureSpec.EXACTLY && (spec1Mode == View.MeasureSpec.AT_MOST || spec1Mode == View.MeasureSpec.UNSPECIFIED) && size == spec2Size;
    }

    public final void measure(Widget widget, MeasureRequest request) {
        int horizontalMargin;
        int verticalMargin;
        if (widget == null) {
            return;
        }

        Anchor leftAnchor = widget.leftAnchor;
        Anchor rightAnchor = widget.rightAnchor;
        // A GONE widget reports zero size and baseline; a widget with no parent returns with the
        // request unchanged.
        if (widget.visibility == View.GONE) {
            request.measuredWidth = 0;
            request.measuredHeight = 0;
            request.measuredBaseline = 0;
            return;
        } else if (widget.parent == null) {
            return;
        }

        SharedValues measure = ConstraintLayout.getSharedValues();
        int horizontalBehavior = request.horizontalBehavior;
        int verticalBehavior = request.verticalBehavior;
        int horizontalDimension = request.horizontalDimension;
        int verticalDimension = request.verticalDimension;

        // getChildMeasureSpec subtracts these totals from the parent spec; for example, parent
        // EXACTLY 1000 with 16+16 padding gives a MATCH_PARENT child EXACTLY 968.
        int heightPadding = this.paddingTop + this.paddingBottom;
        int widthPadding = this.paddingLeft + this.paddingRight;
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        View child = widget.view;
        // Both switches use the ordinal from EnumOrdinals, not the raw behavior. Case 0 fixes the
        // child at the requested dimension, case 1 wraps content within the parent spec, case 3
        // fills the parent minus padding and margins, and other values give a zero spec.
        switch (EnumOrdinals.ordinal(horizontalBehavior)) {
            case 1:
                childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthMeasureSpec, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case 2:
                // Case 2 starts as wrap content. Under strategy 1 or 2 it switches to the widget's
                // current width as an EXACTLY spec, unless strategy is 1, matchWidthMode is 1, the
                // view's height differs from the widget's, and the widget is not resolved
                // horizontally.
                childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthMeasureSpec, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                boolean hasAspectRatio = widget.matchWidthMode == 1;
                if (request.measureStrategy == 1 || request.measureStrategy == 2) {
                    boolean hasHeightMeasure =
                            child.getMeasuredHeight() == widget.getHeight();
                    if (request.measureStrategy != 2
                            && hasAspectRatio
                            && (!hasAspectRatio || !hasHeightMeasure)
                            && !widget.isResolvedHorizontally()) {
                        break;
                    }
                    childWidthMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(widget.getWidth(), View.MeasureSpec.EXACTLY);
                    break;
                }
                break;
            case 3:
                // The margins of both horizontal anchors are added to the padding, so the filled
                // width excludes them; a null anchor counts as zero.
                if (rightAnchor != null) {
                    horizontalMargin = rightAnchor.margin;
                } else {
                    horizontalMargin = 0;
                }
                if (leftAnchor != null) {
                    horizontalMargin = horizontalMargin + leftAnchor.margin;
                }
                childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthMeasureSpec, widthPadding + horizontalMargin, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 0:
                childWidthMeasureSpec =
                        View.MeasureSpec.makeMeasureSpec(horizontalDimension, View.MeasureSpec.EXACTLY);
                break;
            default:
                childWidthMeasureSpec = 0;
                break;
        }

        switch (EnumOrdinals.ordinal(verticalBehavior)) {
            case 1:
                childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightMeasureSpec, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case 2:
                // This follows the width rule with the axes swapped: wrap is kept only for
                // strategy 1 with matchHeightMode 1, a width mismatch and no vertical resolution.
                childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightMeasureSpec, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                boolean hasVerticalRatio = widget.matchHeightMode == 1;
                if (request.measureStrategy == 1 || request.measureStrategy == 2) {
                    boolean hasWidthMeasure = child.getMeasuredWidth() == widget.getWidth();
                    if (request.measureStrategy != 2
                            && hasVerticalRatio
                            && (!hasVerticalRatio || !hasWidthMeasure)
                            && !widget.isResolvedVertically()) {
                        break;
                    }
                    childHeightMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(widget.getHeight(), View.MeasureSpec.EXACTLY);
                    break;
                }
                break;
            case 3:
                if (rightAnchor != null) {
                    verticalMargin = widget.topAnchor.margin;
                } else {
                    verticalMargin = 0;
                }
                if (leftAnchor != null) {
                    verticalMargin = verticalMargin + widget.bottomAnchor.margin;
                }
                childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightMeasureSpec, heightPadding + verticalMargin, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 0:
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(verticalDimension, View.MeasureSpec.EXACTLY);
                break;
            default:
                childHeightMeasureSpec = 0;
                break;
        }

        Widget container = (WidgetContainer) widget.parent;
        // Besides matching sizes, the cache check below needs the view to be strictly smaller than
        // its container on both axes, so a child as large as its container is never reused.
        ConstraintLayout layout = this.layout;
        // Reuse the previous measurement when the child and its specs are unchanged
        boolean reuseMeasure =
                container != null
                        && Optimizer.enabled(layout.getOptimizationLevel(), Optimizer.OPTIMIZATION_CACHE_MEASURES)
                        && child.getMeasuredWidth() == widget.getWidth()
                        && child.getMeasuredWidth() < container.getWidth()
                        && child.getMeasuredHeight() == widget.getHeight()
                        && child.getMeasuredHeight() < container.getHeight()
                        && child.getBaseline() == widget.baseline
                        && !widget.isMeasureRequested()
                        && isSpecMatching(
                                widget.lastWidthSpec, childWidthMeasureSpec, widget.getWidth())
                        && isSpecMatching(
                                widget.lastHeightSpec, childHeightMeasureSpec, widget.getHeight());
        // On reuse, the widget's stored size and baseline are copied, and measuredNeedsSolverPass
        // keeps whatever value it had.
        if (reuseMeasure) {
            request.measuredWidth = widget.getWidth();
            request.measuredHeight = widget.getHeight();
            request.measuredBaseline = widget.baseline;
            return;
        }

        // These tests use the raw behavior values, not the ordinals used by the switches above. A
        // ratio counts only on a constrained axis with dimensionRatio above zero.
        boolean widthMatchConstraints = horizontalBehavior == 3;
        boolean heightMatchConstraints = verticalBehavior == 3;
        boolean heightIsMatchParent =
                verticalBehavior == 4
                        || verticalBehavior == 1;
        boolean widthIsMatchParent =
                horizontalBehavior == 4
                        || horizontalBehavior == 1;
        boolean horizontalMatchRatio = widthMatchConstraints && widget.dimensionRatio > 0.0f;
        boolean verticalMatchRatio = heightMatchConstraints && widget.dimensionRatio > 0.0f;
        if (child == null) {
            return;
        }
        ChildLayoutParams layoutParams = (ChildLayoutParams) child.getLayoutParams();
        int finalWidth;
        int finalHeight;
        int baseline;
        // The view is measured unless the strategy is neither 1 nor 2 and both axes are
        // constrained with match modes of 0; that combination reports zero size and baseline.
        if (request.measureStrategy == 1 || request.measureStrategy == 2 || !widthMatchConstraints || widget.matchWidthMode != 0 || !heightMatchConstraints || widget.matchHeightMode != 0) {
            // A VirtualLayoutView paired with a VirtualWidget receives both specs and the
            // VirtualWidget through measureVirtual; any other view uses View.measure.
            if (child instanceof VirtualLayoutView && widget instanceof VirtualWidget) {
                VirtualLayoutView placeholder = (VirtualLayoutView) child;
                VirtualWidget stateHelper = (VirtualWidget) widget;
                placeholder.measureVirtual(stateHelper, childWidthMeasureSpec, childHeightMeasureSpec);
            } else {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
            // Recording the specs and clearing measureRequested is what lets a later call pass the
            // cache check.
            widget.lastWidthSpec = childWidthMeasureSpec;
            widget.lastHeightSpec = childHeightMeasureSpec;
            widget.measureRequested = false;
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            baseline = child.getBaseline();
            // Limits apply only when positive, min first and then max, so max wins on conflict:
            // measured 50 with min 80 and max 60 gives 60.
            int constraintMinWidth = widget.minWidth;
            if (constraintMinWidth > 0) {
                finalWidth = Math.max(constraintMinWidth, measuredWidth);
            } else {
                finalWidth = measuredWidth;
            }
            int constraintMaxWidth = widget.maxWidth;
            if (constraintMaxWidth > 0) {
                finalWidth = Math.min(constraintMaxWidth, finalWidth);
            }
            int constraintMinHeight = widget.minHeight;
            finalHeight =
                    constraintMinHeight > 0 ? Math.max(constraintMinHeight, measuredHeight) : measuredHeight;
            int constraintMaxHeight = widget.maxHeight;
            if (constraintMaxHeight > 0) {
                finalHeight = Math.min(constraintMaxHeight, finalHeight);
            }
            // Without OPTIMIZATION_DIRECT, the ratio is applied here with rounding to nearest.
            // Height 100 with ratio 1.5 gives width 150, and width 150 with ratio 2 gives height
            // 75.
            if (!Optimizer.enabled(layout.getOptimizationLevel(), Optimizer.OPTIMIZATION_DIRECT)) {
                if (horizontalMatchRatio && heightIsMatchParent) {
                    finalWidth = (int) (finalHeight * widget.dimensionRatio + 0.5f);
                } else if (verticalMatchRatio && widthIsMatchParent) {
                    finalHeight = (int) (finalWidth / widget.dimensionRatio + 0.5f);
                }
            }
            // If clamping or the ratio changed a size, the view is measured again with that axis
            // EXACTLY. The reported values are then what the view actually took.
            if (measuredWidth != finalWidth || measuredHeight != finalHeight) {
                if (measuredWidth != finalWidth) {
                    childWidthMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.EXACTLY);
                }
                if (measuredHeight != finalHeight) {
                    childHeightMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(finalHeight, View.MeasureSpec.EXACTLY);
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                widget.lastWidthSpec = childWidthMeasureSpec;
                widget.lastHeightSpec = childHeightMeasureSpec;
                widget.measureRequested = false;
                finalWidth = child.getMeasuredWidth();
                finalHeight = child.getMeasuredHeight();
                baseline = child.getBaseline();
            }
        } else {
            finalWidth = 0;
            finalHeight = 0;
            baseline = 0;
        }
        // getBaseline returns -1 when the view has none; needsBaseline in the layout params forces
        // hasBaseline true even then.
        boolean hasBaseline = baseline != -1;
        // A solver pass is flagged when the final size differs from the requested dimensions, or
        // when a real baseline differs from the widget's stored one.
        request.measuredNeedsSolverPass =
                (finalWidth != request.horizontalDimension || finalHeight != request.verticalDimension);
        if (layoutParams.needsBaseline) {
            hasBaseline = true;
        }
        if (hasBaseline && baseline != -1 && widget.baseline != baseline) {
            request.measuredNeedsSolverPass = true;
        }
        request.measuredWidth = finalWidth;
        request.measuredHeight = finalHeight;
        request.measuredHasBaseline = hasBaseline;
        request.measuredBaseline = baseline;
    }
}

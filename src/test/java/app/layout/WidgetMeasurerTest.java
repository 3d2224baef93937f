/*
 * Drives WidgetMeasurer directly, with one ConstraintLayout passed as both arguments, a TextView
 * child and a hand-built Widget, checking the measured size against the specs, padding and widget
 * limits set here. A second test reads two motion attributes through ConstraintAttributeReader.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrirel.activitystartmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import measuring.MeasureRequest;
import solver.Widget;
import solver.WidgetContainer;

@RunWith(RobolectricTestRunner.class)
public class WidgetMeasurerTest {
    @Test
    public void measuresTheChild() {
        var layout = new ConstraintLayout(RuntimeEnvironment.getApplication());
        var measurer = new WidgetMeasurer(layout, layout);
        // Width 500 minus 150 padding on each side leaves 200; height 100 minus 30 on each side
        // leaves 40.
        measurer.widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        measurer.paddingLeft = measurer.paddingRight = 150;
        measurer.heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        measurer.paddingTop = measurer.paddingBottom = 30;
        var child = new TextView(layout.getContext());
        // 400 characters cannot fit in 200 pixels, so the text wraps and its height reaches the 40
        // allowed.
        child.setText("x ".repeat(200));
        child.setLayoutParams(new ChildLayoutParams(-2, -2));
        var widget = new Widget();
        widget.view = child;
        widget.parent = new WidgetContainer();
        widget.parent.width = widget.parent.height = 1000;
        var request = new MeasureRequest();
        request.horizontalBehavior = 2;
        request.verticalBehavior = 2;
        measurer.measure(widget, request);
        assertEquals(40, request.measuredHeight);
        request.verticalBehavior = 1;
        request.verticalDimension = 40;
        measurer.measure(widget, request);
        assertEquals(200, request.measuredWidth);
        assertEquals(child.getBaseline(), request.measuredBaseline);

        // The stored size and baseline match the last result and no measure was requested, so the
        // child is not measured again and the new max width of 100 is not applied yet.
        widget.width = 200;
        widget.height = 40;
        widget.baseline = child.getBaseline();
        child.setMaxWidth(100);
        measurer.measure(widget, request);
        assertEquals(200, child.getMeasuredWidth());
        // Once measureRequested is set, the child is really measured and setMaxWidth(100) takes
        // effect.
        widget.measureRequested = true;
        measurer.measure(widget, request);
        assertEquals(100, child.getMeasuredWidth());

        widget.maxWidth = 80;
        widget.minHeight = 60;
        // The widget's own limits win over the child's result: 80 is below 100, and 60 is above
        // 40.
        measurer.measure(widget, request);
        assertEquals(80, request.measuredWidth);
        assertEquals(60, request.measuredHeight);

        layout.setOptimizationLevel(0);
        widget.maxWidth = widget.minHeight = 0;
        widget.dimensionRatio = 2;
        request.horizontalBehavior = 3;
        measurer.measure(widget, request);
        assertEquals(80, request.measuredWidth);
    }

    @Test
    public void readsMotionAttributes() {
        var reader = new ConstraintAttributeReader();
        reader.readAttributes(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.animateRelativeTo, "@android:id/text1")
                .addAttribute(R.attr.quantizeMotionInterpolator, "@android:anim/linear_interpolator").build());
        assertEquals(android.R.id.text1, reader.minWidth);
        assertEquals(android.R.anim.linear_interpolator, reader.resourceId);
    }
}

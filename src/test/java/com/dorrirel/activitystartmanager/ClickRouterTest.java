/*
 * Checks two small routers: ClickRouter of kind 1 switches a shown MaterialDatePicker to text
 * input, and CheckedChangeRouter passes a checked change from any compound button on to its Chip's
 * own listener.
 */
package com.dorrirel.activitystartmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickRouterTest {
    @Test
    public void clickKind1TogglesTheDatePickersInputMode() {
        var activity = Robolectric.setupActivity(AppCompatActivity.class);
        var icon = new View(activity);
        var picker = MaterialDatePicker.Builder.datePicker().build();
        picker.show(activity.getSupportFragmentManager(), null);
        // Idling the main looper runs the pending fragment transaction, so the picker is shown
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        new ClickRouter(1, picker).onClick(icon);
        assertEquals(MaterialDatePicker.INPUT_MODE_TEXT, picker.getInputMode());
    }

    @Test
    public void checkedChangeDefaultKindReachesTheChip() {
        var chip = new Chip(Robolectric.setupActivity(AppCompatActivity.class));
        chip.setCheckable(true);
        var heard = new boolean[1];
        chip.setOnCheckedChangeListener((button, checked) -> heard[0] = checked);
        // The event comes from a separate CheckBox, yet the chip's listener sees checked true, so
        // the router hands the state to its chip.
        new CheckedChangeRouter(chip, 1).onCheckedChanged(new CheckBox(chip.getContext()), true);
        assertTrue(heard[0]);
    }
}

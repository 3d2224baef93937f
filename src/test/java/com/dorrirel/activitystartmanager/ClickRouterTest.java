package com.dorrirel.activitystartmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import textfield.ClearTextIconDelegate;
import textfield.DropdownIconDelegate;
import textfield.PasswordToggleIconDelegate;

@RunWith(RobolectricTestRunner.class)
public class ClickRouterTest {
    @Test
    public void clickKinds1To4() {
        var activity = Robolectric.setupActivity(AppCompatActivity.class);
        var field = new AutoCompleteTextView(activity);
        var icon = new View(activity);
        field.setText("secret");
        new ClickRouter(2, new ClearTextIconDelegate(field, icon)).onClick(icon);
        assertEquals("", field.getText().toString());

        field.setText("secret");
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        field.setSelection(3);
        var router = new ClickRouter(4, new PasswordToggleIconDelegate(field, icon));
        router.onClick(icon);
        assertNull(field.getTransformationMethod());
        assertEquals(3, field.getSelectionEnd());
        assertTrue(icon.isActivated());

        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a"}));
        activity.setContentView(field);
        router = new ClickRouter(3, new DropdownIconDelegate(field));
        router.onClick(icon);
        assertTrue(field.isPopupShowing());
        router.onClick(icon);
        assertFalse(field.isPopupShowing());

        var picker = MaterialDatePicker.Builder.datePicker().build();
        picker.show(activity.getSupportFragmentManager(), null);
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
        new CheckedChangeRouter(chip, 1).onCheckedChanged(new CheckBox(chip.getContext()), true);
        assertTrue(heard[0]);
    }
}

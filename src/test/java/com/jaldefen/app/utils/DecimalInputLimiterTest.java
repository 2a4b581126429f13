package com.jaldefen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputLimiterTest {

    @Test
    public void atMostTwoDecimalsStay() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        AtomicInteger changes = new AtomicInteger();
        DecimalInputLimiter.addDecimalLimit(edit, changes::incrementAndGet);

        edit.setText("12.3");
        assertEquals("12.3", edit.getText().toString());
        edit.setText("12.345");
        assertEquals("12.34", edit.getText().toString());
        assertEquals(5, edit.getSelectionStart());
        edit.setText("1234");
        assertEquals("1234", edit.getText().toString());
        assertTrue(changes.get() >= 4);
    }
}

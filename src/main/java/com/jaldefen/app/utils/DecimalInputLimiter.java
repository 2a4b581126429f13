/*
 * Hooks a watcher onto an EditText that calls the listener before every change and, after every
 * change, cuts the text to at most two digits after the first '.', then puts the cursor at the
 * end.
 */
package com.jaldefen.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 小数输入精度限制
 */
public class DecimalInputLimiter {

    public static void addDecimalLimit(final EditText editText, final BeforeChangeListener listener){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The listener is called with no null check, so callers must pass a non-null one.
                listener.onBeforeChange();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数点后最多保留两位
                if (s.toString().contains(".")) {
                    // Digits after the dot are length minus one minus the dot index: for "12.345"
                    // that is 6-1-2=3, so the text is cut to index 2+3, giving "12.34"; setText
                    // fires this watcher again, and that pass sees two digits and stops.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    public interface BeforeChangeListener{
        void onBeforeChange();
    }
}

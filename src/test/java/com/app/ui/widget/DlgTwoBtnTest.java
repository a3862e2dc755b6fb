/*
 * Checks that each of DlgTwoBtn's setters reaches its own button. It sets distinct texts, colours
 * and listeners for cancel and sure, reads both buttons back by id, and clicks them in order. A
 * swapped or missing wiring shows up as a wrong text, colour or click record.
 */
package com.app.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {
    @Test
    public void settersAndClicksReachTheirOwnButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(activity).inflate(R.layout.dlg_two_btn, null);
        // Final so the anonymous listeners can append to it; the expected "cancel sure " also
        // proves that each click fired once and in click order.
        final StringBuilder clicks = new StringBuilder();
        bar.setCancelText("No");
        bar.setSureText("Yes");
        bar.setCancelColor(Color.RED);
        bar.setSureColor(Color.GREEN);
        bar.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicks.append("cancel ");
            }
        });
        bar.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicks.append("sure ");
            }
        });

        TextView cancel = bar.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = bar.findViewById(R.id.dlg_two_btn_sure);
        assertEquals("No", cancel.getText().toString());
        assertEquals("Yes", sure.getText().toString());
        assertEquals(Color.RED, cancel.getCurrentTextColor());
        assertEquals(Color.GREEN, sure.getCurrentTextColor());
        cancel.performClick();
        sure.performClick();
        assertEquals("cancel sure ", clicks.toString());
    }
}

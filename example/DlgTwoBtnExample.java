/*
 * Inflates the dlg_two_btn layout as a DlgTwoBtn inside a bare Robolectric activity, then sets
 * each button's text, text colour and a shared click listener. It finds both buttons by id, prints
 * each one's text and colour, and clicks it so the listener prints which button fired.
 */
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.ui.widget.DlgTwoBtn;
import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-button bar in an activity: sets both texts, colours and clicks, clicks both buttons and
 * prints what happened. Run: mvn -q test -Dtest=DlgTwoBtnExample
 */
@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast holds only if the layout's root view is a DlgTwoBtn; with a null parent, no
        // container layout params are applied.
        DlgTwoBtn bar = (DlgTwoBtn) LayoutInflater.from(activity).inflate(R.layout.dlg_two_btn, null);
        activity.setContentView(bar);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("clicked: " + ((TextView) view).getText());
            }
        };
        bar.setCancelText("Not now");
        bar.setSureText("Install");
        bar.setCancelColor(Color.GRAY);
        bar.setSureColor(Color.BLUE);
        bar.setCancelClick(click);
        bar.setSureClick(click);

        for (int id : new int[] {R.id.dlg_two_btn_cancel, R.id.dlg_two_btn_sure}) {
            TextView button = bar.findViewById(id);
            // getCurrentTextColor gives an ARGB int, so Color.GRAY prints as ff888888.
            System.out.println(button.getText() + ": colour #" + Integer.toHexString(button.getCurrentTextColor()));
            button.performClick();
        }
    }
}

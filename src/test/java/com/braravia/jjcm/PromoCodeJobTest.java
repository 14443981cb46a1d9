/*
 * Builds a Promotion from JSON with Jackson and shows it in a PromoCodeDialog over a dashboard.
 * The test checks the code, the restaurant name, the message, and a validity line whose dates are
 * reformatted from the timestamps. Clicking the terms link must start TermConditionsActivity. That
 * screen's content list must hold eight numbered rows that match the eight term strings in order.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.TermConditionsActivity;
import com.braravia.jjcm.model.Promotion;
import com.braravia.jjcm.widget.PromoCodeDialog;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26: the promo code dialog shows the promotion and its dates; its terms link opens the terms screen. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeJobTest {

    @Test
    public void showsThePromotionAndItsTerms() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dates arrive as "yyyy-MM-dd HH:mm:ss"; the dialog is expected to show only the day,
        // so "2025-01-05 00:00:00" becomes "05 January 2025", as asserted below.
        Promotion promotion = new ObjectMapper().readValue("{\"start_date\":\"2025-01-05 00:00:00\",\"end_date\":\"2025-03-31 23:59:59\","
                + "\"promotion\":\"20% off every set lunch\"}", Promotion.class);
        // The code and restaurant name are passed to the dialog separately from the Promotion,
        // which supplies only the message and dates.
        PromoCodeDialog dialog = new PromoCodeDialog(dashboard, "JJ-LAKSA20", "Laksa Corner", promotion);
        dialog.show();
        assertEquals("JJ-LAKSA20", ((TextView) dialog.findViewById(R.id.promo_code_btn)).getText().toString());
        assertEquals("Laksa Corner", ((TextView) dialog.findViewById(R.id.txt_restaurant_title)).getText().toString());
        assertEquals("20% off every set lunch", ((TextView) dialog.findViewById(R.id.txt_promo_msg)).getText().toString());
        // Comparing with the formatted resource string checks the two dates without depending on
        // the surrounding wording of promo_dialog_valid_date.
        assertEquals(dashboard.getString(R.string.promo_dialog_valid_date, "05 January 2025", "31 March 2025"),
                ((TextView) dialog.findViewById(R.id.txt_promo_valid_date)).getText().toString());

        dialog.findViewById(R.id.txt_promo_terms).performClick();
        TermConditionsActivity terms = AppHost.follow(dashboard, TermConditionsActivity.class);
        assertNotNull("the terms link opens the terms", terms);
        ViewGroup rows = terms.findViewById(R.id.linear_terms_content);
        // Exactly eight rows are expected, one per term string listed below.
        assertEquals(8, rows.getChildCount());
        int[] contents = {R.string.term_content_1, R.string.term_content_2, R.string.term_content_3, R.string.term_content_4,
                R.string.term_content_5, R.string.term_content_6, R.string.term_content_7, R.string.term_content_8};
        // Row i shows the number "(i+1)." and term_content_(i+1) followed by a newline; for
        // example, row 0 shows "1." and term_content_1 + "\n".
        for (int i = 0; i < 8; i++) {
            assertEquals((i + 1) + ".", ((TextView) rows.getChildAt(i).findViewById(R.id.txt_step_number)).getText().toString());
            assertEquals(terms.getString(contents[i]) + "\n", ((TextView) rows.getChildAt(i).findViewById(R.id.txt_step_detail)).getText().toString());
        }
    }
}

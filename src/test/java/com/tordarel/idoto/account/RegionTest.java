/*
 * Tests for choosing a region in ChooseLocationActivity. The first opens it for a result from the
 * edit screen, waits for its default choice, then taps a province, a city and a district with tap
 * and row. It confirms with result code 2 and checks the edit screen's area and the server's
 * address. The second passes a "location" extra and checks that it is preselected and returned
 * unchanged. row finds a name only among the rows the RecyclerView currently has laid out.
 */
package com.tordarel.idoto.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.editinfo.view.EditInfoActivity;
import com.tordarel.idoto.modules.chooselocation.ChooseLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Choose a region from the bundled city database. The location service can't be had: its
 * fix comes without an address and must not disturb the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionTest {


    @Test
    public void regionPickedRowByRowBecomesMyArea() throws Exception {
        ProfileTest.signedIn("13700010801");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        edit.findViewById(R.id.area_layout).performClick();
        ShadowActivity.IntentForResult request = Screens.forResult(edit);
        ChooseLocationActivity regions = Robolectric.buildActivity(ChooseLocationActivity.class, request.intent).setup().get();
        // The default choice, before any tap.
        Screens.waitFor(() -> "北京市 北京市 东城区".equals(regions.getCurrentChose()));

        tap(regions, R.id.provinces, "浙江省");
        // A different city of the new province showing proves the city list was refilled for it.
        Screens.waitFor(() -> row(regions, R.id.cities, "宁波市") != null);
        tap(regions, R.id.cities, "杭州市");
        Screens.waitFor(() -> row(regions, R.id.districts, "西湖区") != null);
        tap(regions, R.id.districts, "西湖区");
        assertEquals("浙江省 杭州市 西湖区", regions.getCurrentChose());
        regions.findViewById(R.id.btn_confirm).performClick();
        // The screen answers with result code 2 rather than RESULT_OK, and it is passed back as
        // is.
        assertEquals(2, shadowOf(regions).getResultCode());
        shadowOf(edit).receiveResult(request.intent, 2, shadowOf(regions).getResultIntent());

        Screens.waitFor(() -> "浙江省 杭州市 西湖区".equals(((TextView) edit.findViewById(R.id.area_txt)).getText().toString()));
        assertEquals("浙江省 杭州市 西湖区", ProfileTest.userInfo().getMAddr());
    }

    @Test
    public void regionTheCallerKnowsIsPreselected() throws Exception {
        Intent intent = new Intent().putExtra("location", "江苏省 苏州市 姑苏区");
        ChooseLocationActivity regions = Robolectric.buildActivity(ChooseLocationActivity.class, intent).setup().get();
        Screens.waitFor(() -> "江苏省 苏州市 姑苏区".equals(regions.getCurrentChose()));
        assertEquals("苏州市", ((TextView) regions.findViewById(R.id.city)).getText().toString());
        regions.findViewById(R.id.btn_confirm).performClick();
        assertEquals("江苏省 苏州市 姑苏区", shadowOf(regions).getResultIntent().getStringExtra("location"));
    }

    private static void tap(ChooseLocationActivity regions, int list, String name) throws Exception {
        // The row is looked up again after the wait, because the wait's condition does not keep
        // the view.
        Screens.waitFor(() -> row(regions, list, name) != null);
        row(regions, list, name).performClick();
    }

    /** The row of this list that shows the name, once the list has laid it out. */
    private static View row(ChooseLocationActivity regions, int list, String name) {
        RecyclerView view = regions.findViewById(list);
        // Only attached children are scanned; a row not laid out, such as one scrolled out of
        // view, gives null.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.cityName)).getText().toString())) {
                // The clickable target is the row's container child, not the row view itself.
                return row.findViewById(R.id.container);
            }
        }
        // Callers poll for a non-null row, so null here means "not yet".
        return null;
    }
}

/*
 * Robolectric tests of WebViewActivity. The first test opens the web screen from each of two
 * PersonalCenter rows and checks the title, the loaded URL and that the back button finishes the
 * screen. The second test builds the screen from an intent directly and uses ShadowWebView's
 * canGoBack flag to check back handling: with history, back goes back one page, and without it the
 * screen closes.
 */
package com.tordarel.idoto.account;

import static com.tordarel.idoto.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.PersonalCenter;
import com.tordarel.idoto.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The help ("study centre") and partner pages, shown in the app's own web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {


    @Test
    public void studyCentreAndPartnerOpenTheirPages() throws Exception {
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class).setup().get();
        // Each entry holds a key that picks the row, the URL the page must load and the expected
        // title; "study" maps to study_layout and any other key to partener_layout.
        String[][] pages = {
                {"study", "http://m.portal.example/help/index.html", center.getString(R.string.study_center)},
                {"partner", "http://m.portal.example/partner/index.html", center.getString(R.string.partener)}};
        for (String[] page : pages) {
            center.findViewById(page[0].equals("study") ? R.id.study_layout : R.id.partener_layout).performClick();
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next(center)).setup().get();
            assertEquals(page[2], ((TextView) web.findViewById(R.id.title_txt)).getText().toString());
            // ShadowWebView records the last URL handed to loadUrl without fetching anything.
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
            web.findViewById(R.id.back_layout).performClick();
            // isFinishing is true once finish() was called; the loop then clicks the next row on
            // the same PersonalCenter.
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        Intent intent = new Intent().putExtra("URL", "http://m.portal.example/help/index.html").putExtra("title", "help");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_view));
        // While history exists, back must call goBack exactly once and leave the screen open.
        page.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // With no history left, back must finish the screen.
        page.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}

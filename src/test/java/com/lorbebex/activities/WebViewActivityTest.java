/*
 * Checks the in-app browser under Robolectric: WebViewActivity is started with "url" and "title"
 * extras, then the shadow WebView's last loaded URL and its WebViewClient's link routing are read,
 * along with whether a pause and resume keeps the page.
 */
package com.lorbebex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A7: the in-app browser loads the page it is given and hands non-https links to the outside browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  /**
   * Runs the activity through create, start and resume with the given URL and a fixed title, so
   * each test sees the page as loaded on opening.
   */
  private static WebViewActivity open(String url) {
    Intent intent = new Intent().putExtra("url", url).putExtra("title", "Rules");
    return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
  }

  @Test
  public void loadsTheGivenPageAndSendsPlainHttpLinksOutside() {
    WebViewActivity browser = open("https://127.0.0.1/pages/rules");
    WebView web = browser.findViewById(R.id.webView);
    assertEquals("https://127.0.0.1/pages/rules", shadowOf(web).getLastLoadedUrl());

    WebViewClient client = shadowOf(web).getWebViewClient();
    // false means the web view loads the https link itself, so no activity may be started.
    assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/pages/next"));
    assertNull(shadowOf(browser).getNextStartedActivity());

    // true means the app took the http link, which must come out as an outside VIEW intent
    // carrying the same URL.
    assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/shop"));
    Intent outside = shadowOf(browser).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, outside.getAction());
    assertEquals("http://127.0.0.1/shop", outside.getDataString());
  }

  @Test
  public void aResumeKeepsThePageTheUserOpened() {
    ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
        new Intent().putExtra("url", "https://127.0.0.1/pages/rules").putExtra("title", "Rules")).setup();
    WebView web = controller.get().findViewById(R.id.webView);
    // Navigates inside the page first, so the check can tell a reload of the opening URL on resume
    // from keeping the current page.
    web.loadUrl("https://127.0.0.1/pages/next");
    controller.pause().resume();
    assertEquals("https://127.0.0.1/pages/next", shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void refusesJavascriptUrls() {
    WebViewActivity browser = open("javascript:alert(1)");
    // No URL at all may reach the web view for a javascript: address.
    assertNull(shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
  }
}

/*
 * Checks two things on the article path from Home as a guest: the article page shows the fetched
 * title, byline and body, and its share item builds a chooser around an ACTION_SEND intent. A
 * third test feeds ContentNodeParser a small JSON body with edge-case nodes and checks that
 * parsing reaches the heading after them. The UI tests reuse HomeFragmentTest's launch and
 * scroll-and-wait helpers; the parser test needs only the application context.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import analytics.ContentNodeParser;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.AppHarness;

/** D1: an article card on Home opens the article page with its title and body from the league API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ContentFragmentTest {

    @Test
    public void articleCardOpensTheArticle() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        // waitForHomeText scrolls Home's list until the card is laid out, so a card below the
        // first screen can still be tapped.
        AppHarness.tap(HomeFragmentTest.waitForHomeText(app, "Mahoe wins the Banzai Masters"));
        assertTrue(HomeFragmentTest.waitFor(() -> app.getCurrentFragment() instanceof ContentFragment, 5000));
        // Waiting on texts of the article page shows that the content was fetched and rendered,
        // not only that the fragment was shown.
        HomeFragmentTest.waitForText(app, "League Media");
        HomeFragmentTest.waitForText(app, "Kai Mahoe won the Banzai Masters with a near-perfect opening ride in the final.");
        HomeFragmentTest.waitForText(app, "Noah Kealoha");
    }

    /** D5: the article's share item hands its title and link to the system's share sheet. */
    @Test
    public void shareItemSendsTheArticleLink() throws Exception {
        SingleActivity app = HomeFragmentTest.launchAsGuest();
        AppHarness.tap(HomeFragmentTest.waitForHomeText(app, "Mahoe wins the Banzai Masters"));
        HomeFragmentTest.waitForText(app, "League Media");
        // clickMenuItem sends the item to the activity's options handler without a toolbar view.
        shadowOf(app).clickMenuItem(R.id.menu_item_share);
        // The share item starts a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The shared text is the title, a space, then the link. The port is left open because the
        // local server's port varies from run to run, and the text itself is the failure message.
        assertTrue(text, text.startsWith("Mahoe wins the Banzai Masters http://127.0.0.1:") && text.endsWith("/web/content/101"));
    }

    /** An article body with an empty list and a bare link reads on to the nodes after them. */
    @Test
    public void emptyListsAndBareLinksDoNotStopTheBody() {
        ContentNodeParser parser = new ContentNodeParser(RuntimeEnvironment.getApplication());
        // The body is an unordered list with no children, then a paragraph holding a link with an
        // href but no text, then an h2 with text. If either odd node stopped the parse, the last
        // block would not be the heading.
        parser.parseContent("[{\"tag\":\"ul\"},{\"tag\":\"p\",\"children\":[{\"tag\":\"a\",\"href\":\"https://127.0.0.1/x\"}]},"
                + "{\"tag\":\"h2\",\"text\":\"After\"}]");
        ContentNodeParser.ContentBlock last = (ContentNodeParser.ContentBlock) parser.getBlocks().get(parser.getBlocks().size() - 1);
        assertEquals(ContentNodeParser.BlockType.H2, last.type);
        // The parser keeps the heading's text in the block's url field, which is what this
        // asserts.
        assertEquals("After", last.url);
    }
}

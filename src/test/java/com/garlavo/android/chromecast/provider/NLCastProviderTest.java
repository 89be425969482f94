/*
 * Round-trips catalogue items through NLCastProvider. A game or channel is turned into MediaInfo
 * with toCastProvider, a new provider is built from that MediaInfo as the receiver's status would
 * give it, and the item is read back with toGame or toChannel. setUp initialises the manager and
 * its global data provider first, because user data in each MediaInfo comes from there. A last
 * test checks that the provider survives being written to and read back from a Parcel.
 */
package com.garlavo.android.chromecast.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.cast.MediaInfo;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A catalogue item goes to the receiver as MediaInfo and comes back from the receiver's status as
 * the same item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NLCastProviderTest {

    @Before
    public void setUp() {
        // The manager is reached through the static NLCast.getManager, so it is initialised here
        // before each test, with cast turned off.
        NLCast.getManager().init(RuntimeEnvironment.getApplication(),
                new NLCastConfiguration.Builder("CC1AD845").setEnableChromeCast(false).build());
        // The user data given here reaches the MediaInfo: getUserType returns Subscriber below
        // although the game never sets it.
        NLCast.getManager().setGlobalDataProvider(new NLGlobalDataProvider() {
            @Override
            public NLCastGlobalData getGlobalData() {
                NLCastGlobalData data = new NLCastGlobalData();
                data.setUsername("ana");
                data.setUserType("Subscriber");
                return data;
            }
        });
    }

    @Test
    public void gameSurvivesTheTripThroughTheReceiver() {
        NLCastGame game = new NLCastGame();
        game.setId("event-7");
        game.setName("Final");
        game.setImage("https://img/small.jpg");
        game.setBigImage("https://img/big.jpg");
        game.setGame(true);
        game.setHomeTeamName("Home");
        game.setAwayTeamName("Away");
        game.setSportHomeFirst(true);
        game.setGameState(2);
        game.setFreetrial(1);

        // The game goes out as MediaInfo and comes back through a new provider, just as it would
        // from the receiver's media status.
        MediaInfo sent = game.toCastProvider().getMediaInfo();
        NLCastGame back = new NLCastProvider(sent).toGame();

        // A game is sent with stream type 1, the Cast SDK's buffered type, whereas a live channel
        // gets 2.
        assertEquals(1, sent.getStreamType());
        assertEquals("event-7", back.getId());
        assertEquals("Final", back.getName());
        assertEquals("https://img/small.jpg", back.getImage());
        assertEquals("https://img/big.jpg", back.getBigImage());
        assertEquals("Home", new NLCastProvider(sent).getHomeTeamName());
        assertEquals("Subscriber", new NLCastProvider(sent).getUserType());
        assertTrue(new NLCastProvider(sent).isSportHomeFirst());
        // MediaInfo built from a game yields no channel, so a caller must choose between toGame
        // and toChannel.
        assertNull(new NLCastProvider(sent).toChannel());
    }

    @Test
    public void channelIsLiveOnlyWithoutAStartTime() {
        NLCastChannel channel = new NLCastChannel();
        channel.setId("ch-1");
        channel.setFreetrial(0);
        channel.setPublishPointParams(Collections.singletonMap("type", "channel"));
        // Without an st param the channel goes out with stream type 2, the Cast SDK's live type.
        assertEquals(2, channel.toCastProvider().getMediaInfo().getStreamType());

        // Replacing the params with an st start time makes the same channel read back as not live.
        channel.setPublishPointParams(Collections.singletonMap("st", "2026-12-14T10:00:00.000"));
        NLCastProvider provider = new NLCastProvider(channel.toCastProvider().getMediaInfo());
        assertFalse(provider.isLive());
        assertEquals("ch-1", provider.toChannel().getId());
    }

    @Test
    public void parcelKeepsEveryPart() {
        NLCastProvider provider = new NLCastProvider();
        provider.setContentId("v-1");
        provider.setLive(true);
        provider.setPptParams(Collections.singletonMap("st", "1"));
        Parcel parcel = Parcel.obtain();
        provider.writeToParcel(parcel, 0);
        // The parcel is rewound to its start; otherwise createFromParcel would read from where
        // writing stopped.
        parcel.setDataPosition(0);
        NLCastProvider copy = NLCastProvider.CREATOR.createFromParcel(parcel);

        assertEquals("v-1", copy.getContentId());
        // The device type was never set, yet the copy reports Android, so the provider fills it in
        // on its own.
        assertEquals("Android", copy.getDeviceType());
        assertTrue(copy.isLive());
        assertEquals("1", copy.getPptParams().get("st"));
    }
}

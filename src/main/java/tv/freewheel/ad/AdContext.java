package tv.freewheel.ad;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.renderers.interfaces.IRenderer;
import tv.freewheel.utils.Logger;
import tv.freewheel.utils.URLLoader;
import tv.freewheel.utils.URLRequest;
import tv.freewheel.utils.events.Event;
import tv.freewheel.utils.events.EventDispatcher;

/**
 * One ad request of the ad SDK and the slots of its answer. FreeWheel's SDK is not served and its
 * ad server can't be had, so a plain context answers every request as failed ("requestComplete"
 * with "success" "false", and no slots); CTSAdContext does its own requests and builds its slots
 * from the stream's metadata.
 */
public class AdContext extends EventDispatcher implements IAdContext {

    /** Capability switches sent with a request. */
    public static class Capabilities {
        /**
         * A later call for the same name replaces the earlier status; a name never set reads as
         * null.
         */
        private final HashMap<String, IConstants.CapabilityStatus> values = new HashMap<String, IConstants.CapabilityStatus>();

        public void setCapability(String name, IConstants.CapabilityStatus status) {
            values.put(name, status);
        }

        public IConstants.CapabilityStatus getCapability(String name) {
            return values.get(name);
        }
    }

    public static class NetworkConfig {
        public int networkId;
    }

    public static class Visitor {
        public String ipAddress;
    }

    /** Joins a base URL and its parameters, in key order, each value URL-encoded. */
    public static class UrlBuilder {
        public String buildUrl(String base, Boolean skipAdSelection, HashMap<String, String> parameters) {
            // A TreeMap sorts the keys, so the URL is the same whatever order the map iterates in.
            // Null keys and values are dropped first, because a TreeMap can't hold a null key.
            TreeMap<String, String> sorted = new TreeMap<String, String>();
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) sorted.put(e.getKey(), e.getValue());
            }
            // Only an explicit TRUE adds the flag; false or null leave it out.
            if (Boolean.TRUE.equals(skipAdSelection)) sorted.put("skip_ad_selection", "1");
            StringBuilder url = new StringBuilder(base);
            // Appends to an existing query string when the base already has one.
            char separator = base.indexOf('?') >= 0 ? '&' : '?';
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                // For example, base "ads?x=1" with {requestMode=LIVE, profile=a b} gives
                // "ads?x=1&profile=a+b&requestMode=LIVE": the keys are sorted and the space is
                // encoded as a plus.
                url.append(separator).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                separator = '&';
            }
            return url.toString();
        }

        private static String encode(String value) {
            try {
                // Every Java platform must support UTF-8, so this catch only satisfies the checked
                // exception.
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What createRenderer and getRendererParameter need from one registration.
     */
    private static class RendererEntry {
        String url;
        String baseUnit;
        HashMap<String, Object> parameters;
    }

    protected final Logger logger = Logger.getLogger(this);
    protected final Capabilities capabilities = new Capabilities();
    /**
     * Mirrors networkId: configure and prepareParameters copy the current id into it.
     */
    protected final NetworkConfig networkConfig = new NetworkConfig();
    protected final Visitor visitor = new Visitor();
    protected final UrlBuilder urlBuilder = new UrlBuilder();
    protected final AdManager adManager;
    protected String serverUrl;
    /**
     * Starts as the manager's id; configure replaces it with a positive site section network id.
     */
    protected int networkId;
    protected AdRequestConfiguration requestConfiguration;
    protected URLLoader urlLoader;
    /**
     * Set by the first accepted request; once it is true, every further submitRequest is refused.
     */
    protected boolean requestSubmitted;
    protected AdResponse adResponse;

    /**
     * Filled through addSlot and emptied by prepareRequest. getSlots hands out this same list, so
     * changes made through it show in the lookups.
     */
    private final ArrayList<ISlot> slots = new ArrayList<ISlot>();
    /**
     * Kept in registration order, which decides which video renderer is used.
     */
    private final ArrayList<RendererEntry> renderers = new ArrayList<RendererEntry>();
    private final IConstants constants = new Constants();
    private Activity activity;
    private IConstants.VideoState videoState;
    private IConstants.AdUnitState adUnitState;
    private android.view.ViewGroup base;

    public AdContext(AdManager adManager) {
        this.adManager = adManager;
        // The response takes this context, so it is built once here and lasts as long as the
        // context.
        this.adResponse = new AdResponse(this);
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public IConstants a() {
        return constants;
    }

    @Override
    public void a(android.view.ViewGroup base) {
        this.base = base;
    }

    /** The view that video ads are shown in, if one was given. */
    public android.view.ViewGroup getBase() {
        return base;
    }

    @Override
    public void a(String type, tv.freewheel.ad.interfaces.IEventListener listener) {
        addEventListener(type, listener);
    }

    @Override
    public void b(String type, tv.freewheel.ad.interfaces.IEventListener listener) {
        removeEventListener(type, listener);
    }

    @Override
    public void a(AdRequestConfiguration configuration, double timeout) {
        submitRequest(configuration, timeout);
    }

    @Override
    public void b(IConstants.VideoState state) {
        setVideoState(state);
    }

    @Override
    public void c(IConstants.AdUnitState state) {
        logger.debug("Ad unit state: " + state);
        // Only recorded and logged; no event is sent.
        this.adUnitState = state;
    }

    public Activity getActivity() {
        return activity;
    }

    public IConstants getConstants() {
        return constants;
    }

    protected void configure(AdRequestConfiguration configuration) {
        this.requestConfiguration = configuration;
        // For example, manager id 42 with site section id 7 gives 7; with site section id 0, the
        // id stays 42.
        if (configuration.getSiteSectionNetworkId() > 0) {
            networkId = configuration.getSiteSectionNetworkId();
        }
        networkConfig.networkId = networkId;
    }

    /** Plain contexts have no stream metadata to ask for. */
    protected URLRequest buildMetadataRequest() {
        return null;
    }

    protected void prepareRequest() {
        slots.clear();
    }

    protected void prepareParameters() {
        networkConfig.networkId = networkId;
    }

    protected String getUserAgent() {
        // Uses the platform's HTTP agent when one is set, otherwise a fixed name.
        String agent = System.getProperty("http.agent");
        return agent == null ? "FreeWheelAdManager" : agent;
    }

    /**
     * The success counterpart of the answer that submitRequest sends: same event type, with
     * success "true" and no url or message.
     */
    protected void notifyRequestComplete() {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("success", "true");
        dispatchEvent(new Event("requestComplete", properties));
    }

    @Override
    public void submitRequest(AdRequestConfiguration configuration, double timeout) {
        // A null configuration, or a second request on the same context, is only logged; no event
        // is sent.
        if (configuration == null || requestSubmitted) {
            logger.error("Cannot submit this ad request.");
            return;
        }
        // Marked before any event goes out, so a listener that submits again while handling these
        // events is refused.
        requestSubmitted = true;
        // The server URL must be stored before the URL is built below; configure then settles the
        // network id.
        setServerUrl(configuration.getAdServerUrl());
        configure(configuration);
        dispatchEvent(new Event("requestInitiated"));
        HashMap<String, Object> properties = new HashMap<String, Object>();
        // Built from the configuration's parameters. The flag is false, so skip_ad_selection is
        // never added here.
        properties.put("url", urlBuilder.buildUrl(String.valueOf(serverUrl), false, configuration.getParameters()));
        properties.put("success", "false");
        properties.put("message", "No ad server");
        dispatchEvent(new Event("requestComplete", properties));
    }

    public AdResponse getResponse() {
        return adResponse;
    }

    public ArrayList<ISlot> getSlots() {
        return slots;
    }

    public void addSlot(ISlot slot) {
        slots.add(slot);
    }

    @Override
    public List<ISlot> a(int timePositionClass) {
        ArrayList<ISlot> result = new ArrayList<ISlot>();
        for (ISlot slot : slots) {
            if (slot.i() == timePositionClass) result.add(slot);
        }
        return result;
    }

    @Override
    public ISlot c(String customId) {
        for (ISlot slot : slots) {
            // A null id never matches; when ids repeat, the earliest added slot wins.
            if (customId != null && customId.equals(slot.P_())) return slot;
        }
        return null;
    }

    public void setVideoState(IConstants.VideoState state) {
        logger.debug("Video state: " + state);
        this.videoState = state;
    }

    public IConstants.VideoState getVideoState() {
        return videoState;
    }

    /** Registers the renderer class (a "class://" URL) that plays ads of the given base unit. */
    public void addRenderer(String url, String baseUnit, String contentType, String mimeType,
                            String creativeApi, String wrapperType, HashMap<String, Object> parameters) {
        RendererEntry entry = new RendererEntry();
        entry.url = url;
        entry.baseUnit = baseUnit;
        entry.parameters = parameters;
        renderers.add(entry);
    }

    /** A new renderer of the first registered "video" class that can be made, or null. */
    IRenderer createRenderer() {
        for (RendererEntry entry : renderers) {
            if (!"video".equals(entry.baseUnit) || entry.url == null || !entry.url.startsWith("class://")) continue;
            try {
                return (IRenderer) Class.forName(entry.url.substring("class://".length())).newInstance();
            } catch (Exception e) {
                // A class that is missing, can't be built or isn't an IRenderer is logged, and the
                // next registration is tried.
                logger.warn("Cannot create renderer " + entry.url + ": " + e);
            }
        }
        return null;
    }

    Object getRendererParameter(String name) {
        for (RendererEntry entry : renderers) {
            // The first video registration whose map has the key answers, even when it maps the
            // key to null.
            if ("video".equals(entry.baseUnit) && entry.parameters != null && entry.parameters.containsKey(name)) {
                return entry.parameters.get(name);
            }
        }
        return null;
    }
}

package com.garlavo.android.tracking.js;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.commonjs.module.Require;
import org.mozilla.javascript.commonjs.module.RequireBuilder;
import org.mozilla.javascript.commonjs.module.provider.ModuleSource;
import org.mozilla.javascript.commonjs.module.provider.ModuleSourceProvider;
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider;

/**
 * JavaScript tracking engine. It use main function {@link #require(String)} to load resources, and
 * may use method {@link #provideModule(String, String)} to add JavaScript content. Don't instantiate
 * this class yourself, instead use {@link #getInstance(android.content.Context)}, which will instantiate itself if needed.
 */
@SuppressWarnings("WeakerAccess")
public class JSTrackingEngine {

    /**
     * Shared engine; createInstance replaces it on every call.
     */
    private static JSTrackingEngine sInstance;

    /**
     * Create a new JavaScript tracking engine and keep it as the shared instance.
     *
     * @param context an Android context
     * @return the engine instance
     */
    public static synchronized JSTrackingEngine createInstance(final android.content.Context context) {
        // Always replaces the shared instance. Callers holding the previous engine keep it, along
        // with the modules provided to it.
        return (sInstance = new JSTrackingEngine(new JSModuleSourceProvider(context)));
    }

    /**
     * Get JavaScript tracking engine instance. If the instance has been created, we will reuse it,
     * otherwise call {@link #createInstance(android.content.Context)} first and then get the instance.
     *
     * @param context an Android context
     * @return the instance of JavaScript tracking engine
     */
    public static synchronized JSTrackingEngine getInstance(final android.content.Context context) {
        // The check and the creation run under the class lock, so concurrent first callers end up
        // sharing one engine.
        if (sInstance == null) {
            createInstance(context);
        }
        return sInstance;
    }

    private final Context mRhino;

    private final ScriptableObject mScope;

    private final JSModuleSourceProvider mJSModuleSourceProvider;

    private final Require mRequire;

    private boolean mStrict;

    private JSTrackingEngine(final JSModuleSourceProvider provider) {
        // Context.enter binds this Rhino context to the thread that builds the engine. Later calls
        // reuse it through getRhino().
        mRhino = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of generating JVM bytecode, which the
        // Android runtime cannot load.
        mRhino.setOptimizationLevel(-1);

        mScope = mRhino.initStandardObjects();

        mJSModuleSourceProvider = provider;
        // Compiled modules are kept by a soft-reference cache. Whether a cached module is reused
        // is decided by the validator this provider returns from loadSource.
        mRequire = new RequireBuilder()
                .setSandboxed(false)
                .setModuleScriptProvider(new SoftCachingModuleScriptProvider(provider))
                .createRequire(mRhino, mScope);
    }

    /**
     * Set strict mode. Default value is {@code false}.
     *
     * @param strict the strict mode
     */
    public void setStrict(final boolean strict) {
        this.mStrict = strict;
    }

    /**
     * Indicate whether the engine is in strict mode. Default value is {@code false}.
     *
     * @return the strict mode
     */
    public boolean isStrict() {
        return mStrict;
    }

    /**
     * Get JavaScript engine powered by Rhino.
     *
     * @return the Rhino
     */
    public Context getRhino() {
        return mRhino;
    }

    /**
     * JavaScript require function. Name and path are same.
     *
     * @param path the path to the JavaScript module, e.g. "modules/html5"
     * @return JavaScript module
     */
    public JSTrackingModule require(final String path) {
        try {
            // The path is passed as the single argument to the script-side require. Rhino errors
            // are rethrown as JSTrackingException.
            return new JSTrackingModule(JSTrackingEngine.this, mRequire.call(mRhino, mScope, null, new Object[]{path}));
        } catch (RhinoException e) {
            throw new JSTrackingException(e);
        }
    }

    /**
     * Add a JavaScript content with a specific name.
     *
     * @param name    the name of the JavaScript content, e.g. "/modules/html5.js", "/html5.js" and "modules/html5.js" are equivalent
     * @param content the JavaScript content
     */
    public void provideModule(final String name, final String content) {
        mJSModuleSourceProvider.provideModule(name, content);
    }

    /**
     * Serves module text. Content given through provideModule wins over an asset with the same
     * normalized path.
     */
    public static class JSModuleSourceProvider implements ModuleSourceProvider {

        private final Map<String, String> mSources = new HashMap<>();

        private final AssetManager mAssetManager;

        public JSModuleSourceProvider(final AssetManager assetManager) {
            mAssetManager = assetManager;
        }

        public JSModuleSourceProvider(final android.content.Context context) {
            this(context.getApplicationContext().getAssets());
        }

        @Override
        public ModuleSource loadSource(String moduleId, Scriptable paths, Object validator)
                throws IOException, URISyntaxException {
            // A cached entry carries the AssetValidator marker and gets NOT_MODIFIED, so content
            // provided after a module was first compiled is not picked up while the cached copy
            // lives.
            if (entityNeedsRevalidation(validator)) {
                // For example, "modules/html5" is looked up as "modules/html5.js".
                if (!moduleId.endsWith(".js")) {
                    moduleId += ".js";
                }
                // An id with characters not allowed in a URI throws URISyntaxException.
                URI id = new URI(moduleId);
                return new ModuleSource(loadSource(moduleId), null, id,
                        null, AssetValidator.getInstance());
            } else {
                return NOT_MODIFIED;
            }
        }

        @Override
        public ModuleSource loadSource(URI uri, URI baseUri, Object validator)
                throws IOException, URISyntaxException {
            if (entityNeedsRevalidation(validator)) {
                // Only the path part is used for lookup; scheme and query are ignored.
                String path = uri.getPath();
                if (!path.endsWith(".js")) {
                    path += ".js";
                    // The URI is rebuilt from the path alone, which drops any scheme or authority.
                    uri = new URI(path);
                }
                return new ModuleSource(loadSource(path), null, uri, baseUri,
                        AssetValidator.getInstance());
            } else {
                return NOT_MODIFIED;
            }
        }

        /**
         * Add a JavaScript content with a specific name.
         *
         * @param name    the name of the JavaScript content, e.g. "/modules/html5.js", "/html5.js" and "modules/html5.js" are equivalent
         * @param content the JavaScript content
         */
        public void provideModule(final String name, final String content) {
            if (name == null) {
                return;
            }
            // Normalized the same way as lookups: " /modules/html5 " becomes "modules/html5.js".
            String id = name.trim();
            if (id.length() == 0) {
                return;
            }
            if (id.startsWith("/")) {
                id = id.substring(1);
            }
            if (!id.endsWith(".js")) {
                id = id + ".js";
            }
            String value;
            // Null or blank content removes a provided module, so later loads fall back to the
            // asset.
            if (content == null || (value = content.trim()).length() == 0) {
                mSources.remove(id);
            } else {
                mSources.put(id, value);
            }
        }

        /**
         * Strips a leading slash so the key matches the ones stored by provideModule.
         */
        private Reader loadSource(String path) throws IOException {
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String content = mSources.get(path);
            if (content != null) {
                return new StringReader(content);
            } else {
                // Throws IOException when no asset exists at the path. Bytes are decoded with the
                // platform default charset.
                return new InputStreamReader(mAssetManager.open(path));
            }
        }

        /**
         * Null, which is what a first load passes, or any foreign validator means the source must
         * be read.
         */
        private static boolean entityNeedsRevalidation(Object validator) {
            return !(validator instanceof AssetValidator);
        }

        /**
         * Marker object compared only by type. It tags sources produced by this provider.
         */
        private static class AssetValidator {
            private static final AssetValidator INSTANCE = new AssetValidator();

            static AssetValidator getInstance() {
                return INSTANCE;
            }
        }

    }

}

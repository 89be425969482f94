/*
 * fragmentFor and Result both call resolve. resolve takes the link from the intent's data or its
 * "url" extra and copies the extras into new arguments. It then picks a screen from a reset or
 * confirm code, or else from the first path segment given by segmentsOf. fragmentFor adds the
 * fallbacks for a link that resolves to nothing, and Result runs resolve on an executor. Every
 * call builds new fragments and bundles.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import analytics.SurfDataReader;
import analytics.UserPrefs;
import app.content.Content;
import app.content.UserSession;
import app.fragments.AthleteFragment;
import app.fragments.EventFragment;
import app.fragments.HomeFragment;
import app.fragments.LoginFragment;
import app.fragments.RankingsFragment;
import app.fragments.RegwallFragment;
import app.fragments.ScheduleFragment;
import app.fragments.SiGamingFantasyFragment;
import app.fragments.SingleActivityFragment;
import app.fragments.WatchLandingFragment;
import com.lorbebex.android.AspApplication;
import rx.Observer2;

/**
 * Turns a link into the screen it names. In-app links use the package name as their scheme
 * ("com.lorbebex.android:/athlete/123?inline=1", as ContentNodeParser writes them); website links
 * use the site's paths ("/events/2024/ct/42/slug", "/posts/7/slug"). The intent's extras become
 * the screen's arguments. A link naming no screen leads to Home, or to the regwall when a
 * logged-out user should see it first.
 */
public final class DeepLinkRouter {

    private DeepLinkRouter() {
    }

    /**
     * The regwall check runs only when resolve finds nothing, so a link that names a screen opens
     * it even for a user who would see the regwall. The regwall gets no arguments, and a null
     * intent gives Home an empty bundle.
     */
    public static SingleActivityFragment fragmentFor(Context context, Intent intent) {
        Optional<SingleActivityFragment> target = resolve(context, intent);
        if (target.isPresent()) {
            return target.get();
        }
        if (UserPrefs.shouldShowRegwall(context)) {
            return new RegwallFragment();
        }
        // Home gets the extras too: a launch's Home has arguments, so it sets up its cast hint.
        HomeFragment home = new HomeFragment();
        home.setArguments(intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle());
        return home;
    }

    public static Result resolveDeepLink(Context context, Intent intent) {
        return new Result(context, intent);
    }

    static Optional<SingleActivityFragment> resolve(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // The data URI wins; the "url" extra is read only when there is no data URI, and it is
        // removed from the arguments below so the screen never receives it.
        if (uri == null && intent != null && intent.getStringExtra("url") != null) {
            uri = Uri.parse(intent.getStringExtra("url"));
        }
        if (uri == null) {
            return Optional.absent();
        }
        // intent is non-null here, since a null intent leaves uri null; the extras are copied, so
        // later puts do not touch the intent.
        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        args.remove("url");
        SingleActivityFragment fragment = null;
        // isHierarchical guards getQueryParameter, which throws on opaque URIs. The reset code is
        // checked first, so a link with both codes opens login with resetCode only.
        if (uri.isHierarchical() && uri.getQueryParameter("resetCode") != null) {
            args.putString("resetCode", uri.getQueryParameter("resetCode"));
            fragment = new LoginFragment();
        } else if (uri.isHierarchical() && uri.getQueryParameter("confirmCode") != null) {
            args.putString("confirmCode", uri.getQueryParameter("confirmCode"));
            fragment = new LoginFragment();
        } else {
            // Matching is case-sensitive, and a link with no path gives first the empty string,
            // which no branch takes.
            List<String> segments = segmentsOf(uri);
            String first = segments.isEmpty() ? "" : segments.get(0);
            String id = segments.size() > 1 ? segments.get(1) : null;
            if ((first.equals("athlete") || first.equals("athletes")) && id != null) {
                args.putString("athleteId", id);
                fragment = new AthleteFragment();
            } else if ((first.equals("event") || first.equals("events")) && id != null) {
                // Site paths are /events/<year>/<tour>/<eventId>/<slug>.
                args.putString("eventId", segments.size() > 3 ? segments.get(3) : id);
                // "/events/2024/ct/42/slug" has five segments and gives eventId 42; "/event/99"
                // has two and gives 99, while "/events/2024/ct" gives 2024.
                fragment = new EventFragment();
            } else if ((first.equals("post") || first.equals("posts") || first.equals("collection")) && id != null) {
                // The content screen's own arguments are merged over the extras, so on a clash its
                // value wins; a null fragment leaves the link unresolved.
                fragment = ContentCardBinder.createDestinationFragment(context, new Content(id));
                if (fragment != null) {
                    Bundle contentArgs = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
                    args.putAll(contentArgs);
                }
            } else if (first.equals("rankings")) {
                fragment = new RankingsFragment();
            } else if (first.equals("schedule")) {
                fragment = new ScheduleFragment();
            } else if (first.equals("watch")) {
                // As the drawer's Watch item: the site's watch hub, and no screen without one.
                String hubId = ((SurfDataReader) AspApplication.getInstance().getAppComponent().getDataReader()).getWatchNavHubId();
                // A null or empty hub id leaves fragment null, so fragmentFor falls back to the
                // regwall or to Home.
                if (!TextUtils.isEmpty(hubId)) {
                    args.putString("hubId", hubId);
                    fragment = new WatchLandingFragment();
                }
            } else if (first.equals("fantasy")) {
                // As the drawer's Fantasy item: without a session the user logs in first.
                if (UserSession.restoreSession(context) == null) {
                    args.putInt("source", 4);
                    fragment = new LoginFragment();
                } else {
                    fragment = new SiGamingFantasyFragment();
                }
            }
        }
        if (fragment == null) {
            return Optional.absent();
        }
        // This replaces whatever arguments the fragment held, which is why the content screen's
        // arguments were merged into args first.
        fragment.setArguments(args);
        return Optional.of(fragment);
    }

    /**
     * The decoded path split at "/", so "/athlete%2F123" and "/athlete/123" both give
     * [athlete, 123].
     */
    private static List<String> segmentsOf(Uri uri) {
        List<String> segments = new ArrayList<>();
        String path = uri.isHierarchical() ? uri.getPath() : uri.getSchemeSpecificPart();
        if (path != null) {
            for (String segment : path.split("/")) {
                // Leading, trailing and doubled slashes give empty pieces, which are skipped, so a
                // path "//athlete//5/" gives [athlete, 5].
                if (!TextUtils.isEmpty(segment)) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    /**
     * One link's screen, handed to an observer (on the given executor) or to a callback; absent
     * when the link names no screen.
     */
    public static final class Result {
        private final Context context;
        private final Intent intent;
        /**
         * By default the work runs on the calling thread, before subscribe or onResult returns.
         */
        private Executor executor = Runnable::run;

        Result(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        /**
         * Changes this Result in place, so it only affects a later call to subscribe or onResult.
         */
        public Result observeOn(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * Only a RuntimeException from resolve reaches onError, and after it neither onResult nor
         * onComplete is called. Exceptions thrown by the observer are not caught here.
         */
        public void subscribe(Observer2<Optional<SingleActivityFragment>> observer) {
            executor.execute(() -> {
                Optional<SingleActivityFragment> target;
                try {
                    target = resolve(context, intent);
                } catch (RuntimeException e) {
                    observer.onError(e);
                    return;
                }
                observer.onResult(target);
                observer.onComplete();
            });
        }

        public void onResult(Consumer<Optional<SingleActivityFragment>> callback) {
            // Unlike subscribe, this does not catch a failure in resolve, which goes to whatever
            // runs the task.
            executor.execute(() -> callback.accept(resolve(context, intent)));
        }
    }
}

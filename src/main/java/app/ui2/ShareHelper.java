/*
 * Opens a share chooser for a piece of text. The main intent sends the body as rich text typed as
 * email. Each installed activity that accepts plain-text sends is checked by package-name
 * substring: it either pins the email package onto the main intent or adds a separate labelled
 * intent as an extra chooser entry.
 */
package app.ui2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.Html;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareHelper {
    public static final String logTag = "e0";

    public static void shareText(
            Context context, String shortText, String body, String subject) {
        Resources res = context.getResources();

        final Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);

        // Newlines become <br/> so Html.fromHtml keeps the line breaks; body must not be null.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.replace("\n", "<br/>")));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }


        // message/rfc822 makes the main intent target email apps, while the query below looks for
        // text/plain handlers.
        intent.setType("message/rfc822");

        final PackageManager pm = context.getPackageManager();
        final Intent matchIntentDefault = new Intent(Intent.ACTION_SEND);
        matchIntentDefault.setType("text/plain");

        Intent mainIntent = Intent.createChooser(intent, res.getString(R.string.share));
        // Lists every activity that accepts a plain-text send; this list is used only to pick
        // which targets get their own entries.
        final List<ResolveInfo> matches = pm.queryIntentActivities(matchIntentDefault, 0);

        final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        for (int i = 0; i < matches.size(); i++) {
            final ResolveInfo match = matches.get(i);

            String packageName = match.activityInfo.packageName;

            AspApplication.logInfo(logTag, "Sharing package name: " + packageName);

            // Each match whose package contains android.email sets the main intent's package, so
            // the last such match wins.
            if (packageName.contains("android.email")) {
                intent.setPackage(packageName);
            } else if (packageName.contains("mms") ||
                    packageName.contains("google.android.apps.plus") ||
                    packageName.contains("google.android.talk") ||
                    packageName.contains("facebook") ||
                    packageName.contains("twitter") ||
                    packageName.contains("whatsapp")) {
                Intent newIntent = new Intent();
                newIntent
                        .setComponent(new ComponentName(packageName, match.activityInfo.name));
                newIntent.setAction(Intent.ACTION_SEND);
                newIntent.setType("text/plain");
                // The inner checks choose each target's text: the full body, shortText, or the
                // body converted from HTML as above.
                if (packageName.contains("mms") ||
                        packageName.contains("talk") ||
                        packageName.contains("whatsapp")) {
                    newIntent.putExtra(Intent.EXTRA_TEXT, body);
                } else if (packageName.contains("facebook")) {
                    newIntent.putExtra(Intent.EXTRA_TEXT, shortText);
                } else if (packageName.contains("plus")) {
                    newIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.replace("\n", "<br/>")));
                }
                // The label and icon come from the match, so the entry shows like a normal chooser
                // target.
                intentList.add(new LabeledIntent(newIntent, packageName, match
                        .loadLabel(pm), match.icon));
            }
        }

        // convert intentList to array
        final LabeledIntent[] extraIntents = intentList
                .toArray(new LabeledIntent[intentList.size()]);

        // These entries appear in the chooser alongside the main intent's targets.
        mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(mainIntent);
    }
}

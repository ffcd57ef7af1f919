/*
 * Builds and launches Android intents for composing an email and for viewing a URL. Every launch
 * goes through IntentActivityUtils, so failures are caught and logged there. The email path
 * assembles a mailto URI with an encoded subject and body, wraps it in a SENDTO intent, and starts
 * it either plainly or for a result. canResolveIntent lets callers check beforehand whether any
 * activity handles an intent.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailIntentUtils {
    private static Intent createEmailIntent(String address, String subject, String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("mailto:");
        sb.append(address);
        sb.append("?");
        sb.append("subject");
        sb.append("=");
        // Uri.encode percent-escapes reserved characters, so a subject "A&B" becomes A%26B and
        // cannot split the query into extra parameters.
        sb.append(Uri.encode(subject));
        sb.append("&");
        sb.append("body");
        sb.append("=");
        sb.append(Uri.encode(body));
        // SENDTO with a mailto: URI matches only apps that handle that scheme.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(sb.toString()));
        // Needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void sendEmail(Context context, String address, String subject, String body) {
        IntentActivityUtils.startIntent(context, createEmailIntent(address, subject, body));
    }

    public static void sendEmailForResult(Activity activity, String address, String subject, String body, int requestCode) {
        IntentActivityUtils.startIntentForResult(activity, createEmailIntent(address, subject, body), requestCode);
    }

    public static void openUrl(Context context, String url) {
        // Unlike the email intents, this one gets no NEW_TASK flag.
        IntentActivityUtils.startIntent(context, new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity matches the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}

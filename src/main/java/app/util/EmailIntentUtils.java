package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailIntentUtils {
    private static Intent createEmailIntent(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder();
        sb.append("mailto:");
        // The address goes in as given; only the subject and body are percent-encoded.
        sb.append(str);
        sb.append("?");
        sb.append("subject");
        sb.append("=");
        // Encoding keeps spaces, '&' and '?' in the text from breaking the mailto query.
        sb.append(Uri.encode(str2));
        sb.append("&");
        sb.append("body");
        sb.append("=");
        sb.append(Uri.encode(str3));
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(sb.toString()));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
        intent.addFlags(268435456);
        return intent;
    }

    public static void sendEmail(Context context, String str, String str2, String str3) {
        IntentActivityUtils.startIntent(context, createEmailIntent(str, str2, str3));
    }

    public static void sendEmailForResult(Activity activity, String str, String str2, String str3, int i) {
        IntentActivityUtils.startIntentForResult(activity, createEmailIntent(str, str2, str3), i);
    }

    public static void openUrl(Context context, String str) {
        IntentActivityUtils.startIntent(context, new Intent("android.intent.action.VIEW", Uri.parse(str)));
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // Null means no installed activity can handle the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}

/*
 * Part of the ad SDK stand-ins: the full-screen ad an interstitial shows, as an SDK starts its own
 * ad activity. It shows the plain "Ad" placeholder; a tap on it or Back closes it, and only then
 * does the ad report closed.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AdScreen extends Activity {

    private static Runnable onClosed;

    /** Opens the ad over the caller; onClosed runs on the main thread when the user closes it. */
    public static void show(Context context, Runnable closed) {
        onClosed = closed;
        Intent intent = new Intent(context, AdScreen.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View ad = AdPlaceholder.create(this);
        ad.setOnClickListener(v -> finish());
        setContentView(ad);
    }

    @Override
    public void finish() {
        super.finish();
        Runnable closed = onClosed;
        onClosed = null;
        if (closed != null) {
            AdPlaceholder.post(closed);
        }
    }
}

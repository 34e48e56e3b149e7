/*
 * Acts only on the LINK_CHANGED action and ignores any other. It prepares the shared LinkHub for
 * this context, then calls goAsync. It passes the PendingResult to an EvaluateJsRunnable on
 * LinkHub's executor, so the work can continue after onReceive returns.
 */
package cz.norberen.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.EvaluateJsRunnable;
import unnamed.LinkHub;
import unnamed.StringUtils;

/** Po oznámení změny propojení ji zpracuje asynchronně na pozadí. */
public final class LinkChangedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null) throw new NullPointerException("context");
        if (intent == null) throw new NullPointerException("intent");
        String action = intent.getAction();
        if (!StringUtils.equal(action, "cz.norberen.action.LINK_CHANGED")) return;
        LinkHub.prepare(LinkHub.INSTANCE, context);
        // goAsync has to be called inside onReceive. After it, the broadcast stays open until the
        // PendingResult is finished.
        PendingResult pending = goAsync();
        LinkHub.executor.execute(new EvaluateJsRunnable(context, 5, pending));
    }
}

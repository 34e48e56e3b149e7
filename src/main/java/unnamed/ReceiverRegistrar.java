/*
 * Static pass-through to the Context.registerReceiver overload with flags. filterString is passed
 * as its broadcast permission, and the result is the matching sticky Intent or null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public  abstract class ReceiverRegistrar {
   public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String filterString, Handler handler, int flags) {
      return context.registerReceiver(receiver, filter, filterString, handler, flags);
   }

}

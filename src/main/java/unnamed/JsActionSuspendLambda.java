/*
 * Runs several bridge actions of the host activity as coroutine bodies. All of them share one
 * class, and index selects the action. invoke makes a fresh copy through create, bound to the
 * given continuation, and runs its invokeSuspend with Unit. invokeSuspend reads its inputs from
 * args, acts on host.activity and returns the value for the caller. The actions are map search,
 * e-mail draft, theme, attachment removal, widget summary, link rename, link toggle and link pick.
 * Invalid input is reported through ExceptionThrower.fail with a user-facing message.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import cz.norberen.business.MainActivity;
import cz.norberen.business.SummaryWidget;

import java.util.Set;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * index must agree across invoke, create and invokeSuspend. A new action needs a case in each,
 * because any unmatched index falls to the default link-pick branch.
 */
public final class JsActionSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Values 0 to 6 select fixed actions. Any other value runs the default branch, and create
     * rewrites it to 7 on the copy.
     */
    public final int index;
    public final JSONArray args;
    public final WebBridge host;

    /**
     * The arity 2 passed to SuspendLambda matches the two arguments of invoke, the scope and the
     * continuation.
     */
    public JsActionSuspendLambda(WebBridge webBridge, JSONArray jSONArray, Continuation continuation, int i) {
        super(2, continuation);
        this.index = i;
        this.host = webBridge;
        this.args = jSONArray;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body's result is passed through only for 2, 5, 6 and the default. Once the body
        // completes, 0 and 4 return Unit and 1 and 3 return Boolean.TRUE, whatever it returned.
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
                JsActionSuspendLambda jsActionSuspendLambda = (JsActionSuspendLambda) create(continuation, coroutineScope);
                jsActionSuspendLambda.invokeSuspend(unit);
                return unit;
            case 1:
                JsActionSuspendLambda jsActionSuspendLambda2 = (JsActionSuspendLambda) create(continuation, coroutineScope);
                jsActionSuspendLambda2.invokeSuspend(unit);
                return Boolean.TRUE;
            case 2:
                return ((JsActionSuspendLambda) create(continuation, coroutineScope)).invokeSuspend(unit);
            case 3:
                JsActionSuspendLambda jsActionSuspendLambda3 = (JsActionSuspendLambda) create(continuation, coroutineScope);
                jsActionSuspendLambda3.invokeSuspend(unit);
                return Boolean.TRUE;
            case 4:
                JsActionSuspendLambda jsActionSuspendLambda4 = (JsActionSuspendLambda) create(continuation, coroutineScope);
                jsActionSuspendLambda4.invokeSuspend(unit);
                return unit;
            case 5:
                return ((JsActionSuspendLambda) create(continuation, coroutineScope)).invokeSuspend(unit);
            case 6:
                return ((JsActionSuspendLambda) create(continuation, coroutineScope)).invokeSuspend(unit);
            default:
                return ((JsActionSuspendLambda) create(continuation, coroutineScope)).invokeSuspend(unit);
        }
    }

    public final Continuation create(Continuation continuation, Object obj) {
        // The scope argument is ignored, and the copy is given the same host and the same args
        // array reference.
        switch (this.index) {
            case 0:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 0);
            case 1:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 1);
            case 2:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 2);
            case 3:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 3);
            case 4:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 4);
            case 5:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 5);
            case 6:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 6);
            default:
                return new JsActionSuspendLambda(this.host, this.args, continuation, 7);
        }
    }

    // Each index is a separate bridge action.
    @Override
    public final Object invokeSuspend(Object obj) {
        // obj is the resumption value. Each branch calls throwOnFailure first, so a failed result
        // is rethrown before any side effect.
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        JSONArray jSONArray = this.args;
        WebBridge webBridge = this.host;
        // jSONObject stays null unless case 4 finds an object argument. obj2 stays null on the
        // failure returns of case 1 and the default branch.
        JSONObject jSONObject = null;
        Object obj2 = null;
        switch (i) {
            case 0:
                ResultKt.throwOnFailure(obj);
                Context context = webBridge.activity;
                // Collapses every run of whitespace into one space before the trim and the 200 cap
                // are applied, so "  Main\n\t St " becomes "Main St".
                String query = StringPrefix.take(200, StringPrefix.trim(Pattern.compile("\\s+").matcher(JsonUtils.toJsString(JsonUtils.getOrNull(jSONArray, 0))).replaceAll(" ")).toString());
                if (query.length() == 0) {
                    ExceptionThrower.fail("Chybí místo.");
                    return null;
                } else {
                    try {
                        // The geo URI with 0,0 and a q parameter asks an installed map app to
                        // search for the text. Uri.encode escapes spaces and reserved characters.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("geo:0,0?q=" + Uri.encode(query))));
                    } catch (ActivityNotFoundException e) {
                        try {
                            // When no app handles geo, the same query is sent as a web map search
                            // marked BROWSABLE. If that also finds no activity, the error is
                            // dropped and the action still returns Unit.
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://mapy.com/fnc/v1/search?query=" + Uri.encode(query))).addCategory("android.intent.category.BROWSABLE"));
                        } catch (ActivityNotFoundException unused) {
                        }
                    }
                }
                return unit;
            case 1:
                ResultKt.throwOnFailure(obj);
                Context context2 = webBridge.activity;
                // A missing or non-object first argument becomes an empty JSONObject, so each
                // optString below yields an empty string rather than failing.
                Object first = jSONArray.length() > 0 ? jSONArray.opt(0) : null;
                JSONObject jSONObject2 = first instanceof JSONObject ? (JSONObject) first : null;
                JSONObject jSONObject3 = jSONObject2 == null ? new JSONObject() : jSONObject2;
                String address = StringPrefix.trim(jSONObject3.optString("to")).toString();
                if (address.length() > 0 && !Pattern.compile("^[^\\s@<>\",;]+@[^\\s@<>\",;]+\\.[^\\s@<>\",;]+$").matcher(address).matches()) {
                    ExceptionThrower.fail("Neplatná e-mailová adresa.");
                } else {
                    // SENDTO with a bare mailto: limits the choice to e-mail apps. The subject is
                    // capped at 200 characters and the body at 4000.
                    Intent mailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:")).putExtra("android.intent.extra.EMAIL", address.length() == 0 ? new String[0] : new String[]{address}).putExtra("android.intent.extra.SUBJECT", StringPrefix.take(200, jSONObject3.optString("subject"))).putExtra("android.intent.extra.TEXT", StringPrefix.take(4000, jSONObject3.optString("body")));
                    try {
                        context2.startActivity(mailIntent);
                    } catch (ActivityNotFoundException unused2) {
                        // A missing e-mail app is reported as a failure, unlike the map action,
                        // which ignores it.
                        ExceptionThrower.fail("V telefonu není e-mailová aplikace.");
                        return obj2;
                    }
                    obj2 = Boolean.TRUE;
                    return obj2;
                }
                return obj2;
            case 2:
                ResultKt.throwOnFailure(obj);
                MainActivity mainActivity = webBridge.activity;
                Object requested = jSONArray.length() > 0 ? jSONArray.opt(0) : null;
                String theme;
                // Only the exact strings light and dark are kept. Null, other strings and
                // non-string values all fall back to system.
                if (StringUtils.areEqual(requested, "light") || StringUtils.areEqual(requested, "dark")) {
                    theme = (String) requested;
                } else {
                    theme = "system";
                }
                // An unchanged mode returns at once, skipping the preference write and all
                // restyling.
                if (theme.equals(mainActivity.themeMode)) {
                    return theme;
                }
                mainActivity.themeMode = theme;
                // The mode is stored under theme in the ui preferences, and apply writes it
                // asynchronously. The status bar style is then updated.
                mainActivity.getSharedPreferences("ui", 0).edit().putString("theme", theme).apply();
                mainActivity.applyStatusBarStyle();
                // With a lock overlay present, setLocked(false) then setLocked(true) leaves it
                // locked, and insets are requested again on root. If root is unset, the branch
                // ends in throwUninitialized instead.
                if (mainActivity.lockOverlay != null) {
                    mainActivity.setLocked(false);
                    mainActivity.setLocked(true);
                    FrameLayout frameLayout = mainActivity.root;
                    if (frameLayout != null) {
                        ViewCompat.requestApplyInsets(frameLayout);
                        return theme;
                    }
                    StringUtils.throwUninitialized("root");
                    throw null;
                }
                return theme;
            case 3:
                ResultKt.throwOnFailure(obj);
                MultiTypeHolder inbox = webBridge.activity.getInbox();
                // The raw first argument, or null when args is empty, is passed as is to
                // deleteAttachment, and TRUE is returned once it completes.
                inbox.deleteAttachment(jSONArray.length() > 0 ? jSONArray.opt(0) : null);
                return Boolean.TRUE;
            case 4:
                ResultKt.throwOnFailure(obj);
                Set set = SummaryWidget.modes;
                Context applicationContext = webBridge.activity.getApplicationContext();
                Object opt = jSONArray.length() > 0 ? jSONArray.opt(0) : null;
                // Only a JSON object is saved. Any other value, or none, leaves the stored summary
                // untouched and skips the widget refresh.
                if (opt instanceof JSONObject) {
                    jSONObject = (JSONObject) opt;
                }
                if (jSONObject != null) {
                    // The object is stored as its JSON text under summary in the widget
                    // preferences before WidgetRefresher.refresh runs with the application
                    // context.
                    applicationContext.getSharedPreferences("widget", 0).edit().putString("summary", jSONObject.toString()).apply();
                    WidgetRefresher.refresh(applicationContext);
                }
                return unit;
            case 5:
                ResultKt.throwOnFailure(obj);
                LinkHub peerSettings = LinkHub.INSTANCE;
                MainActivity mainActivity2 = webBridge.activity;
                // The id must pass requireValidLinkId. The label is the second argument as text,
                // cut to 60 characters.
                String renamedId = PeerDeviceRegistry.requireValidLinkId(JsonUtils.getOrNull(jSONArray, 0));
                String label = StringPrefix.take(60, JsonUtils.toJsString(JsonUtils.getOrNull(jSONArray, 1)));
                LinkChange rename = new LinkChange(renamedId, label);
                LinkStore discoveryHost = peerSettings.storeFor(mainActivity2);
                // notifyChanged runs only when updateLinks reports a change. The device list JSON
                // is returned either way, so the caller gets the current state even when nothing
                // changed.
                if (discoveryHost.updateLinks(new LinkUpdate(rename, discoveryHost, 0))) {
                    LinkHub.notifyChanged(mainActivity2);
                }
                return PeerDeviceRegistry.getDeviceListJson(webBridge.activity);
            case 6:
                ResultKt.throwOnFailure(obj);
                LinkHub peerSettings2 = LinkHub.INSTANCE;
                MainActivity mainActivity3 = webBridge.activity;
                String toggledId = PeerDeviceRegistry.requireValidLinkId(JsonUtils.getOrNull(jSONArray, 0));
                // The truthiness of the second argument becomes the new flag for this link.
                boolean isTruthy = JsonUtils.isTruthy(JsonUtils.getOrNull(jSONArray, 1));
                LinkChange toggle = new LinkChange(toggledId, isTruthy);
                LinkStore discoveryHost2 = peerSettings2.storeFor(mainActivity3);
                if (discoveryHost2.updateLinks(new LinkUpdate(toggle, discoveryHost2, 0))) {
                    LinkHub.notifyChanged(mainActivity3);
                }
                return PeerDeviceRegistry.getDeviceListJson(webBridge.activity);
            default:
                ResultKt.throwOnFailure(obj);
                LinkClient sync = webBridge.activity.getSync();
                String pickedId = PeerDeviceRegistry.requireValidLinkId(jSONArray.length() > 0 ? jSONArray.opt(0) : null);
                LinkStore linkStore = sync.linkStore;
                // Without a link store the pick fails with a message, and nothing is sent or
                // saved.
                if (linkStore == null) {
                    ExceptionThrower.fail("Sdílené spárování není na tomto zařízení dostupné. Každá appka se páruje zvlášť.");
                    return obj2;
                }
                // The command with code 1 goes to the store first. Then the id is saved as
                // linkPick and discovery is refreshed, before the updated list is read and
                // returned.
                linkStore.send(new LinkCommand(1, pickedId));
                sync.prefs.putString("linkPick", pickedId);
                sync.discovery.refresh();
                return PeerDeviceRegistry.getDeviceListJson(webBridge.activity);
        }
    }
}

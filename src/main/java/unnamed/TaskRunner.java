package unnamed;

import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Runnable that runs one of two jobs, picked by the constructor used. Kind 0 closes an open
 * submenu and then performs a menu entry's action. Kind 1 fills in log details for an event and
 * hands the event to the logger's sink. The four Object fields hold different types for each kind,
 * and run casts them back to match.
 */
public final class TaskRunner implements Runnable {
    public final int taskKind;
    public final Object target;
    public final Object holder;
    public final Object payload;
    public final Object label;

    /**
     * Kind 1: logger, event, task and the build identifier string.
     */
    public TaskRunner(EventLogger target, LogEvent holder, Task payload, String label) {
        this.taskKind = 1;
        this.target = target;
        this.holder = holder;
        this.payload = payload;
        this.label = label;
    }

    /**
     * Kind 0 stores its arguments in differently named fields: label holds the popup wrapper,
     * target the submenu item, holder the menu entry and payload the menu model.
     */
    public TaskRunner(EditTextWrapper label, CascadingItem item, MenuEntry target, MenuModel state) {
        this.taskKind = 0;
        this.label = label;
        this.target = item;
        this.holder = target;
        this.payload = state;
    }

    @Override
    public final void run() {
        int taskKind = this.taskKind;
        int count = 0;
        switch (taskKind) {
            case 0 -> {
                CascadingPopup popup = (CascadingPopup) ((EditTextWrapper) this.label).value;
                MenuEntry holder = (MenuEntry) this.holder;
                CascadingItem subMenuHelper = (CascadingItem) this.target;
                // closingMenu is true only while the submenu closes and is reset right after; a
                // null item skips this step.
                if (subMenuHelper != null) {
                    popup.closingMenu = true;
                    subMenuHelper.menu.close(false);
                    popup.closingMenu = false;
                }
                // The action runs only for an entry that is enabled and has a submenu, passing
                // null and flag 4 to performAction.
                if (!holder.isEnabled() || !holder.hasSubMenu()) {
                    return;
                }
                ((MenuModel) this.payload).performAction(holder, null, 4);
                return;
            }
            default -> {
                EventLogger logger = (EventLogger) this.target;
                LogEvent event = (LogEvent) this.holder;
                Task task = (Task) this.payload;
                String buildIdentifier = (String) this.label;
                EventDetails details = (EventDetails) event.details;
                // The task is attached to the event details before the log info is built.
                details.task = task;
                SessionInfo session = (SessionInfo) details.session;
                String sessionId;
                // Uses the session's id when a session exists and its id is non-empty; a null
                // session or an empty id gives "NA".
                if (session != null && !TextUtils.isEmpty(sessionId = session.sessionId)) {
                    Objects.requireNonNull(sessionId);
                } else {
                    sessionId = "NA";
                }
                LogInfoBuilder info = new LogInfoBuilder();
                info.appId = logger.appId;
                info.appVersion = logger.appVersion;
                List languageTags;
                // Locking on EventLogger.class means only one thread builds the shared
                // language-tag list, and later runs reuse the cached list.
                synchronized (EventLogger.class) {
                    languageTags = EventLogger.languageTags;
                    if (languageTags == null) {
                        // Collect the system locales' language tags once and cache them
                        LocaleList systemLocales = LocaleCompat.getLocales(Resources.getSystem().getConfiguration());
                        LocaleListWrapper res = new LocaleListWrapper(new LocaleListImpl(systemLocales));
                        Object[] objArr = new Object[4];
                        while (count < res.impl.locales.size()) {
                            Locale defaultLocale = res.impl.locales.get(count);
                            String languageTag = defaultLocale.toLanguageTag();
                            languageTag.getClass();
                            int next = count + 1;
                            int length = objArr.length;
                            // Grows the array by half plus one when it is full. For example,
                            // adding a fifth tag to a length-4 array gives 4 + 2 + 1 = 7. The
                            // highestOneBit branch is used only if that size is still too small,
                            // and a negative size from overflow is clamped to Integer.MAX_VALUE.
                            if (length < next) {
                                int max = length + (length >> 1) + 1;
                                if (max < next) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    max = highestOneBit + highestOneBit;
                                }
                                if (max < 0) {
                                    max = Integer.MAX_VALUE;
                                }
                                objArr = Arrays.copyOf(objArr, max);
                            }
                            objArr[count] = languageTag;
                            count = next;
                        }
                        // Trimmed to the number of tags found and wrapped as a fixed-size list; no
                        // locales give an empty list.
                        languageTags = Arrays.asList(Arrays.copyOf(objArr, count));
                        EventLogger.languageTags = languageTags;
                    }
                }
                info.languageTags = languageTags;
                info.enabled = Boolean.TRUE;
                info.sessionId = sessionId;
                info.buildIdentifier = buildIdentifier;
                // The logger's version override wins when present; otherwise the default supplier
                // is read.
                info.version = logger.versionOverride.isPresent() ? (String) logger.versionOverride.get() : logger.defaultVersion.get();
                info.level = 10;
                info.mode = logger.mode;
                // Log info is attached to the event before the sink receives it.
                event.info = info;
                logger.sink.log(event);
            }
        }
    }
}

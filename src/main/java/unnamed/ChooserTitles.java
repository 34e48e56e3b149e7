/*
 * Maps Czech interface texts to English ones and picks which to show from a stored language
 * setting or the device locale. Every lookup goes through localize, which asks resolveLanguage and
 * returns either the English entry or the Czech text unchanged. The setting is one shared static
 * field that any thread may change or reset.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

public abstract class ChooserTitles {
    // Czech texts mapped to their English versions.
    public static final Map titles = MapUtils.mapOf(new Pair[]{
            new Pair("Účtenka nebo doklad", "Receipt or document"),
            new Pair("Vyfotit účtenku", "Take a photo of the receipt"),
            new Pair("Vybrat soubor (PDF, obrázek)", "Choose a file (PDF, image)"),
            new Pair("", "Cancel"),
            new Pair("Otevřít v aplikaci", "Open with"),
            new Pair("Sdílet", "Share"),
            new Pair("Odemknout Digital Business", "Unlock Digital Business"),
            new Pair("Ověřte se otiskem prstu nebo zámkem telefonu",
                    "Verify with your fingerprint or the phone's screen lock"),
            new Pair("Digital Business je zamčený", "Digital Business is locked"),
            new Pair("Odemknout", "Unlock"),
            new Pair("Dnes", "Today"),
            new Pair("Tento měsíc", "This month"),
            new Pair("Otevřete appku", "Open the app"),
            new Pair("Zapsat směnu", "Log a shift"),
            new Pair("Přidat výdaj", "Add expense"),
            new Pair("", "Add income"),
            new Pair("Skryto – zámek aplikace", "Hidden – app lock"),
            new Pair("", "No deadline"),
            new Pair("", "Storage access"),
            new Pair("Automatická záloha ukládá soubor do složky Stažené soubory / Digital Business. Na této verzi Androidu k tomu appka potřebuje přístup k úložišti.", "The automatic backup saves a file to Downloads / Digital Business. On this Android version the app needs storage access for that."),
            new Pair("Pokračovat", "Continue"),
            new Pair("Kdy jezdit – počasí", "When to drive – weather"),
            new Pair("Přidat jako výdaj v Digital Business", "Add as expense in Digital Business"),
            new Pair("V telefonu není nastavený zámek obrazovky, proto se zámek aplikace vypnul.", "The phone has no screen lock, so the app lock has been turned off."),
            new Pair("Zámek aplikace teď nejde použít. Zkuste to za chvíli znovu.", "The app lock cannot be used right now. Try again in a moment."),
            new Pair("Bez přístupu k úložišti se automatická záloha neuloží.", "Without storage access the automatic backup cannot be saved."),
            new Pair("Tento soubor nejde otevřít – sdílejte ho z jiné aplikace.", "This file cannot be opened – share it from another app."),
            new Pair("Opakované faktury", "Recurring invoices")
    });

    /**
     * Holds the chosen language; "system" means the device locale decides. Volatile, so a change
     * made on one thread is seen by lookups on others.
     */
    public static volatile String languageOverride = "system";

    /**
     * Falls back to the given Czech text whenever the resolved language does not select English or
     * the map has no entry for it.
     */
    public static String localize(String czechText) {
        // The language is resolved again on every call, so a change to the setting or to the
        // default locale takes effect on the next lookup.
        if (resolveLanguage().equals("")) {
            String translated = (String) titles.get(czechText);
            if (translated != null) {
                return translated;
            }
        }
        return czechText;
    }

    /**
     * Same as localize; kept as another entry point.
     */
    public static String translate(String czechText) {
        return localize(czechText);
    }

    public static String text(String czechText) {
        return localize(czechText);
    }

    public static String of(String czechText) {
        return localize(czechText);
    }

    /**
     * Returns to following the device locale.
     */
    public static void resetLanguage() {
        languageOverride = "system";
    }

    /**
     * An explicit setting is checked before the system locale, so it wins over the device
     * language.
     */
    public static String resolveLanguage() {
        // Read once into a local so both checks below see the same value even if another thread
        // changes the field.
        String mode = languageOverride;
        String systemLanguage = Locale.getDefault().getLanguage();
        if (mode.equals("") || mode.equals("")) {
            return mode;
        }
        // Reached only when the setting matched neither fixed value, such as the default "system".
        if (StringUtils.areEqual(systemLanguage, "") ||
                StringUtils.areEqual(systemLanguage, "")) {
            return "";
        }
        return "";
    }

    /** The language in use (see resolveLanguage). */
    public static String getLanguage() {
        return resolveLanguage();
    }
}

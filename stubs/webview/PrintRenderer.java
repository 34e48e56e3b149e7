// Stand-in for the WebView's renderer (Chromium) on a JVM, where a WebView runs no script and draws nothing.
// For the app's print pages (web/renderer/invoice-print.html, report-print.html) it does what the page's script
// and the renderer do: it loads the page through the WebView's client, reads the data the app handed to DBPrint,
// lays it out as the page's script does (the same blocks: heading, lines, table rows), calls DBPrint.ready(), and
// answers the WebView's createPrintDocumentAdapter with an adapter that writes those blocks as A4 PDF pages
// (Helvetica text, as Android's PdfDocument has no working native side here). The test host hands it each page
// loaded by a WebView that has a DBPrint object (RecordingWebView.loadUrl).
package webview;

import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes over the print path of one WebView: load defers run to the main looper, and run fetches
 * the page through the client's shouldInterceptRequest, then builds a list of blocks from the JSON
 * that DBPrint's getData returns. It then swaps the WebView's mProvider for a proxy whose
 * createPrintDocumentAdapter returns an Adapter over those blocks, and only after that calls
 * ready, so an adapter requested after ready already comes from the proxy. Adapter paginates the
 * blocks once, when it is built, and pdf writes them as one uncompressed PDF with a single shared
 * font.
 */
public final class PrintRenderer {
    private PrintRenderer() {}

    /** The page's load: it runs after loadUrl returns, on the main thread. */
    public static void load(WebView view, String url, WebViewClient client, Object dbPrint) {
        new Handler(Looper.getMainLooper()).post(() -> run(view, url, client, dbPrint));
    }

    private static void run(WebView view, String url, WebViewClient client, Object dbPrint) {
        try {
            WebResourceResponse page = client == null ? null : client.shouldInterceptRequest(view, request(url));
            // A page that does not load never signals; the app's own timeout then ends the wait.
            if (page == null || page.getData() == null || page.getStatusCode() >= 400) return;
            page.getData().close();
            String name = Uri.parse(url).getLastPathSegment();
            JSONObject data = new JSONObject((String) call(dbPrint, "getData"));
            // Only these two page names get a layout; any other page returns here without calling
            // ready, whereas a real renderer would run that page's own script.
            List<String[]> blocks = "invoice-print.html".equals(name) ? invoice(data) : "report-print.html".equals(name) ? report(data) : null;
            if (blocks == null) return;
            Field field = WebView.class.getDeclaredField("mProvider");
            field.setAccessible(true);
            Object provider = field.get(view);
            field.set(view, Proxy.newProxyInstance(field.getType().getClassLoader(), new Class<?>[]{field.getType()}, (proxy, method, args) -> {
                if (method.getName().equals("createPrintDocumentAdapter")) return new Adapter(blocks, (String) args[0]);
                try {
                    return method.invoke(provider, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }));
            call(dbPrint, "ready");
        } catch (Exception e) {
            throw new IllegalStateException("print page " + url, e);
        }
    }

    private static Object call(Object target, String method) throws Exception {
        return target.getClass().getMethod(method).invoke(target);
    }

    private static WebResourceRequest request(String url) {
        Uri uri = Uri.parse(url);
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    // ---- invoice-print.html's layout ----

    static List<String[]> invoice(JSONObject d) {
        JSONObject inv = obj(d.opt("invoice")), p = obj(d.opt("profile")), doc = obj(d.opt("doc"));
        JSONObject r = doc.optJSONObject("reminder");
        boolean en = "en".equals(d.opt("lang"));
        String kind = doc.optString("kind"), currency = text(inv.opt("currency"), "CZK");
        List<String[]> out = new ArrayList<>();
        String title = kind.equals("quote") ? t(en, "Nabídka", "Quote") : kind.equals("reminder") ? t(en, "Upomínka", "Reminder") : t(en, "Faktura", "Invoice");
        out.add(new String[]{"h1", title + " " + text(inv.opt("number"), "")});
        if (r != null) out.add(new String[]{"p", t(en, "Upomínka č. ", "Reminder no. ") + text(r.opt("level"), "") + t(en, " ze dne ", " of ") + text(r.opt("date"), "")});
        out.add(new String[]{"p", t(en, "Dodavatel: ", "Supplier: ") + party(p, en)});
        out.add(new String[]{"p", t(en, "Odběratel: ", "Customer: ") + party(obj(inv.opt("customer")), en)});
        if (truthy(inv.opt("issueDate"))) out.add(new String[]{"p", t(en, "Datum vystavení: ", "Issue date: ") + text(inv.opt("issueDate"), "")});
        if (truthy(inv.opt("dueDate"))) out.add(new String[]{"p", t(en, "Splatnost: ", "Due date: ") + text(inv.opt("dueDate"), "")});
        out.add(new String[]{"th", t(en, "Položka", "Item"), t(en, "Množství", "Qty"), t(en, "Cena", "Price"), t(en, "Celkem", "Amount")});
        double total = 0;
        JSONArray items = inv.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = obj(items.opt(i));
            double qty = it.has("qty") ? num(it.opt("qty")) : 1, line = round(qty * num(it.opt("price")));
            if (truthy(p.opt("vatPayer"))) line = round(line * (1 + num(it.opt("vat")) / 100));
            total += line;
            out.add(new String[]{"td", text(it.opt("name"), ""), plain(qty), money(num(it.opt("price")), en, currency), money(line, en, currency)});
        }
        out.add(new String[]{"p", (kind.equals("quote") ? t(en, "Celkem: ", "Total: ") : t(en, "Celkem k úhradě: ", "Total due: ")) + money(total, en, currency)});
        if (r != null) {
            out.add(new String[]{"p", t(en, "Uhrazeno: ", "Paid: ") + money(num(r.opt("paid")), en, currency)});
            out.add(new String[]{"p", t(en, "Zbývá uhradit: ", "Remaining: ") + money(num(r.opt("remaining")), en, currency)});
        }
        if (!kind.equals("quote") && truthy(p.opt("bankAccount"))) {
            out.add(new String[]{"p", t(en, "Účet: ", "Account: ") + text(p.opt("bankAccount"), "") + (truthy(d.opt("iban")) ? ", IBAN " + d.opt("iban") : "")
                    + t(en, ", VS ", ", Var. symbol ") + text(inv.opt("number"), "")});
        }
        if (truthy(inv.opt("note"))) out.add(new String[]{"p", text(inv.opt("note"), "")});
        return out;
    }

    private static String party(JSONObject x, boolean en) {
        List<String> parts = new ArrayList<>();
        String place = (text(x.opt("zip"), "") + " " + text(x.opt("city"), "")).trim();
        for (String part : new String[]{text(x.opt("name"), ""), text(x.opt("street"), ""), place,
                truthy(x.opt("ico")) ? t(en, "IČO ", "Reg. No. ") + x.opt("ico") : "", truthy(x.opt("dic")) ? t(en, "DIČ ", "VAT No. ") + x.opt("dic") : ""}) {
            if (!part.isEmpty()) parts.add(part);
        }
        return String.join(", ", parts);
    }

    // ---- report-print.html's layout ----

    static List<String[]> report(JSONObject d) {
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"h1", text(truthy(d.opt("title")) ? d.opt("title") : d.opt("fileName"), "")});
        if (truthy(d.opt("period"))) out.add(new String[]{"p", text(d.opt("period"), "")});
        if (d.opt("columns") instanceof JSONArray) out.add(row("th", d.optJSONArray("columns")));
        JSONArray rows = d.optJSONArray("rows");
        for (int i = 0; rows != null && i < rows.length(); i++) out.add(row("td", rows.optJSONArray(i)));
        if (d.has("total") && !d.isNull("total")) out.add(new String[]{"p", ("en".equals(d.opt("lang")) ? "Total: " : "Celkem: ") + text(d.opt("total"), "")});
        return out;
    }

    private static String[] row(String tag, JSONArray cells) {
        int n = cells == null ? 0 : cells.length();
        String[] row = new String[n + 1];
        row[0] = tag;
        for (int i = 0; i < n; i++) row[i + 1] = text(cells.opt(i), "");
        return row;
    }

    // ---- the page script's helpers ----

    private static String t(boolean en, String cs, String english) {
        return en ? english : cs;
    }

    private static JSONObject obj(Object value) {
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    private static boolean truthy(Object v) {
        return v != null && v != JSONObject.NULL && !Boolean.FALSE.equals(v) && !"".equals(v)
                && !(v instanceof Number && (((Number) v).doubleValue() == 0 || Double.isNaN(((Number) v).doubleValue())));
    }

    private static String text(Object v, String missing) {
        if (v == null || v == JSONObject.NULL) return missing;
        return v instanceof Number ? plain(((Number) v).doubleValue()) : v.toString();
    }

    private static double num(Object v) {
        double n;
        try {
            n = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).replaceAll("\\s", "").replaceFirst(",", "."));
        } catch (NumberFormatException e) {
            n = 0;
        }
        return Double.isFinite(n) ? n : 0;
    }

    private static double round(double n) {
        return Math.round(n * 100) / 100.0;
    }

    private static String plain(double n) {
        return n == Math.rint(n) && Math.abs(n) < 1e15 ? Long.toString((long) n) : BigDecimal.valueOf(n).toPlainString();
    }

    private static String money(double n, boolean en, String currency) {
        String s = String.format(Locale.ROOT, "%.2f", round(n));
        return (en ? s : s.replace('.', ',')) + " " + currency;
    }

    // ---- the renderer's print output ----

    /** The WebView's print adapter: one layout pass, then the pages as a PDF written to the descriptor. */
    static final class Adapter extends PrintDocumentAdapter {
        final List<List<String[]>> pages;
        final String title;

        Adapter(List<String[]> blocks, String title) {
            this.pages = paginate(blocks);
            this.title = title;
        }

        /**
         * A WebView's own adapter lays the page out for the media size and margins in the new
         * attributes; this one ignores both attribute sets and the cancel signal, always reports
         * the fixed A4 page count and says the layout changed.
         */
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                LayoutResultCallback callback, Bundle extras) {
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(title).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pages.size()).build(), true);
        }

        @Override
        public void onWrite(PageRange[] ranges, ParcelFileDescriptor destination, CancellationSignal cancel, WriteResultCallback callback) {
            try {
                new FileOutputStream(destination.getFileDescriptor()).write(pdf(pages, title));
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                callback.onWriteFailed(e.toString());
            }
        }
    }

    private static final int TOP = 790, BOTTOM = 50, LEFT = 50, WRAP = 95;

    /** Lines of at most WRAP characters, each {size, text}, split into A4 pages. */
    static List<List<String[]>> paginate(List<String[]> blocks) {
        List<List<String[]>> pages = new ArrayList<>();
        List<String[]> page = new ArrayList<>();
        int y = TOP;
        for (String[] block : blocks) {
            boolean heading = block[0].equals("h1");
            // Each table row becomes one line of text with its cells joined by three spaces, and
            // long text breaks every WRAP characters whatever the glyph widths, where the renderer
            // lays out HTML tables and wraps text by its measured width.
            String text = block[0].equals("th") || block[0].equals("td")
                    ? String.join("   ", java.util.Arrays.copyOfRange(block, 1, block.length)) : block[1];
            for (int start = 0; start == 0 || start < text.length(); start += WRAP) {
                int leading = heading ? 24 : 14;
                if (y - leading < BOTTOM) {
                    pages.add(page);
                    page = new ArrayList<>();
                    y = TOP;
                }
                y -= leading;
                page.add(new String[]{heading ? "16" : "10", Integer.toString(y), text.substring(start, Math.min(text.length(), start + WRAP))});
            }
        }
        pages.add(page);
        return pages;
    }

    /** Codes 128-154 of the font's encoding (the rest is WinAnsi, whose 160-255 is Latin-1). */
    private static final String EXTRA = "€ěščřžůďťňĚŠČŘŽŮĎŤŇ–—‘’“”•…";
    private static final String EXTRA_NAMES = "/Euro /ecaron /scaron /ccaron /rcaron /zcaron /uring /dcaron /tcaron /ncaron /Ecaron /Scaron"
            + " /Ccaron /Rcaron /Zcaron /Uring /Dcaron /Tcaron /Ncaron /endash /emdash /quoteleft /quoteright /quotedblleft"
            + " /quotedblright /bullet /ellipsis";

    private static String hex(String text) {
        StringBuilder out = new StringBuilder("<");
        for (char c : text.toCharArray()) {
            // Characters outside printable ASCII, Latin-1 160-255 and EXTRA come out as '?', and
            // no font is embedded, whereas Chromium's PDF output embeds the fonts it draws the
            // page with.
            int code = (c >= 32 && c < 127) || (c >= 160 && c < 256) ? c : EXTRA.indexOf(c) >= 0 ? 128 + EXTRA.indexOf(c) : '?';
            out.append(String.format("%02X", code));
        }
        return out.append('>').toString();
    }

    static byte[] pdf(List<List<String[]>> pages, String title) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding << /Type /Encoding /BaseEncoding /WinAnsiEncoding"
                + " /Differences [128 " + EXTRA_NAMES + "] >> >>");
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder content = new StringBuilder();
            for (String[] line : pages.get(i)) {
                content.append("BT /F1 ").append(line[0]).append(" Tf ").append(LEFT).append(' ').append(line[1]).append(" Td ")
                        .append(hex(line[2])).append(" Tj ET\n");
            }
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
        }
        StringBuilder titleHex = new StringBuilder("<FEFF");
        for (char c : (title == null ? "" : title).toCharArray()) titleHex.append(String.format("%04X", (int) c));
        objects.add("<< /Title " + titleHex + "> /Producer (PrintRenderer stand-in) >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        write(out, table + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R /Info " + objects.size() + " 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}

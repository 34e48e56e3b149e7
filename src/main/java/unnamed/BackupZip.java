/*
 * Builds ZIP backups of a DataStore and restores them. writeBackup streams data.json, the
 * attachment folder under prilohy/ and each subfolder of an outputs folder under vystupy/ into a
 * ZIP. collectEntries gathers the same content as bytes plus (entry name, File) pairs, which
 * writeArchive writes later. Both writers end with the readme. restoreBackup picks a data.json,
 * checks it, adds missing attachments, then replaces and saves the store's data.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public abstract class BackupZip {
    /**
     * Readme lines, Czech then English, joined with CRLF and written as the last entry by
     * writeBackup and writeArchive.
     */
    public static final List READ_ME_LINES = ListBuilders.listOf(new String[]{
        "Záloha aplikace Digital Business",
        "",
        "Obnovení v telefonu: Digital Business → Nastavení → Data a zálohy → Obnovit ze zálohy (ZIP) a vyberte tento soubor.",
        "Obnovení v počítači: soubor ZIP rozbalte a v Digital Business → Nastavení → Data a zálohy → Obnovit z USB / disku vyberte rozbalenou složku.",
        "data.json = faktury, příjmy, výdaje, zakázky…; prilohy = účtenky; vystupy = vytvořená PDF a exporty.",
        "",
        "Digital Business backup",
        "Restore on the phone: Digital Business → Settings → Data and backups → Restore from backup (ZIP) and choose this file.",
        "Restore on a computer: unpack the ZIP and in Digital Business → Settings → Data and backups → Restore from USB / disk choose the unpacked folder."
    });

    /**
     * Writes prefix as a directory entry, then walks dir depth first: subfolders recurse with
     * their name and a slash appended, and files become entries carrying their lastModified time.
     * For example, prefix prilohy/ and file a.pdf give prilohy/a.pdf. Unlike collectFiles, no file
     * is skipped by name.
     */
    public static void addDirectoryToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        out.putNextEntry(new ZipEntry(prefix));
        out.closeEntry();
        File[] listFiles = dir.listFiles();
        // listFiles gives null for a missing, non-folder or unreadable dir, so only the directory
        // entry is then written.
        if (listFiles == null) {
            listFiles = new File[0];
        }
        FileComparator comparator = new FileComparator(2);
        File[] sortedArray = listFiles;
        // A sorted copy puts entries in FileComparator order rather than the order the file system
        // returns.
        if (sortedArray.length != 0) {
            sortedArray = Arrays.copyOf(sortedArray, sortedArray.length);
            if (sortedArray.length > 1) {
                Arrays.sort(sortedArray, comparator);
            }
        }
        for (File file : sortedArray) {
            if (file.isDirectory()) {
                String name = file.getName();
                addDirectoryToZip(out, file, prefix + name + "/");
                continue;
            }
            ZipEntry zipEntry = new ZipEntry(prefix + file.getName());
            zipEntry.setTime(file.lastModified());
            out.putNextEntry(zipEntry);
            FileInputStream fileInputStream = new FileInputStream(file);
            // If the copy fails, the stream and the error go to CloseableUtils.closeFinally before
            // the error is rethrown. On success the stream is closed before the entry.
            try {
                StreamUtils.copyStream(fileInputStream, out);
            } catch (Throwable e) {
                CloseableUtils.closeFinally(fileInputStream, e);
                throw e;
            }
            fileInputStream.close();
            out.closeEntry();
        }
    }

    /**
     * Streams a full backup into outputStream with UTF-8 entry names: data.json, the attachments,
     * each subfolder of file under vystupy/ plus its name, then the readme. Closing the ZIP stream
     * at the end also closes outputStream.
     */
    public static void writeBackup(DataStore dataStore, File file, OutputStream outputStream) throws IOException {
        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream, TextCharsets.UTF_8);
        try {
            byte[] c;
            // Uses the saved data file if it exists, otherwise serialises the in-memory JSON, so a
            // store that was never saved still yields data.json.
            if (dataStore.dataFile.exists()) {
                c = FileIo.readBytes(dataStore.dataFile);
            } else {
                c = dataStore.data.toString().getBytes(TextCharsets.UTF_8);
            }
            writeEntry(zipOutputStream, "data.json", c);
            addDirectoryToZip(zipOutputStream, dataStore.attachmentDir, "prilohy/");
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                listFiles = new File[0];
            }
            ArrayList<File> arrayList = new ArrayList<>();
            // Only folders directly inside file are taken; plain files at its top level are
            // skipped.
            for (File file2 : listFiles) {
                if (file2.isDirectory()) {
                    arrayList.add(file2);
                }
            }
            for (File file3 : (List<File>) ListOps.sortedWith(arrayList, new FileComparator(3))) {
                addDirectoryToZip(zipOutputStream, file3, "vystupy/" + file3.getName() + "/");
            }
            byte[] bytes = ListOps.joinToString(READ_ME_LINES, "\r\n", null, null, null, 62).getBytes(TextCharsets.UTF_8);
            writeEntry(zipOutputStream, "", bytes);
        } catch (Throwable e) {
            CloseableUtils.closeFinally(zipOutputStream, e);
            throw e;
        }
        zipOutputStream.close();
    }

    /**
     * Restores a backup ZIP into dataStore in this order: open, choose data.json, parse and check
     * it, backup(true), add attachments, backup(true) again, then replaceData and save. No
     * DataStore method runs before the checks pass. Any Throwable, checked ones included, leaves
     * unchanged through sneakyThrow, so callers can get BackupException or IOException although
     * none is declared.
     */
    public static void restoreBackup(DataStore dataStore, File file) {
        try {
            File attachmentDir = dataStore.attachmentDir;
            ZipFile zipFile = null;
            // Entry names are read as UTF-8 first; archives that fail to list fall back to ISO-8859-1.
            try {
                zipFile = new ZipFile(file, TextCharsets.UTF_8);
                // Walking every entry decodes every name, so an undecodable name fails inside this
                // try, whether on opening or on listing, and the fallback below can take over.
                Collections.list(zipFile.entries());
            } catch (Exception ex) {
                if (zipFile != null) {
                    zipFile.close();
                }
                try {
                    Charset forName = Charset.forName("ISO-8859-1");
                    zipFile = new ZipFile(file, forName);
                } catch (Exception ex2) {
                    // A second failure ends the restore with an error saying the chosen file is
                    // not a backup ZIP.
                    ExceptionThrower.throwBackupException("Vybraný soubor není ZIP se zálohou Digital Business.");
                    return;
                }
            }
            try {
                List<? extends ZipEntry> list = Collections.list(zipFile.entries());
                ArrayList<ZipEntry> arrayList = new ArrayList<>();
                // Candidates are file entries named data.json at the root or exactly one folder
                // deep: data.json and x/data.json qualify, x/y/data.json does not.
                for (ZipEntry zipEntry : list) {
                    if (!zipEntry.isDirectory()) {
                        if (!Equality.areEqual(zipEntry.getName(), "data.json")) {
                            Pattern compile = Pattern.compile("^[^/]+/data\\.json$");
                            String name = zipEntry.getName();
                            if (!compile.matcher(name).matches()) {
                                continue;
                            }
                        }
                        arrayList.add(zipEntry);
                    }
                }
                // The data.json with the shortest path wins; the first one on ties.
                ZipEntry zipEntry2 = null;
                // Example: with x/data.json (11 chars) and data.json (9 chars), the root one is
                // chosen whatever their order in the archive.
                for (ZipEntry candidate : arrayList) {
                    if (zipEntry2 == null || zipEntry2.getName().length() > candidate.getName().length()) {
                        zipEntry2 = candidate;
                    }
                }
                if (zipEntry2 == null) {
                    throw new BackupException("Ve vybran\u00e9m souboru nen\u00ed platn\u00e1 z\u00e1loha Digital Business.", 0);
                }
                // v is the folder part of the chosen name: x/ for x/data.json and nothing for a
                // root data.json. Attachments are then read from v followed by prilohy/.
                String v = StringOps.removeSuffix(zipEntry2.getName(), "data.json");
                // getSize is the declared uncompressed size and -1 when unknown, so only a
                // declared size over 64 MiB (67108864 bytes) is refused here.
                if (zipEntry2.getSize() > 67108864L) {
                    throw new BackupException("Ve vybran\u00e9m souboru nen\u00ed platn\u00e1 z\u00e1loha Digital Business.", 0);
                }
                JSONObject jsonObject;
                // Read errors and invalid JSON both end in the same invalid-backup
                // BackupException.
                try {
                    InputStream inputStream = zipFile.getInputStream(zipEntry2);
                    String s;
                    try {
                        s = new String(StreamUtils.readBytes(inputStream), TextCharsets.UTF_8);
                    } catch (Throwable e) {
                        CloseableUtils.closeFinally(inputStream, e);
                        throw e;
                    }
                    inputStream.close();
                    jsonObject = new JSONObject(StringOps.stripPrefix(s, ""));
                } catch (Exception ex) {
                    throw new BackupException("Ve vybran\u00e9m souboru nen\u00ed platn\u00e1 z\u00e1loha Digital Business.", 0);
                }
                // A backup is valid only if "settings" is present and truthy.
                Object settings = jsonObject.opt("settings");
                boolean hasSettings;
                // Examples: JSON null, false, 0, NaN and an empty string fail; true, 1, a
                // non-empty string, an object or an array pass.
                if (settings == null || settings.equals(JSONObject.NULL)) {
                    hasSettings = false;
                } else if (settings instanceof Boolean) {
                    hasSettings = (Boolean) settings;
                } else if (settings instanceof Number) {
                    double doubleValue = ((Number) settings).doubleValue();
                    hasSettings = !(doubleValue == 0.0 || Double.isNaN(doubleValue));
                } else if (settings instanceof String && ((String) settings).length() <= 0) {
                    hasSettings = false;
                } else {
                    hasSettings = true;
                }
                if (!hasSettings) {
                    throw new BackupException("Ve vybran\u00e9m souboru nen\u00ed platn\u00e1 z\u00e1loha Digital Business.", 0);
                }
                // backup(true) runs only after every check has passed and before any attachment is
                // written. It runs again just before replaceData.
                dataStore.backup(true);
                String s2 = v + "prilohy/";
                for (ZipEntry zipEntry3 : list) {
                    if (zipEntry3.isDirectory()) {
                        continue;
                    }
                    String name2 = zipEntry3.getName();
                    if (!name2.startsWith(s2)) {
                        continue;
                    }
                    String name3 = zipEntry3.getName();
                    // The name after v + prilohy/ is split on slashes. a.pdf goes into the
                    // attachment folder and _smazane/a.pdf into its _smazane subfolder; any other
                    // subfolder or deeper path is skipped.
                    List y = StringOps.split(name3.substring(s2.length()), new char[]{'/'});
                    Duo u;
                    if (y.size() == 1) {
                        u = new Duo(null, y.get(0));
                    } else {
                        if (y.size() != 2 || !Equality.areEqual(y.get(0), "_smazane")) {
                            continue;
                        }
                        u = new Duo("_smazane", y.get(1));
                    }
                    String s3 = (String) u.first;
                    String component2 = (String) u.second;
                    // Skips names that are empty, start with a dot, contain a backslash or fail
                    // DataStore.isAllowedFileName. Also skips entries that declare more than 25
                    // MiB (26214400 bytes).
                    if (component2.length() == 0 || component2.startsWith(".") || component2.indexOf('\\') >= 0 || !DataStore.isAllowedFileName(component2) || zipEntry3.getSize() > 26214400L) {
                        continue;
                    }
                    File canonicalFile;
                    if (s3 == null) {
                        canonicalFile = attachmentDir;
                    } else {
                        canonicalFile = new File(attachmentDir, s3);
                        canonicalFile.mkdirs();
                    }
                    File file2 = new File(canonicalFile, component2);
                    // Existing files are never overwritten, so a restore only adds attachments
                    // that are missing locally.
                    if (file2.exists()) {
                        continue;
                    }
                    // An Exception while unpacking one attachment does not stop the restore; the
                    // loop goes on with the next entry.
                    try {
                        InputStream inputStream2 = zipFile.getInputStream(zipEntry3);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            try {
                                byte[] array = new byte[65536];
                                long n = 0L;
                                while (true) {
                                    int read = inputStream2.read(array);
                                    if (read < 0) {
                                        break;
                                    }
                                    n += read;
                                    // The running total is checked on each read of up to 64 KiB.
                                    // An entry whose declared size is missing or wrong still stops
                                    // once it passes 25 MiB, before that chunk is written.
                                    if (n > 26214400L) {
                                        throw new BackupException("P\u0159\u00edloha je v\u011bt\u0161\u00ed ne\u017e 25 MB.", 0);
                                    }
                                    fileOutputStream.write(array, 0, read);
                                }
                            } catch (Throwable e) {
                                CloseableUtils.closeFinally(fileOutputStream, e);
                                throw e;
                            }
                            fileOutputStream.close();
                        } catch (Throwable e) {
                            CloseableUtils.closeFinally(inputStream2, e);
                            throw e;
                        }
                        inputStream2.close();
                    } catch (Exception ex2) {
                        // A partially written attachment is removed.
                        file2.delete();
                    }
                }
                // The JSON replaces the store's data only after all attachments are unpacked, and
                // save then writes it out.
                dataStore.backup(true);
                dataStore.replaceData(jsonObject);
                dataStore.save();
            } catch (Throwable e) {
                CloseableUtils.closeFinally(zipFile, e);
                throw e;
            }
            zipFile.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void writeEntry(ZipOutputStream out, String entryName, byte[] bytes) throws IOException {
        out.putNextEntry(new ZipEntry(entryName));
        out.write(bytes);
        out.closeEntry();
    }

    /**
     * Gathers what writeBackup writes without building a ZIP. It produces Duo pairs of entry name
     * and File for the attachment folder and each outputs subfolder, plus the data.json bytes.
     * writeArchive reads the bytes back as primary and the list as secondary. Unlike writeBackup,
     * files whose names start with .prijem- are left out.
     */
    public static MultiTypeHolder collectEntries(DataStore dataStore, File file) {
        ArrayList arrayList = new ArrayList<>();
        collectFiles(arrayList, dataStore.attachmentDir, "prilohy/");
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList<File> list = new ArrayList<>();
        for (File file2 : listFiles) {
            if (file2.isDirectory()) {
                list.add(file2);
            }
        }
        for (File file3 : (List<File>) ListOps.sortedWith(list, new FileComparator(4))) {
            collectFiles(arrayList, file3, "vystupy/" + file3.getName() + "/");
        }
        byte[] data;
        if (dataStore.dataFile.exists()) {
            data = FileIo.readBytes(dataStore.dataFile);
        } else {
            data = dataStore.data.toString().getBytes(TextCharsets.UTF_8);
        }
        return new MultiTypeHolder(data, 5, arrayList);
    }

    /**
     * Adds (prefix, directory) for the folder itself, then walks its children depth first in
     * FileComparator order, adding (prefix + name, file) for each file. Only folder pairs have
     * names ending in a slash, which is how writeArchive tells them apart. Files whose names start
     * with .prijem- are skipped; folders never are.
     */
    public static final void collectFiles(ArrayList files, File directory, String prefix) {
        files.add(new Duo(prefix, directory));
        File[] listFiles = directory.listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        FileComparator comparator = new FileComparator(5);
        File[] sortedArray = listFiles;
        if (sortedArray.length != 0) {
            sortedArray = Arrays.copyOf(sortedArray, sortedArray.length);
            if (sortedArray.length > 1) {
                Arrays.sort(sortedArray, comparator);
            }
        }
        for (File file : sortedArray) {
            if (file.isDirectory()) {
                String name = file.getName();
                collectFiles(files, file, prefix + name + "/");
            }
            else {
                String name2 = file.getName();
                if (name2.startsWith(".prijem-")) {
                    continue;
                }
                String name3 = file.getName();
                files.add(new Duo(prefix + name3, file));
            }
        }
    }

    /**
     * Writes a collectEntries holder to out: data.json, then each pair in list order, then the
     * readme. Names ending in a slash become empty directory entries; other pairs are streamed
     * from their File with its lastModified time.
     */
    public static void writeArchive(MultiTypeHolder backup, FileOutputStream out) throws IOException {
        ZipOutputStream zipOutputStream = new ZipOutputStream(out, TextCharsets.UTF_8);
        try {
            writeEntry(zipOutputStream, "data.json", (byte[]) backup.primary);
            ArrayList entries = (ArrayList) backup.secondary;
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                Duo pair = (Duo) entries.get(i);
                String s = (String) pair.first;
                File file = (File) pair.second;
                if (StringChecks.endsWith(s, "/", false)) {
                    zipOutputStream.putNextEntry(new ZipEntry(s));
                    zipOutputStream.closeEntry();
                    continue;
                }
                FileInputStream fileInputStream;
                try {
                    fileInputStream = new FileInputStream(file);
                } catch (FileNotFoundException ex) {
                    continue;
                }
                try {
                    ZipEntry zipEntry = new ZipEntry(s);
                    zipEntry.setTime(file.lastModified());
                    zipOutputStream.putNextEntry(zipEntry);
                    StreamUtils.copyStream(fileInputStream, zipOutputStream);
                    zipOutputStream.closeEntry();
                } catch (Throwable e) {
                    CloseableUtils.closeFinally(fileInputStream, e);
                    throw e;
                }
                fileInputStream.close();
            }
            byte[] bytes = ListOps.joinToString(BackupZip.READ_ME_LINES, "\r\n", null, null, null, 62).getBytes(TextCharsets.UTF_8);
            writeEntry(zipOutputStream, "", bytes);
        } catch (Throwable e) {
            CloseableUtils.closeFinally(zipOutputStream, e);
            throw e;
        }
        zipOutputStream.close();
    }

    /**
     * T appears only in the throws clause, so callers infer it as unchecked. The cast is erased at
     * run time, so any Throwable, checked or not, is thrown as is without wrapping.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

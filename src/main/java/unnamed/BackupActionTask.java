/*
 * Runs one WebBridge action on a positional JSON argument array, chosen by kind when call() runs.
 * Kind 0 turns an inbox file into a data-store attachment, 1 updates settings, 2 upserts a record,
 * and 3 deletes a record and writes a tombstone. Any other kind restores all data from a backup
 * file. Each branch fetches the DataStore from the bridge at call time rather than at
 * construction. Any Throwable raised by a branch leaves through sneakyThrow unchanged.
 */
package unnamed;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackupActionTask implements ArrayProvider {
   public final  int kind;
   public final  WebBridge bridge;
   public final  JSONArray args;

   public BackupActionTask(WebBridge bridge, JSONArray arguments, int kind) {
      this.kind = kind;
      this.bridge = bridge;
      this.args = arguments;
   }

   @Override
   public final Object call() {
      try {
         switch (kind) {
            case 0:
            {
               // Uloží soubor záznamu jako přílohu
               MultiTypeHolder files = bridge.activity.getInbox();
               // Argument 0 is the inbox slug. Argument 1 is an optional options object whose keep
               // flag decides whether the inbox copy survives; a non-object there counts as no
               // keep.
               Object slug = JsonUtils.getOrNull(this.args,0);
               DataStore dataStore = this.bridge.getDataStore();
               Object options = JsonUtils.getOrNull(args,1);
               JSONObject optionsObject = options instanceof JSONObject ? (JSONObject) options : null;
               boolean keep = JsonUtils.isTruthy(optionsObject != null ? optionsObject.opt("keep") : null);
               String slugString = slug instanceof String ? (String) slug : null;

               // A slug that is not a String, or that fails isValidName, never reaches
               // readJsonFile, and its null meta leads to the error branch.
               JSONObject meta = FileUtils.isValidName(slugString) ? files.readJsonFile(slugString) : null;
               Object result = null;
               if (meta != null) {
                  File file = files.findExistingFile(slugString);
                  if (file != null) {
                     // The base name falls back to "doklad" when meta has no title, and the
                     // extension always comes from the inbox file's own name, not from the title.
                     String baseName = FileUtils.sanitize(meta.optString("title", "doklad"));
                     String original = baseName.concat(JsonUtils.getExtension(file.getName()));
                     // The name returned by storeAttachment, not original, is what the result
                     // reports under name, with original kept beside it.
                     String stored = dataStore.storeAttachment(original, file.length(), new FileSource(file, 1));
                     // The inbox entry is removed only after the attachment has been stored, and
                     // only when keep is not truthy.
                     if (!keep) {
                        files.delete(slugString);
                     }
                     result = new JSONObject().put("name", stored).put("original", original).put("title", meta.optString("title", ""));
                  } else {
                     ExceptionThrower.error("");
                  }
               } else {
                  ExceptionThrower.error("");
               }
               return result;
            }

            case 1:
            {
               DataStore dataStore = this.bridge.getDataStore();
               // A missing first argument is passed on as null, so an empty array reaches
               // updateSettings rather than failing here.
               return dataStore.updateSettings(args.length() > 0 ? args.opt(0) : null);
            }
            case 2:
            {
               // Either argument becomes null when the array is too short to hold it.
               return this.bridge.getDataStore().upsertRecord(args.length() > 0 ? args.opt(0) : null, 1 < args.length() ? args.opt(1) : null);
            }
            case 3:
            {
               // Smaže odpovídající záznam a zapíše po něm tombstone.
               DataStore dataStore = this.bridge.getDataStore();
               Object arg0 = args.length() > 0 ? args.opt(0) : null;
               Object arg1 = 1 < args.length() ? args.opt(1) : null;
               // Argument 0 names the list to delete from, and argument 1 is the value a record
               // must match.
               JSONArray syncList = dataStore.syncArray(arg0);
               int len = syncList.length();

               // najdi odpovídající záznam
               JSONObject match = null;
               int index;
               for(index = 0; index < len; ++index) {
                  JSONObject obj = syncList.optJSONObject(index);
                  // Entries that are not JSON objects are skipped, and only the first match is
                  // taken.
                  if(obj != null && DataStore.sameValue(obj.opt(""),arg1)) {
                     match = obj;
                     break;
                  }
               }

               if(match == null) {
                  return false;
               } else {
                  // index still points at the match, because the loop breaks before incrementing
                  // it.
                  syncList.remove(index);
                  List keys = SyncMerger.KEYS;
                  JSONObject store = dataStore.data;
                  // A non-null argument 0 that is not a String throws ClassCastException here.
                  String listName = (String) arg0;
                  Object recordValue = match.opt("");
                  String deviceId = dataStore.deviceId;
                  long now = dataStore.currentTimestamp();
                  // ensureMeta runs before getJSONArray, which throws JSONException when
                  // "tombstones" is absent.
                  SyncMerger.ensureMeta(store, new RandomIdSource(11));
                  JSONArray tombstones = store.getJSONArray("tombstones");
                  JSONArray kept = new JSONArray();
                  int count = tombstones.length();
                  // Copies every non-null tombstone except those whose list and value both match
                  // the deleted record. The new tombstone is then appended, and the copy replaces
                  // the old array.
                  for (int i = 0; i < count; i++) {
                     JSONObject tombstone = tombstones.optJSONObject(i);
                     if (tombstone != null
                           && (!StringUtils.areEqual(tombstone.optString(""), listName) || !SyncMerger.sameValue(tombstone.opt(""), recordValue))) {
                        kept.put(tombstone);
                     }
                  }
                  // deletedAt comes from SyncMerger.timestamp on the store's current time,
                  // deletedBy is this store's deviceId, and _seq takes the store's next sequence
                  // number.
                  JSONObject tombstone = new JSONObject().put("", listName).put("", recordValue)
                        .put("deletedAt", SyncMerger.timestamp(store, now)).put("deletedBy", deviceId).put("_seq", SyncMerger.nextSeq(store));
                  kept.put(tombstone);
                  store.put("tombstones", kept);

                  // A truthy attachment field sends that file to trash; the tombstone is in place
                  // whether or not this runs.
                  if(JsonUtils.isTruthy(match.opt("attachment"))) {
                     dataStore.moveAttachmentToTrash(JsonUtils.toJsString(match.opt("attachment")));
                  }

                  // Nothing is persisted until save(), after the removal, the tombstone update and
                  // the attachment move have all been applied.
                  dataStore.save();
                  return true;
               }
            }
            default:
            {
               DataStore dataStore = this.bridge.getDataStore();
               Object name = JsonUtils.getOrNull(this.args, 0);
               // The argument goes through getFileName before it is joined to backupDir, and only
               // a regular file there counts as found.
               String fileName = JsonUtils.getFileName(JsonUtils.toJsString(name));
               File savepath = new File(dataStore.backupDir, fileName);
               if (savepath.isFile()) {
                  JSONObject obj;
                  // Any read or parse failure becomes one restore error, and the method returns
                  // before the current data is touched.
                  try {
                     obj = new JSONObject(FileIo.readText(savepath, TextEncoding.DEFAULT));
                  } catch (Exception e) {
                     ExceptionThrower.error("Záloha je poškozená a nejde obnovit.");
                     return null;
                  }
                  // backup(true) is called while the current data is still in place, before
                  // replaceData overwrites it and save persists it.
                  dataStore.backup(true);
                  dataStore.replaceData(obj);
                  dataStore.save();
                  return Boolean.TRUE;
               }
               ExceptionThrower.error("Záloha nebyla nalezena.");
               return null;
            }
         }
      } catch (Throwable thrown) {
         // Callers see the exact exception type a branch raised, checked or not.
         throw sneakyThrow(thrown);
      }
   }

   // Předá kontrolovanou výjimku dál bez obalení
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so no checked type must be declared. The RuntimeException return
      // type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}

/*
 * Runs one of three suspendable file tasks as a coroutine body: writing bytes to a chosen document
 * and keeping a local copy, reading a picked document's display name and saving it as an
 * attachment, or installing an APK through a PackageInstaller session. invoke makes a fresh copy
 * through create and runs invokeSuspend on it, which switches on mode and casts the four stored
 * objects to match. Streams, the cursor and the session are closed on both success and failure,
 * and any throwable is rethrown unchanged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import cz.norberen.business.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.Serializable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

// mode 0 exports bytes to a document, mode 1 opens a picked document, any other mode installs an APK.
public final class FileActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	/**
	 * Casts depend on mode: 0 expects WebBridge, Uri, Ref.ObjectRef, byte[]; 1 expects
	 * MainActivity, Uri, String, String; any other expects PackageManager, UpdateManager, File,
	 * String.
	 */
	public final int mode;
	public final Object owner;
	public final Object subject;
	public final Serializable argument;
	public final Serializable payload;

	public FileActionCoroutine(Object owner, Object subject, Serializable argument, Serializable payload, Continuation completion, int mode) {
		// Arity 2 matches the (scope, continuation) pair that invoke receives.
		super(2, completion);
		this.mode = mode;
		this.owner = owner;
		this.subject = subject;
		this.argument = argument;
		this.payload = payload;
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		switch (this.mode) {
			case 0: {
				Continuation completion = (Continuation) continuation;
				// Each call runs on a new instance from create, so this object acts as a template
				// and the completion is supplied per call.
				return ((FileActionCoroutine) create(completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
			}
			case 1: {
				Continuation completion = (Continuation) continuation;
				return ((FileActionCoroutine) create(completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
			}
			// Unlike modes 0 and 1, the block's result is not passed back; Unit.INSTANCE is returned
			// instead.
			default: {
				Continuation completion = (Continuation) continuation;
				((FileActionCoroutine) create(completion, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
				return Unit.INSTANCE;
			}
		}
	}

	/**
	 * The value argument is not used. The copy takes this instance's fields and the given
	 * completion, and any mode other than 0 or 1 becomes 2.
	 */
	public final Continuation create(Continuation completion, Object value) {
		switch (this.mode) {
			case 0:
				return new FileActionCoroutine((WebBridge) this.owner, (Uri) this.subject, (Ref.ObjectRef) this.argument, (byte[]) this.payload, completion, 0);
			case 1:
				return new FileActionCoroutine((MainActivity) this.owner, (Uri) this.subject, (String) this.argument, (String) this.payload, completion, 1);
			default:
				return new FileActionCoroutine((PackageManager) this.owner, (UpdateManager) this.subject, (File) this.argument, (String) this.payload, completion, 2);
		}
	}

	@Override
	public final Object invokeSuspend(Object result) {
		try {
			switch (this.mode) {
				case 0: {
					byte[] bytes = (byte[]) this.payload;
					// A failed earlier result is rethrown before any file work starts.
					FailureChecks.throwOnFailure(result);
					WebBridge webBridge = (WebBridge) this.owner;
					ContentResolver contentResolver = webBridge.activity.getContentResolver();
					Uri uri = (Uri) this.subject;
					// Mode "wt" opens the document for writing with truncation, so an older,
					// longer file leaves no trailing bytes.
					OutputStream outputStream = contentResolver.openOutputStream(uri, "wt");
					String exported = null;
					if (outputStream != null) {
						// On a write error the stream is closed with the error attached and the
						// error propagates; the plain close below runs only after success.
						try {
							outputStream.write(bytes);
						} catch (Throwable writeError) {
							try {
								throw writeError;
							} finally {
								CloseableUtils.closeFinally(outputStream, writeError);
							}
						}
						outputStream.close();
						// After the document is written, the same bytes are also saved under the
						// Exporty subdirectory of webBridge.files.
						File subdirectory = webBridge.files.getSubDir("Exporty");
						try {
							// The local file name comes from the document's display name reduced
							// by fileNameOf; a lookup failure or an unusable name falls back to
							// the name held in argument.
							exported = fileNameOf((String) webBridge.queryNameAndSize(uri).getFirst());
						} catch (Exception ignored) {
						}
						if (exported == null) {
							exported = (String) ((Ref.ObjectRef) this.argument).element;
						}
						File file = new File(subdirectory, exported);
						FileIo.writeBytes(file, bytes);
						// The result is the local copy's path, not the document URI.
						exported = file.getPath();
					} else {
						// A null stream from the resolver goes to ExceptionThrower.fail with a
						// message for the user.
						ExceptionThrower.fail("Soubor se nepodařilo uložit.");
					}
					return exported;
				}
				case 1: {
					Uri uri = (Uri) this.subject;
					MainActivity mainActivity = (MainActivity) this.owner;
					FailureChecks.throwOnFailure(result);
					String name = null;
					try {
						// Only the display-name column is requested. A missing row, a null value
						// or any exception leaves name null, and it is passed to saveAttachment as
						// it is.
						Cursor cursor = mainActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
						if (cursor != null) {
							try {
								if (cursor.moveToFirst()) {
									if (!cursor.isNull(0)) {
										name = cursor.getString(0);
									}
								}
							} catch (Throwable readError) {
								// On a read error the cursor is closed with the error attached
								// before the error is rethrown; the outer catch turns Exceptions
								// into a null name.
								try {
									throw readError;
								} catch (Throwable rethrown) {
									CloseableUtils.closeFinally(cursor, readError);
									throw rethrown;
								}
							}
							cursor.close();
						}
					} catch (Exception e) {
						name = null;
					}
					try {
						// The result is null on success, the exception's message for a
						// BackupException, or a fixed failure message for any other exception.
						mainActivity.getInbox().saveAttachment(new ActivityUriCallback(mainActivity, 2, uri), (String) this.argument, name, (String) this.payload, null);
						return null;
					} catch (BackupException backupException) {
						return backupException.getMessage();
					} catch (Exception e) {
						return "Soubor se nepodařilo otevřít.";
					}
				}
				default: {
					FailureChecks.throwOnFailure(result);
					PackageInstaller packageInstaller = ((PackageManager) this.owner).getPackageInstaller();
					// The session targets the app's own package and declares the APK length, the
					// same length later passed to openWrite.
					PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
					UpdateManager updateManager = (UpdateManager) this.subject;
					File apkFile = (File) this.argument;
					Context context = (Context) updateManager.getSource();
					sessionParams.setAppPackageName(context.getPackageName());
					sessionParams.setSize(apkFile.length());
					int sdkInt = Build.VERSION.SDK_INT;
					// From API 31 on, the session asks not to require user action.
					if (sdkInt >= 31) {
						sessionParams.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
					}
					int sessionId = packageInstaller.createSession(sessionParams);
					PackageInstaller.Session session = packageInstaller.openSession(sessionId);
					try {
						// The APK is streamed into the session, fsynced and closed before commit;
						// a failure at any step closes the stream and the session with the error
						// attached.
						OutputStream outputStream = session.openWrite("digital-business.apk", 0L, apkFile.length());
						try {
							FileInputStream inputStream = new FileInputStream(apkFile);
							try {
								StreamUtils.copyStream(inputStream, outputStream);
							} catch (Throwable copyError) {
								try {
									throw copyError;
								} finally {
									CloseableUtils.closeFinally(inputStream, copyError);
								}
							}
							inputStream.close();
							session.fsync(outputStream);
						} catch (Throwable writeError) {
							try {
								throw writeError;
							} finally {
								CloseableUtils.closeFinally(outputStream, writeError);
							}
						}
						outputStream.close();
						// The commit result arrives as a broadcast whose action is payload,
						// limited to this package. The session ID is the request code, so each
						// session gets its own PendingIntent; the flag value changes from API 31
						// on.
						IntentSender intentSender = PendingIntent.getBroadcast(context, sessionId, new Intent((String) this.payload).setPackage(context.getPackageName()), sdkInt >= 31 ? 167772160 : 134217728).getIntentSender();
						session.commit(intentSender);
					} catch (Throwable sessionError) {
						try {
							throw sessionError;
						} finally {
							CloseableUtils.closeFinally(session, sessionError);
						}
					}
					session.close();
					return Unit.INSTANCE;
				}
			}
		} catch (Throwable thrown) {
			// Checked exceptions from the IO and installer calls pass through unchanged and
			// unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Returns the last path segment of a display name, or null if it names no file.
	private static String fileNameOf(String name) {
		if (name == null) {
			return null;
		}
		// For example, a display name a/b/report.pdf gives report.pdf, while .. gives null.
		String base = new File(name).getName();
		if (base.isEmpty() || base.equals(".") || base.equals("..")) {
			return null;
		}
		return base;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

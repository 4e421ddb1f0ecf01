// Stand-in for the phone's contacts, call-log and SIM providers (ContactsContract, CallLog,
// content://icc/adn, content://sim/adn), which Robolectric does not have, and for the audio table
// of the media store as an app of the code's target SDK (10) finds it: Robolectric's own media
// provider follows today's rules, which refuse the file path (_data) the app registers. Not the
// real providers: a plain ContentProvider over an in-memory SQLite database with the columns the
// app reads and writes. Tests and the start example register it for the authorities
// com.android.contacts, call_log, icc and sim; tests that set a ringtone also for media. Under
// contacts (the old Contacts API, whose phones URI content://contacts/phones/N a phone-book pick
// returns) it serves the phones of com.android.contacts with the old column names.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhoneProviders extends ContentProvider {

	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, deleted INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data15 BLOB)");
		db.execSQL("CREATE TRIGGER raw_gone AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = old._id; END");
		// Aggregation: a new raw contact joins the contact of a raw contact with the same name, else starts a new contact.
		db.execSQL("CREATE TRIGGER raw_joined AFTER INSERT ON raw_contacts BEGIN UPDATE raw_contacts SET contact_id = IFNULL("
				+ "(SELECT MIN(contact_id) FROM raw_contacts WHERE display_name = new.display_name AND _id <> new._id), "
				+ "(SELECT IFNULL(MAX(contact_id), 0) + 1 FROM raw_contacts)) WHERE _id = new._id; END");
		db.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id, MIN(r.display_name) AS display_name, "
				+ "MAX(EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + PHONE + "')) AS has_phone_number "
				+ "FROM raw_contacts r GROUP BY r.contact_id");
		db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id AS contact_id, r.display_name AS display_name, 0 AS photo_id "
				+ "FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data_view WHERE mimetype = '" + PHONE + "'");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
		db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY, name TEXT, number TEXT)");
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, is_ringtone INTEGER, "
				+ "is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		return true;
	}

	/** The table or view a content URI stands for: reads go to views, writes to tables. */
	private String table(Uri uri, boolean write) {
		String path = uri.getPath();
		if (path.startsWith("/raw_contacts"))
			return "raw_contacts";
		if (path.startsWith("/contacts"))
			return "contacts";
		if (path.startsWith("/data/phones"))
			return write ? "data" : "phones";
		if (path.startsWith("/data"))
			return write ? "data" : "data_view";
		if (path.startsWith("/calls"))
			return "calls";
		if (path.startsWith("/adn"))
			return "adn";
		if (path.matches("/(external|internal)/audio/media.*"))
			return "audio";
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if ("contacts".equals(uri.getAuthority()))
			return getContext().getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"),
					new String[] { "_id", "display_name AS name", "data1 AS number" }, "_id = ?", new String[] { uri.getLastPathSegment() }, null);
		if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return db.query(table(uri, false), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri, true);
		if (uri.getPath().startsWith("/data/phones") && !values.containsKey("mimetype"))
			values.put("mimetype", PHONE);
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri, true), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri, true), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

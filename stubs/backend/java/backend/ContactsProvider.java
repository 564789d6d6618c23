package backend;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.icu.text.Transliterator;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the phone's own contacts provider (ContactsContract, authority com.android.contacts),
 * which Robolectric lacks. Register it in a test with
 * {@code Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)}.
 * Keeps raw contacts and their data rows in memory. Inserts: raw_contacts, data (raw_contact_id,
 * mimetype, data1). Queries: contacts (one row per raw contact), data, data/phones (phone rows with
 * the contact's name), with projection, a "column = value" selection and ordering by one column.
 * Like the device it derives display_name from the name row, and phonebook_label (first letter of
 * the pinyin, or "#") and sort_key from the name.
 */
public class ContactsProvider extends ContentProvider {
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextRawId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A contact with a name and a phone, as the phone's contacts app saves it. */
    public void add(String name, String phone) {
        long raw = ContentUris.parseId(insert(Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues()));
        for (String[] d : new String[][] {{NAME, name}, {PHONE, phone}}) {
            ContentValues v = new ContentValues();
            v.put("raw_contact_id", raw);
            v.put("mimetype", d[0]);
            v.put("data1", d[1]);
            insert(Uri.parse("content://com.android.contacts/data"), v);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().equals("/raw_contacts")) {
            return ContentUris.withAppendedId(uri, nextRawId++);
        }
        ContentValues row = new ContentValues(values);
        row.put("_id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (ContentValues row : rows) {
            boolean phone = PHONE.equals(row.getAsString("mimetype"));
            if (uri.getPath().equals("/data/phones") && !phone
                    || uri.getPath().equals("/contacts") && !NAME.equals(row.getAsString("mimetype"))) {
                continue;
            }
            Map<String, Object> r = new HashMap<>();
            for (String key : row.keySet()) r.put(key, row.get(key));
            String name = nameOf(row.getAsLong("raw_contact_id"));
            String pinyin = name == null ? "" : Transliterator.getInstance("Han-Latin/Names; Latin-ASCII")
                    .transliterate(name).toUpperCase(Locale.US).trim();
            r.put("contact_id", row.getAsLong("raw_contact_id"));
            r.put("display_name", name);
            r.put("sort_key", pinyin);
            r.put("phonebook_label", pinyin.matches("[A-Z].*") ? pinyin.substring(0, 1) : "#");
            if (uri.getPath().equals("/contacts")) r.put("_id", r.get("contact_id"));
            if (selection == null || matches(r, selection)) found.add(r);
        }
        if (order != null) {
            final String column = order.trim().split("\\s+")[0];
            Comparator<Map<String, Object>> by = Comparator.comparing(r -> String.valueOf(r.get(column)));
            found.sort(order.toLowerCase(Locale.US).endsWith(" desc") ? by.reversed() : by);
        }
        String[] columns = projection != null ? projection : found.isEmpty() ? new String[0]
                : found.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> r : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = r.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private String nameOf(Long rawId) {
        for (ContentValues row : rows) {
            if (NAME.equals(row.getAsString("mimetype")) && rawId.equals(row.getAsLong("raw_contact_id"))) {
                return row.getAsString("data1");
            }
        }
        return null;
    }

    /** "column = value" (value plain or in single quotes). */
    private static boolean matches(Map<String, Object> row, String selection) {
        String[] parts = selection.split("=", 2);
        return String.valueOf(row.get(parts[0].trim())).equals(parts[1].trim().replaceAll("^'|'$", ""));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

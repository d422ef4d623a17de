/*
 * Probes content providers through ContentResolver queries and reduces each result to an integer.
 * Two methods test a named column in any URI and return 0 on success. The other two look up a row
 * id in the telephony siminfo table and return -1 when nothing is found. Each method opens its own
 * cursor and closes it in a finally block.
 */
package com.tencent.tms.qlauncher.sim;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import qrom.component.log.QRomLog;

public final class DetectorUtils {
    private static final String TAG = "DetectorUtils";

    /**
     * Returns 0 when some row's field column equals value1 or value2. Returns -1 when the query
     * yields no cursor or zero rows, and 1 in every other case, including a missing column, no
     * match, or a caught exception. For rows "a" and "b" with value1 "b", the loop stops on the
     * second row with 0.
     */
    public static int detectField(Context context, Uri uri, String field, String value1, String value2) {
        int code = 1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(field);
                    if (index > -1) {
                        do {
                            String value = cursor.getString(index);
                            // Null cells are skipped, and a null value1 or value2 never matches
                            // because String.equals(null) is false.
                            if (value != null && (value.equals(value1) || value.equals(value2))) {
                                code = 0;
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } else {
                code = -1;
            }
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    /**
     * Only column metadata is read, so a provider that has the column but no rows still yields 0.
     * A null cursor or a caught exception yields 1; this method never returns -1.
     */
    public static int hasField(Context context, Uri uri, String field) {
        int code = 1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(field);
                if (columnIndex > -1) {
                    code = 0;
                }
            }
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    // 判断卡一还是卡二
    public static int get_idInDBBySimIndex(Context context, int simIndex) {
        // Matches rows whose slot is simIndex or -1 and, because of the _id descending order,
        // returns the largest matching _id. For example, rows (_id 3, slot 0) and (_id 5, slot -1)
        // with simIndex 0 give 5. Column 0 is _id because the projection lists it first.
        Uri SIMINFO_CONTENT_URI = Uri.parse("content://telephony/siminfo");
        String[] COLUMN_NAMES = {"_id", "slot"};
        String selection = "slot = ? or slot = ?";
        String[] selectionArgs = {String.valueOf(simIndex), "-1"};
        String orderBy = "_id desc";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SIMINFO_CONTENT_URI,
                    COLUMN_NAMES, selection, selectionArgs, orderBy);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // The finally block still closes the cursor after this early return.
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // -1 covers three cases alike: no cursor, no matching row, and a caught exception.
        return -1;
    }

    // 根据iccid判断卡一还是卡二
    public static int get_idInDBBySimIccId(Context context, String simIccid) {
        // Does the same lookup keyed on icc_id. When several rows share the ICCID the highest _id
        // wins, and -1 means no row or a failure.
        Uri SIMINFO_CONTENT_URI = Uri.parse("content://telephony/siminfo");
        String[] COLUMN_NAMES = {"_id", "slot"};
        String selection = "icc_id = ?";
        String orderBy = "_id desc";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SIMINFO_CONTENT_URI,
                    COLUMN_NAMES, selection, new String[]{simIccid}, orderBy);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return -1;
    }
}

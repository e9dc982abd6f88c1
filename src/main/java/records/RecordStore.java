package records;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenvinor.hdlcdapp.HDApplication;

import com.google.gson.Gson;

/**
 * The picture show's records, stored by their path.
 */
public class RecordStore {
    private final SharedPreferences prefs =
            HDApplication.getContext().getSharedPreferences("play_records", Context.MODE_PRIVATE);

    /** The record stored under that path, or null. */
    public PlayRecord findRecord(String path) {
        // A null path finds nothing, and updateRecord skips a record without a path.
        String json = path == null ? null : prefs.getString(path, null);
        return json == null ? null : new Gson().fromJson(json, PlayRecord.class);
    }

    public void updateRecord(PlayRecord record) {
        if (record.getPath() != null) {
            // apply writes in the background. An existing record under the path is replaced whole.
            prefs.edit().putString(record.getPath(), new Gson().toJson(record)).apply();
        }
    }
}

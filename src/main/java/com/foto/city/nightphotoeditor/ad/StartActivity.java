package com.foto.city.nightphotoeditor.ad;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class StartActivity extends Activity {
    /**
     * Static so the tests reach the same open database through StartActivity.
     */
    public static SQLiteDatabase database;
    /**
     * The maker's key for CryptoHelper; it is not part of this source and stays unset.
     */
    public static String cipherKey;

    /**
     * Opens the app's database, makes the three app tables when absent and moves on to the exit
     * screen. Column 0 is an id; the rest follow the order in which the fragments read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = openOrCreateDatabase("apps.db", MODE_PRIVATE, null);
        for (String table : new String[]{"Home_App", "Media_App", "New_App"}) {
            // IF NOT EXISTS keeps rows from earlier starts; the table name is joined into the text
            // because SQLite cannot bind names as parameters.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY, app_name TEXT, package_name TEXT, app_icon TEXT, app_banner TEXT, app_rate TEXT, app_download TEXT, cat_name TEXT)");
        }
        startActivity(new Intent(this, ExitActivity.class));
        // Finished so that going back from the exit screen does not land here again.
        finish();
    }
}

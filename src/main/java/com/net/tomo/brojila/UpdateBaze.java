/*
 * Applies the schema statements in upiti to the database in array order and records the index of
 * the last one run in the parametri row with id 6 (column tipunosa). On a later call, only
 * statements after that index run. If that row is missing, it is first inserted with -1 so that
 * every statement runs. A failing statement is ignored, and the index still moves past it.
 */
package com.net.tomo.brojila;

import android.content.Context;
import android.database.Cursor;

public class UpdateBaze {

    private String[] upiti = {
            "ALTER TABLE ocitanja ADD COLUMN kljuc_brojilo INTEGER;"
    };
    int zadnji = -1;
    public boolean AzurirajBazu(Context ctx) {
        zadnji = -1;
        if (upiti == null) return true ;
        if (upiti.length == 0) return true ;
        DatabaseHelper dbHelper = new DatabaseHelper(ctx);

        Cursor curParam = dbHelper.VratiPodatkeRaw("SELECT tipunosa FROM parametri WHERE id = 6");
        if (curParam.getCount() > 0) {
            curParam.moveToFirst();
            zadnji = curParam.getInt(curParam.getColumnIndexOrThrow("tipunosa"));
            curParam.close();
        }
        else
        {
            curParam.close();
            dbHelper.ZapisiPodatke("parametri",new String[]{"id","poduzece","oj","tipunosa"},
                    new String[]{"6","1","1",String.valueOf(zadnji)});
        }
        int oldZadnji = zadnji;
        // With a stored index of -1 and one statement, only index 0 runs; with a stored 0, the
        // loop does not run.
        for (int i = zadnji + 1; i < upiti.length; i++) {
            zadnji = i;
            String upit = upiti[zadnji];
            try {
                dbHelper.UpdateNovaBaza(upit);
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        // The stored index is written back only when at least one statement was attempted.
        if(zadnji>oldZadnji) {
            dbHelper.UpdatePodatke("parametri", new String[]{"poduzece", "oj", "tipunosa"},
                    new String[]{"1", "1", String.valueOf(zadnji)}, "id=?", new String[]{"6"});
        }
        return true;
    }
}

/*
 * Looks up a scanned code against kljuc_brojilo and returns the first matching row's kljuc, or 0
 * when nothing matches. On a hit, it fills the shared lists funkcije.objektiList and
 * funkcije.svaBrojila with the current user's status 2 rows from the same place and street. Those
 * rows are ordered by street, house number and object key. One DatabaseHelper serves both queries
 * and is closed on both paths.
 */
package com.net.tomo.brojila;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.Toast;

import java.util.ArrayList;

public class TraziBrojiloScan {

    private Context mcontext;
    public TraziBrojiloScan(Context context){
        mcontext=context;
    }

    //vraca kljuc pronadjenog brojila ili 0
    public int PronadjiSkeniranoBrojilo(String scanedBarkod) {
        int kljucTmp = 0;
        String zaNaselje="";
        String zaUlicu="";

        final DatabaseHelper dbHelper = new DatabaseHelper(mcontext);
        // The scanned text is matched as a quoted SQL string. This lookup is not limited to the
        // current user, while the list query below is.
        Cursor curBrojilo = dbHelper.VratiPodatkeRaw("SELECT * FROM ocitanja WHERE kljuc_brojilo=" + DatabaseUtils.sqlEscapeString(String.valueOf(scanedBarkod)) + ";");
        if (curBrojilo.getCount() > 0) {
            // When several rows share the code, only the first row the cursor returns is used.
            curBrojilo.moveToFirst();
            kljucTmp = curBrojilo.getInt(curBrojilo.getColumnIndexOrThrow("kljuc"));
            zaNaselje= curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("mjesto"));
            zaUlicu= curBrojilo.getString(curBrojilo.getColumnIndexOrThrow("ulica"));

        }
        curBrojilo.close();

        // The lists are rebuilt only on a hit with kljuc above 0; on a miss they keep their
        // previous contents.
        if (kljucTmp > 0) {
            try {
                // This narrows the list to the scanned meter's place and street. A null mjesto or
                // ulica becomes the text 'null' through String.valueOf, so it matches no real null
                // column.
                String sel = " AND mjesto=" + DatabaseUtils.sqlEscapeString(String.valueOf(zaNaselje)) + " AND ulica=" + DatabaseUtils.sqlEscapeString(String.valueOf(zaUlicu)) + " ";
                // Only status 2 rows are listed, so the scanned meter itself appears only if its
                // own status is 2.
                String sel_status = " AND status=2 ";
                final Cursor curObjekti = dbHelper.VratiPodatkeRaw("SELECT kljuc, kljuc_objekat, ulica, kbroj, status, prethodno_stanje, stanje, naziv, brojilo, naziv, barkod, datum_ocitanja, komentar" +
                        " FROM ocitanja" +
                        " WHERE korisnik=" + DatabaseUtils.sqlEscapeString(String.valueOf(funkcije.pubKorisnik)) + " " + sel + sel_status +
                        "ORDER BY " + "ulica" + "," + "kbroj" + "," + "kljuc_objekat" + "");

                // Both lists are replaced before reading, so a hit whose query finds no rows
                // leaves them empty. svaBrojila and objektiList stay index-aligned because each
                // row adds to both.
                funkcije.objektiList = new ArrayList<ObjektiRow>();
                funkcije.svaBrojila = new ArrayList<Integer>();
                while (curObjekti.moveToNext()) {
                    // A row that fails to read is skipped and the loop goes on with the next one.
                    try {
                        final int kljuc = curObjekti.getInt(curObjekti.getColumnIndexOrThrow("kljuc"));
                        final String ulica = curObjekti.getString(curObjekti.getColumnIndexOrThrow("ulica"));
                        final String kbroj = curObjekti.getString(curObjekti.getColumnIndexOrThrow("kbroj"));
                        final String naziv = curObjekti.getString(curObjekti.getColumnIndexOrThrow("naziv"));
                        final String brojilo = curObjekti.getString(curObjekti.getColumnIndexOrThrow("brojilo"));
                        curObjekti.getString(curObjekti.getColumnIndexOrThrow("barkod"));
                        final int status = curObjekti.getInt(curObjekti.getColumnIndexOrThrow("status"));
                        final int ocitano = curObjekti.getInt(curObjekti.getColumnIndexOrThrow("stanje"));
                        final String datumocit = curObjekti.getString(curObjekti.getColumnIndexOrThrow("datum_ocitanja"));
                        final String komentar = curObjekti.getString(curObjekti.getColumnIndexOrThrow("komentar"));
                        // Rows without a reading date show an empty reading instead of 0; for
                        // example, stanje 0 with a null datum_ocitanja gives "".
                        final String ocitKubika = (datumocit == null ? "" : String.valueOf(ocitano));

                        funkcije.svaBrojila.add(kljuc);
                        // The first argument joins street and house number with a space, for
                        // example "Main" and "12" give "Main 12".
                        funkcije.objektiList.add(new ObjektiRow(ulica + " " + kbroj, ulica, kbroj, brojilo, naziv, ocitKubika, status, kljuc, komentar));

                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
                curObjekti.close();
            } catch (Exception ex) {
                // If the query fails, the lists may be left partly filled, and the found key is
                // still returned.
                Toast.makeText(mcontext, ex.toString(), Toast.LENGTH_LONG).show();
            } finally {
                dbHelper.close();
            }
        } else
            dbHelper.close();

        return kljucTmp;
    }
}

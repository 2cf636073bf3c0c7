/*
 * Restores the app's database from a backup file in funkcije.radniDir on external storage. The
 * user first picks a file whose name contains FTYPE from a list dialog, which sets
 * odabranaDatoteka and shows the name on the button. Then the restore button checks that a file
 * was picked and that the typed code matches SC_KEY. Only when both checks pass does it copy the
 * file over the database file named DatabaseHelper.dbName.
 */
package com.net.tomo.brojila;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;

public class VracanjeZastite extends AppCompatActivity{

    static String package1="com.nplus.aparati";

    private static final String FTYPE = "bazaOcitanja_bcp";
    private static final int DIALOG_LOAD_FILE = 1000;

    private static final String SC_KEY="PROTECTION_CODE_PLACEHOLDER";


    Button btnVrati,odabirDat;
    EditText scKey;

    private String[] mFileList;
    private File mPath;
    /**
     * An empty value means no file has been picked; vratiZastitu refuses to copy until one is.
     */
    private String odabranaDatoteka="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vracanje_zastite);

        mPath = new File(Environment.getExternalStorageDirectory(), funkcije.radniDir);

        scKey = (EditText) findViewById(R.id.txtZastKod);
        odabirDat = (Button) findViewById(R.id.btnOdaberiBazu);
        odabirDat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFileList();
                // Called directly rather than through showDialog, so a new dialog is built and
                // shown on every tap.
                onCreateDialog(DIALOG_LOAD_FILE);
            }
        });
        btnVrati = (Button) findViewById(R.id.btnVratiZast);
        btnVrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vratiZastitu();
            }
        });
    }


    private void loadFileList() {
        if(mPath.exists()) {
            FilenameFilter filter = new FilenameFilter() {

                public boolean accept(File dir, String filename) {
                    // Matches the marker anywhere in the name, so x_bazaOcitanja_bcp.db is listed.
                    boolean ok=filename.contains(FTYPE);
                    return ok ;
                }
            };
            // File.list returns null when the directory cannot be read, which is why the dialog
            // checks for null.
            mFileList = mPath.list(filter);
        }
        else {
            // With no directory, the dialog shows only its title and no entries.
            mFileList= new String[0];
        }
    }


    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog) {

            }
        });
        if(id == DIALOG_LOAD_FILE) {
            builder.setTitle("Odaberite bazu podataka");
            if(mFileList == null) {
                return builder.create();
            }
            builder.setItems(mFileList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes the same array that was passed to setItems, so it names the
                    // chosen entry.
                    odabranaDatoteka = mFileList[which];
                    odabirDat.setText(odabranaDatoteka);
                }
            });
        }
        return builder.show();
    }

    private void vratiZastitu() {
        if(odabranaDatoteka.compareTo("")==0)
        {
            Toast.makeText(this,"Morate odabrati bazu podataka sa SD kartice.", Toast.LENGTH_LONG).show();
            return;
        }
        // The typed code must equal SC_KEY exactly, including case; there is no trimming.
        if(scKey.getText().toString().compareTo(SC_KEY)!=0)
        {
            Toast.makeText(this,"Morate unijeti ispravan zaštitni kod.", Toast.LENGTH_LONG).show();
            return;
        }
        kopirajSaSDkartice();
    }

    private void kopirajSaSDkartice() {
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), funkcije.radniDir);
            // The target is this app's own database file.
            String currentDBPath = odabranaDatoteka;
            File currentDB = new File(sd, currentDBPath);
            File backupDB = getDatabasePath(DatabaseHelper.dbName);

            if (currentDB.exists()) {
                // Opening the output stream truncates the current database file before the
                // backup's bytes are transferred from position 0, and try-with-resources closes
                // both channels afterwards.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(this,"Podaci su uspješno vraćeni!",Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "Datoteka " + odabranaDatoteka + " ne postoji!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure, including a missing storage directory, is reported only through this
            // toast.
            Toast.makeText(VracanjeZastite.this, "Greška kod kopiranja: " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Home screen of the app. On creation it restores the stored user and partner from the
 * "NPlusAparati" preferences into the static funkcije fields, loads the server and company
 * parameters from the parametri table, creates the working folder and deletes old downloads.
 * Buttons open the other screens or start a barcode scanner, whose result is looked up as a key
 * for OcitavanjeUnos. Each time the activity resumes with no user stored, a password dialog signs
 * a user in again. After a login, or at start with a stored user, a background service compares
 * the installed version with the server's and reports back through a ResultReceiver. Menu items
 * copy the database file to external storage or send that copy by e-mail.
 */
package com.net.tomo.brojila;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Pocetna extends AppCompatActivity {
    /**
     * The activity itself, kept so anonymous listeners can use it where `this` would be the
     * listener object.
     */
    final Context context = this;
    Button btnOdjava,btnPostavke,btnPreuzimanje,btnSlanjeServer,btnUnosOcitanja,btnPretraga;
    ListView lista;
    /**
     * Request code for startActivityForResult and permission requests.
     */
    private  static final int REQUEST_CAMERA = 1; // Camera permission code
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set true while the scanner activity is open and reset when its result arrives.
     */
    boolean skeniram;
    /**
     * Full name of the signed-in user, used as the title of the first menu item; stays empty until
     * odrediImeKorisnika finds one.
     */
    String nazivkorisnik="";
    /**
     * Null until onCreateOptionsMenu runs, which can be after onCreate, so odrediImeKorisnika
     * checks it before use.
     */
    MenuItem lblKor;
    boolean logiran;
    String rez;
    /**
     * Installed versionName, shown in the title and sent to the version service; stays empty if
     * the package lookup fails.
     */
    String version="";
    /**
     * Last login dialog, kept so logiranjeKorisnika can tell whether one is already on screen.
     */
    Dialog dialogPrijave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocetna);

        SharedPreferences settings = getSharedPreferences("NPlusAparati", MODE_PRIVATE);
        // Read inside try because getString and getInt throw ClassCastException when the stored
        // value has another type; in that case the user is treated as signed out.
        try {
            funkcije.pubKorisnik = settings.getString("ActivKorOcit", "");
            funkcije.pubKorisnikPartner = settings.getInt("ActivPartOcit", 0);
        }catch (Exception e){
            funkcije.pubKorisnik="";
            funkcije.pubKorisnikPartner=0;
        }
        funkcije.pubLozinka = settings.getString("OznakaRetOcit", "test");
        Calendar calendar = Calendar.getInstance();
        funkcije.pubGodina=String.valueOf(calendar.get(Calendar.YEAR));
        btnOdjava = (Button)findViewById(R.id.btnOdjava);
        btnOdjava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears only the stored user name; the partner id stays in preferences
                // until the next login overwrites it. commit writes synchronously, so the value is
                // saved before finish closes the screen.
                funkcije.pubKorisnik= "";
                SharedPreferences settings = getSharedPreferences("NPlusAparati", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ActivKorOcit", "");
                editor.commit();
                finish();
            }
        });
        btnPostavke = (Button)findViewById(R.id.btnPostavke);
        btnPostavke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Pocetna.this, PostavkePrograma.class);
                startActivity(intent);
            }
        });
        btnPreuzimanje = (Button)findViewById(R.id.btnPreuzimanje);
        btnPreuzimanje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Pocetna.this, PreuzimanjePripreme.class);
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        btnPretraga = (Button)findViewById(R.id.btnPretraga);
        btnPretraga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    skeniram = true;
                    try {
                        Intent inFL = new Intent(context, CustomScannerActivity.class);
                        // The custom scanner is started with IntentIntegrator's request code, so
                        // onActivityResult can parse its result with IntentIntegrator.
                        startActivityForResult(inFL, IntentIntegrator.REQUEST_CODE);
                    } catch (Exception ex) {
                        Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                    }
            }
        });
        btnSlanjeServer = (Button)findViewById(R.id.btnSlanjeServer);
        btnSlanjeServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Pocetna.this, SlanjeOcitanja.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        btnUnosOcitanja = (Button)findViewById(R.id.btnUnosOcitanja);
        btnUnosOcitanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Pocetna.this, NaseljaUnos.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // The database update runs before the queries in odrediImeKorisnika and ucitajParametre
        // read from its tables.
        UpdateBaze upbaza = new UpdateBaze();
        upbaza.AzurirajBazu(this);
        odrediImeKorisnika();
        ucitajParametre();

        // Creates funkcije.radniDir under the external storage root, which the SD backup and
        // e-mail attachment use; the result is ignored.
        kreirajGlavniDirektorij(funkcije.radniDir);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        setTitle("Brojila " + version);
        // With no stored user the check waits until the login dialog succeeds, where it is started
        // again.
        if (!funkcije.pubKorisnik.matches("")){
            ProvjeriVerzijuOnline();
        }
        DeleteDownloads();
    }

      @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pocetna, menu);
        // The first item of R.menu.pocetna serves as the user label.
        lblKor=menu.getItem(0);
        if (nazivkorisnik != ""){
            lblKor.setTitle(nazivkorisnik);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the dialog appears at first start without a
        // stored user and again whenever the user has been cleared.
        if (funkcije.pubKorisnik.matches("")) {
            logiran=false;
            logiranjeKorisnika();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.backupPodaci) {
            kopirajNaSDkarticu();
            return true;
        }
        if (id == R.id.backupPodaciMail) {
            kopirajNaEmail();
            return true;
        }
        if (id == R.id.postavkeMnu) {
            Intent intent = new Intent(this, PostavkePrograma.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.prijenosMnu) {
            Intent intent = new Intent(this, PrijenosCServer.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.vracanjeMnu) {
            Intent intent = new Intent(this, VracanjeZastite.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.licencaMnu) {
            Intent intent = new Intent(this, LicencaPrava.class);
            startActivity(intent);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are handled here; other request codes only reach the superclass.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult == null) {
                skeniram = false;
                return;
            }
            String result = scanResult.getContents();
            if (result != null) {
                // Dashes are removed before the lookup, so a scanned "12-34-5" is searched as
                // "12345".
                PronadjiBrojilo(result.replace("-", ""));
            }
            skeniram = false;
        }
    }

    /**
     * Opens the input screen for the key that TraziBrojiloScan returns; a key of 0 or less counts
     * as not found and only shows a toast.
     */
    private void PronadjiBrojilo(String scanBrojilo){
            TraziBrojiloScan pronaciBrojilo = new TraziBrojiloScan(this);
            int kljucTmp = pronaciBrojilo.PronadjiSkeniranoBrojilo(scanBrojilo);
            if (kljucTmp > 0) {
                Intent intent = new Intent(this, OcitavanjeUnos.class);
                intent.putExtra("kljuc", kljucTmp);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else
                Toast.makeText(context, "Nepostojeće brojilo!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the single parametri row with id 1 into the static funkcije fields that other screens
     * read. If the row is missing, reading a column throws, the message is shown as a toast and
     * the fields keep their previous values.
     */
    private void ucitajParametre(){
        Cursor cur = null;
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        try{
            String sql = "SELECT * FROM parametri WHERE id = 1";
            cur =dbHelper.VratiPodatkeRaw(sql);
            if(cur!=null) {
                cur.moveToFirst();
                funkcije.pubPoduzece=cur.getInt(cur.getColumnIndexOrThrow("poduzece"));
                funkcije.pubOJ=cur.getInt(cur.getColumnIndexOrThrow("oj"));
                funkcije.pubWebServerPrijenos=cur.getString(cur.getColumnIndexOrThrow("webserver"));
                funkcije.pubWebServerBaza=cur.getString(cur.getColumnIndexOrThrow("glavna"));
                funkcije.pubWebServerBazaPom=cur.getString(cur.getColumnIndexOrThrow("pomocna"));
            }
        }catch(Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }finally {
            if (cur != null) cur.close();
            dbHelper.close();
        }
    }

    /**
     * Looks up the partner id of pubKorisnik and stores it both in funkcije and in preferences
     * under the same key that onCreate reads.
     */
    private void ucitajKorisnika(){
        Cursor cur;
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        try{
            // quotes are doubled so the user name cannot break out of the SQL literal
            String sql = "SELECT * FROM korisnici WHERE korisnik = '" + funkcije.pubKorisnik.replace("'", "''") + "'";
            cur =dbHelper.VratiPodatkeRaw(sql);
            if(cur!=null) {
                cur.moveToFirst();
                funkcije.pubKorisnikPartner=cur.getInt(cur.getColumnIndexOrThrow("partner"));
                SharedPreferences settings = getSharedPreferences("NPlusAparati", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("ActivPartOcit", funkcije.pubKorisnikPartner);
                editor.commit();
            }
            cur.close();
        }catch(Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }finally {
            dbHelper.close();
        }
    }

    /**
     * Builds the modal login dialog. The only way past it is a correct password, while Back closes
     * the home screen.
     */
    private void logiranjeKorisnika(){
        // the screen turned off and on resumes with the dialog still open
        if (dialogPrijave != null && dialogPrijave.isShowing()) return;
        final Dialog dialog = new Dialog(context);
        dialogPrijave = dialog;
        dialog.setContentView(R.layout.login_kor);
        dialog.setTitle("Prijava korisnika");
        // Touching outside must not dismiss it, otherwise the app would go on with no user.
        dialog.setCanceledOnTouchOutside(false);
        final TextView lozinka =(TextView)dialog.findViewById(R.id.logLozinka);
        Button bPrijava = (Button)dialog.findViewById(R.id.btnPrijava);
        bPrijava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dobraLozinka(lozinka.getText().toString())){
                    // The version check runs here because onCreate skipped it when no user was
                    // stored.
                    ProvjeriVerzijuOnline();
                    dialog.dismiss();
                } else {
                    lozinka.setText("");
                    Toast.makeText(context, "Kriva lozinka", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back closes the whole activity, since the app cannot work without a user;
                // returning false still lets the dialog handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    finish();
                }
                return false;
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Signs in by password alone: the first korisnici row whose lozinka matches becomes the active
     * user, its name and partner are saved to preferences, and the display name is refreshed. It
     * returns false when no row matches.
     */
    private boolean dobraLozinka(String zaLoz){
        DatabaseHelper dbHelper = new DatabaseHelper(context);
         boolean vrati = false;
        Cursor cur = dbHelper.VratiPodatke("korisnici",new String[] {"id","korisnik","partner","imeprezime"},"lozinka = ?", new String[] {zaLoz},"","","");
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                funkcije.pubKorisnik=cur.getString(cur.getColumnIndexOrThrow("korisnik"));
                funkcije.pubKorisnikPartner=cur.getInt(cur.getColumnIndexOrThrow("partner"));
                SharedPreferences settings = getSharedPreferences("NPlusAparati", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ActivKorOcit", funkcije.pubKorisnik);
                editor.putInt("ActivPartOcit", funkcije.pubKorisnikPartner);
                editor.commit();
                vrati = true;
                odrediImeKorisnika();
            }
            cur.close();
        dbHelper.close();
        return vrati;
    }

    /**
     * Fetches the imeprezime of the active user and shows it in the menu label if the menu already
     * exists; otherwise onCreateOptionsMenu applies it later.
     */
    private void odrediImeKorisnika(){
        if (!funkcije.pubKorisnik.matches("")){
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            nazivkorisnik=dbHelper.VratiKljucString("SELECT imeprezime FROM korisnici WHERE korisnik = '"+ funkcije.pubKorisnik.replace("'", "''") + "' ");
            dbHelper.close();
            if (nazivkorisnik != ""){
                if (lblKor!=null) lblKor.setTitle(nazivkorisnik);
            }
        }
    }


    /**
     * Requests both storage permissions when write access is missing. The request is asynchronous,
     * so callers go on at once without waiting for the user's answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );

        }
    }

    /**
     * Copies the database file to radniDir/bazaOcitanja_bcp.db on external storage, overwriting an
     * earlier copy, and reports the outcome in a toast.
     */
    private void kopirajNaSDkarticu() {
        verifyStoragePermissions(this);
        try
        {
            File sd = new File(Environment.getExternalStorageDirectory(),funkcije.radniDir);
            // "mounted" is the value of Environment.MEDIA_MOUNTED, the state in which storage is
            // readable and writable.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                boolean success = true;
                // mkdir creates only the last folder level, unlike the mkdirs used in
                // kreirajGlavniDirektorij.
                if (!sd.exists())
                    success = sd.mkdir();
                if (success) {
                    String backupDBPath = "bazaOcitanja_bcp.db";
                    File currentDB = getDatabasePath(DatabaseHelper.dbName);
                    File backupDB = new File(sd, backupDBPath);
                    if(currentDB.exists()) {
                        // try-with-resources closes both channels even when the transfer throws;
                        // transferFrom copies src.size() bytes starting at position 0.
                        try (FileChannel src = new FileInputStream(currentDB).getChannel();
                             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }
                        Toast.makeText(context, "Podaci su uspješno kopirani na SD karticu!", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "Baza podataka ne postoji!", Toast.LENGTH_LONG).show();
                } else{
                    Toast.makeText(context, "Nije moguće kreirati direktorij "+funkcije.radniDir+". Kreirajte ga ručno.", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "SD kartica NIJE dostupna za zapisivanje!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(context, "Greška kod kopiranja: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Below API 23 permissions are granted at install time. From 23 on, a missing permission
     * triggers a request and returns false, leaving the caller to retry after the answer.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {
                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant is only logged; no pending backup is resumed after the user answers.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    /**
     * Attaches the copy written by kopirajNaSDkarticu without creating it, so the attachment is
     * only current after the SD backup has run.
     */
    private void kopirajNaEmail(){
        File root = new File(Environment.getExternalStorageDirectory(), funkcije.radniDir);
        String fileName= "bazaOcitanja_bcp.db";
        File attachment = new File(root, fileName);
        // The body text carries the send time as day.month.year hours:minutes:seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("vnd.android.cursor.dir/email");
        String to[] = {"backup@mail.example"}; //email to send
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Zaštita podataka");
        emailIntent.putExtra(Intent.EXTRA_TEXT,   "Zaštita podataka na dan " + sdf.format(date));
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        startActivity(Intent.createChooser(emailIntent, "Slanje e-mail..."));


    }

    /**
     * Returns true when the folder already exists or mkdirs creates it with all missing parents,
     * and false when creation fails or throws.
     */
    public static boolean kreirajGlavniDirektorij(String path){
        boolean ret = true;
        File file = new File(Environment.getExternalStorageDirectory(), path);
        try {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    ret = false;
                }
            }
        }
        catch (Exception e)
        {
            ret = false;
        }
        return ret;
    }
    /**
     * Receives the reply of SyncIntentService. Its Handler is created on the main thread, so the
     * toast runs there.
     */
    private class BackIntentReceiver extends ResultReceiver {
        public BackIntentReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            switch (resultCode) {
                case SyncIntentService.VERSION_OK:
                    break;
                case SyncIntentService.VERSION_NOTOK:
                    // The server's version string arrives in the result bundle under "newversion".
                    Toast.makeText(context, "Na serveru je nova verzija programa: " + resultData.getString("newversion"), Toast.LENGTH_LONG).show();
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Without a network connection no check starts and no message appears. The service gets the
     * installed version, the receiver for its answer and the GETVERSION action.
     */
    private void ProvjeriVerzijuOnline(){
        if (InternetChecker.isNetworkAvaliable(this)) {
        // Start the service
            Intent service = new Intent(this, SyncIntentService.class);
            service.putExtra("com.net.tomo.brojila.extra.VERSION", version);
            service.putExtra("com.net.tomo.brojila.extra.RRECEIVER", new BackIntentReceiver(new Handler()));
            service.setAction("com.net.tomo.brojila.action.GETVERSION");
            startService(service);
        }
    }

    /**
     * Deletes every file in the public Download folder whose name contains "Brojila". Errors are
     * swallowed, so a missing permission or a failed delete leaves the files in place silently.
     */
    private void DeleteDownloads(){
        verifyStoragePermissions(this);
        try
        {
            File mPath = new File(Environment.getExternalStorageDirectory(), "Download");
            String mFileList[] = {};
            if (mPath.exists()) {
                FilenameFilter filter = new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.contains("Brojila");
                    }
                };
                // list returns null when the folder cannot be read, which the null check below
                // covers.
                mFileList = mPath.list(filter);
            }
            if ((mFileList != null) && (mFileList.length > 0)) {
                for (String dat : mFileList) {
                    File currFile = new File(mPath, dat);
                    currFile.delete();
                }
            }
        }
        catch (Exception e)
        {
        }

    }

}

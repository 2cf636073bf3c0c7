/*
 * Screen for editing the single parametri row with id 1. On creation its five fields are filled
 * from that row. The save button writes them back and refreshes the funkcije fields that Pocetna
 * loaded at start, so the new server and company values apply without a restart.
 */
package com.net.tomo.brojila;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PostavkePrograma extends AppCompatActivity {
    /**
     * Inputs for the web server, backup and main database addresses, company and unit numbers.
     */
    EditText paramServer,paramPomocna,paramBaza,paramPOD,paramOJ;
    Button zapis;
    TextView txtOpisArtikl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postavke_programa);
        paramServer = (EditText)findViewById(R.id.paramServer);
        paramPomocna = (EditText)findViewById(R.id.paramPomocna);
        paramBaza = (EditText)findViewById(R.id.paramBaza);
        paramPOD = (EditText)findViewById(R.id.paramPod);
        paramOJ = (EditText)findViewById(R.id.paramOJ);
        zapis = (Button)findViewById(R.id.zapisParam);
        zapis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zapisPodataka();
            }
        });
        ucitajPodatake();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.postavke_programa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Numeric columns are read with getString, so they appear as their text form. A missing row
     * throws inside the try and shows the error as a toast.
     */
    void ucitajPodatake() {

        Cursor cur = null;
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        try{
            String sql = "SELECT * FROM parametri WHERE id=1";
            cur =dbHelper.VratiPodatkeRaw(sql);
            if(cur!=null) {
                cur.moveToFirst();
                paramPOD.setText(cur.getString(cur.getColumnIndexOrThrow("poduzece")));
                paramOJ.setText(cur.getString(cur.getColumnIndexOrThrow("oj")));
                paramServer.setText(cur.getString(cur.getColumnIndexOrThrow("webserver")));
                paramBaza.setText(cur.getString(cur.getColumnIndexOrThrow("glavna")));
                paramPomocna.setText(cur.getString(cur.getColumnIndexOrThrow("pomocna")));
            }
        }catch(Exception ex){
            Toast.makeText(this, "ERROR: "+ex.toString(), Toast.LENGTH_LONG).show();
        }finally {
            if (cur != null) cur.close();

            dbHelper.close();
        }
    }
    /**
     * The update always targets id 1 and always writes tipunosa as 0. The toast reports success
     * whatever the update returned.
     */
    void zapisPodataka() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        int valSwitch =0;
        dbHelper.UpdatePodatke("parametri",new String[] {"poduzece", "oj", "glavna","pomocna","tipunosa","webserver"},
                new String[] {paramPOD.getText().toString(), paramOJ.getText().toString(), paramBaza.getText().toString(),paramPomocna.getText().toString(),String.valueOf(valSwitch),paramServer.getText().toString() }, "id=?", new String[] {"1"});
        dbHelper.close();
        Toast.makeText(this, "Podaci su zapisani!", Toast.LENGTH_LONG).show();
        try{
            // the texts first, so a number that doesn't parse leaves them in force
            funkcije.pubWebServerPrijenos=paramServer.getText().toString();
            funkcije.pubWebServerBaza=paramBaza.getText().toString();
            funkcije.pubWebServerBazaPom=paramPomocna.getText().toString();
            // Integer.valueOf throws on empty or non-numeric text such as "12a". The catch
            // swallows it, so the database keeps the raw text while pubPoduzece, and pubOJ after
            // it, keep their old values.
            funkcije.pubPoduzece=Integer.valueOf(paramPOD.getText().toString());
            funkcije.pubOJ=Integer.valueOf(paramOJ.getText().toString());
        }catch (Exception ex){
        }
    }
}

/*
 * Keeps the app's local SQLite database and gives the rest of the app generic helpers over it.
 * onCreate builds eight tables with IF NOT EXISTS, seeds one row each into the users, company and
 * parameter tables, then adds indexes on the readings table; onUpgrade simply repeats that. The
 * read helpers hand back an open Cursor, which the caller must close. The write helpers run their
 * statement and close the database handle themselves. Table and column names live in the constants
 * below so callers can build queries and ContentValues from them.
 */
package com.net.tomo.brojila;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

   /**
    * Name of the database file that SQLiteOpenHelper opens or creates in the app's private
    * storage.
    */
   static final String dbName = "bazaOcitanja";
   
   
   public static final String REGKEYNET="NPlusAparati";
   
   /**
    * Table and column names for the main readings table; prethodno_stanje and stanje are FLOAT
    * columns, and kljuc is the only NOT NULL column.
    */
   static final String tabOcitanjeBrojila = "ocitanja";
   static final String ocitID = "id";
   static final String ocitKljuc= "kljuc";
   static final String ocitKljucObjekat= "kljuc_objekat";
   static final String ocitDatZaduzenja= "datum_zaduzenja";
   static final String ocitGrupa= "grupa";
   static final String ocitObjekat= "objekat";
   static final String ocitMjesto= "mjesto";
   static final String ocitUlica= "ulica";
   static final String ocitKljucPripreme = "kljuc_priprema";
   static final String ocitKbroj= "kbroj";
   static final String ocitBrojilo= "brojilo";
   static final String ocitPrethodnoStanje = "prethodno_stanje";
   static final String ocitStanje = "stanje";
   static final String ocitDatumOcitanja = "datum_ocitanja";
   static final String ocitPotrosnjaMin = "potrosnja_min";
   static final String ocitPotrosnjaMax = "potrosnja_max";
   static final String ocitBrojPokusaja = "broj_pokusaja";
   static final String ocitKorisnik = "korisnik";
   static final String ocitZaduzeno = "zaduzeno";
   static final String ocitSifraKomentar = "sifra_komentar";
   static final String ocitKomentar = "komentar";
   static final String ocitStatus = "status";
   static final String ocitKljucOcitanje = "kljuc_ocitanje";
   static final String ocitBarkod = "barkod";
   static final String ocitLokacija = "lokacija";
   static final String ocitKljucBrojilo = "kljuc_brojilo";
   static final String ocitNaziv = "naziv";
   
   /**
    * The backup table repeats only a subset of the readings columns, under the same column names,
    * so values can be copied between the two by name.
    */
   static final String tabOcitanjeBrojilaBackup = "ocitanja_backup";
   static final String bakupID = "id";
   static final String bakupKljuc= "kljuc";
   static final String bakupKljucPripreme = "kljuc_priprema";
   static final String bakupPrethodnoStanje = "prethodno_stanje";
   static final String bakupStanje = "stanje";
   static final String bakupDatumOcitanja = "datum_ocitanja";
   static final String bakupBrojPokusaja = "broj_pokusaja";
   static final String bakupKorisnik = "korisnik";
   static final String bakupZaduzeno = "zaduzeno";
   static final String bakupSifraKomentar = "sifra_komentar";
   static final String bakupKomentar = "komentar";
   static final String bakupStatus = "status";
   static final String bakupKljucOcitanje = "kljuc_ocitanje";
   static final String bakupLokacija = "lokacija";
    
    /**
     * colSifra holds the column name korisnik, the same name as the user column in the readings
     * and preparations tables.
     */
    static final String tabKorisnici = "korisnici";
    static final String colID = "id";
    static final String colSifra = "korisnik";
	static final String colName = "imeprezime";
	static final String colLozinka = "lozinka";
	static final String colOIB = "OIB";
	static final String colPartner = "partner";
	static final String colNivo = "nivo";
    
    static final String tabPripreme = "pripreme";
    static final String pripID = "id";
    static final String pripKljucPripreme = "kljuc_priprema";
    static final String pripDatZaduzenja = "datum_zaduzenja";
    static final String pripOpis = "opis";
    static final String pripKorisnik = "korisnik";
    
    static final String tabPoduzece = "poduzece";
    static final String podID = "pod_id";
    static final String podNaziv = "naziv";
    static final String podOIB = "oib";
    static final String podAdresa = "adresa";
    static final String podMjesto = "mjesto";
    static final String podVrsta = "vrsta";

    static final String tabParametri = "parametri";
    static final String parID = "id";
    static final String parPoduzece = "poduzece";
    static final String parOJ = "oj";
    static final String parBazaGlavna = "glavna";
    static final String parBazaPomocna = "pomocna";
    static final String parTip = "tipunosa";
    static final String parWebServer = "webserver";
    static final String parWebMetoda = "webmetoda";
    static final String parWebNamespace = "webnamespace";
    
    static final String tabNapomeneOcitanja = "NapomeneOcitanja";
    static final String napID = "id";
    static final String napOpis = "opis";    
    static final String napSifra = "sifra";

    //parametri korisnika
	static final String paramsUserID = "id";
	static final String paramsUserKorisnikId = "korisnikId";
	static final String paramsUserNaziv = "naziv";
	static final String paramsUserVrijednost = "vrijednost";
	/**
	 * parametri_user is a separate table from tabParametri ("parametri"); it stores name/value
	 * pairs per user id.
	 */
	static final String tabParams = "parametri_user";
	
    
	
    /**
     * Version 33 is compared with the version stored in the file; raising it makes
     * SQLiteOpenHelper call onUpgrade on the next open.
     */
    public DatabaseHelper(Context context ) {
        super(context,dbName, null, 33 );
    }
    
    @Override
    public void onCreate( SQLiteDatabase db )
    {
    	
        // id is INTEGER PRIMARY KEY, so it is the rowid and gets a value on insert when none is
        // given; a row without kljuc is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tabOcitanjeBrojila + " (" 
    	+ ocitID + " INTEGER PRIMARY KEY, "
    	+ ocitKljuc + " INTEGER NOT NULL, "
        + ocitKljucObjekat + " INTEGER, "
        + ocitKljucPripreme + " INTEGER,"
        + ocitDatZaduzenja + " DATE, "
        + ocitGrupa + " INTEGER, "
        + ocitObjekat + " INTEGER, "
        + ocitBarkod + " TEXT,"
        + ocitNaziv + " TEXT, "
        + ocitMjesto + " TEXT, "
        + ocitUlica + " TEXT, "
        + ocitKbroj + " TEXT,"
        + ocitBrojilo + " TEXT, "
        + ocitPrethodnoStanje + " FLOAT, "
        + ocitStanje + " FLOAT, "
        + ocitDatumOcitanja + " DATE,"
        + ocitPotrosnjaMin + " FLOAT, "
        + ocitPotrosnjaMax + " FLOAT, "
        + ocitBrojPokusaja + " INTEGER, "
        + ocitKorisnik + " TEXT,"
        + ocitZaduzeno + " INTEGER, "
        + ocitSifraKomentar + " INTEGER, "
        + ocitKomentar + " TEXT, "
        + ocitStatus + " INTEGER, "
        + ocitKljucOcitanje + " INTEGER, "
        + ocitLokacija + " STRING, "
        + ocitKljucBrojilo + " INTEGER)");
        
    	db.execSQL("CREATE TABLE IF NOT EXISTS " + tabOcitanjeBrojilaBackup+ " (" 
            	+ bakupID + " INTEGER PRIMARY KEY, "
            	+ bakupKljuc + " INTEGER NOT NULL, "		        
		        + bakupKljucPripreme + " INTEGER,"
		        + bakupPrethodnoStanje + " FLOAT, "
		        + bakupStanje + " FLOAT, "
		        + bakupDatumOcitanja + " DATE,"
		        + bakupBrojPokusaja + " INTEGER, "
		        + bakupKorisnik + " TEXT,"
		        + bakupZaduzeno + " INTEGER, "
		        + bakupSifraKomentar + " INTEGER, "
		        + bakupKomentar + " TEXT, "
		        + bakupStatus + " INTEGER, "
		        + bakupKljucOcitanje + " INTEGER, "
		        + bakupLokacija + " INTEGER)");
        
        
        // AUTOINCREMENT here means ids of deleted users are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tabKorisnici+ " (" + colID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+colSifra+" TEXT, "+colName+" TEXT, "+colLozinka+" TEXT, "+colOIB+" TEXT, "+colPartner+" INTEGER, "+colNivo+" INTEGER)");        	
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tabPripreme+ " (" + pripID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+pripKljucPripreme+" INTEGER, "+pripDatZaduzenja+" DATE, "+pripOpis+" TEXT, "+pripKorisnik+" TEXT)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ tabNapomeneOcitanja+ " (" + napID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+napSifra+" INTEGER NOT NULL, "+napOpis+" TEXT)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ tabParams + " ("+paramsUserID + " INTEGER PRIMARY KEY , "+paramsUserKorisnikId+" INTEGER, "+paramsUserNaziv+" TEXT, "+paramsUserVrijednost+" TEXT)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tabPoduzece+ " (" 
        + podID + " INTEGER PRIMARY KEY , "
	    +podNaziv+" TEXT, "
	    +podOIB+" TEXT, "
	    +podAdresa+" TEXT, "
	    +podMjesto+" TEXT, "
	    +podVrsta+" TEXT)");
         
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tabParametri+ " (" 
        + parID + " INTEGER PRIMARY KEY , "
	    +parPoduzece+" INTEGER, "
	    +parOJ+" INTEGER, "
	    +parBazaGlavna+" TEXT, "
	    +parBazaPomocna+" TEXT, "
	    +parTip+" INTEGER, "
	    +parWebServer+" TEXT, "
	    +parWebMetoda+" TEXT, "
	    +parWebNamespace+" TEXT)");
        
        
        // Each seed row is inserted with the fixed id 1. When onCreate runs again from onUpgrade,
        // insert returns -1 on the primary-key conflict instead of throwing, so rows already
        // present keep their current values.
        UbaciKorisnike(db);
        UbaciPoduzece(db);
        UbaciParametre(db);
        // The indexes are made through the same db handle, as getWritableDatabase can't be
        // called while the database is being created.
        DodajIndexe(db);    
    }
    
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldv, int newv )
    {
    	// Every version change runs the whole creation script and seeding again against the
    	// existing file. No table is dropped first: IF NOT EXISTS keeps the tables, indexes and rows.
    	onCreate(db);
    }
    
    /**
     * Counts users by fetching every row and reading the cursor size; the cursor is closed before
     * returning.
     */
    int getEmployeeCount()
    {
        Cursor cur = getWritableDatabase().rawQuery("Select * from " + tabKorisnici,  null);
        int x = cur.getCount();
        cur.close();
        return x;        
    }
   
    Cursor getAllEmployees()
    {
    	// The id column is aliased as _id because Android's CursorAdapter classes require a column
    	// of that name; the caller owns and must close the cursor.
    	Cursor cur = getWritableDatabase().rawQuery("SELECT " + colID + " as _id, " + colName + ", "+colLozinka+", "+colOIB+"  FROM " + tabKorisnici, null);
    
        return cur;
    }
    
   // * SLUŽI SAMO ZA POČETNI UNOS PODUZEĆA
    void UbaciPoduzece(SQLiteDatabase db)
    {
       // Seeds the single company row with id 1; vrsta is put as an int but lands in a TEXT
       // column, so SQLite stores it as text "1".
       ContentValues cv = new ContentValues();
       cv.put(podID, 1);
       cv.put(podNaziv, "Poduzeće d.o.o.");
       cv.put(podOIB, "00000000000");
       cv.put(podAdresa, "Glavna ulica 1");
       cv.put(podMjesto, "11100 Mjesto");
       cv.put(podVrsta, 1);
       db.insert(tabPoduzece,podID,cv);
    }
    
   // * SLUŽI SAMO ZA POČETNI UNOS PARAMETARA
    void UbaciParametre(SQLiteDatabase db)
    {
    	
    	// Seeds the single connection-parameter row with id 1, tipunosa set to 0.
    	ContentValues cv = new ContentValues();
    	cv.put(parID,1);  	
    	
        cv.put(parPoduzece, 1);
        cv.put(parOJ, 1);
        cv.put(parBazaGlavna, "netis");
        cv.put(parBazaPomocna,"initve");
        cv.put(parTip,0);
        cv.put(parWebServer, "http://192.168.1.187:8080/ocitanja/wmservis.svc?WSDL");
        cv.put(parWebMetoda, "PrijenosOcitanjaBrojila");
        cv.put(parWebNamespace, "http://ocitanja.example/");
        
        db.insert(tabParametri,parID,cv);
    }
    
    // * SLUŽI SAMO ZA POČETNI UNOS KORISNIKA
    void UbaciKorisnike(SQLiteDatabase db)
    {
       // Seeds the first user with id 1; partner and nivo are not set, so both start as NULL.
       ContentValues cv = new ContentValues();
       cv.put(colID, 1);
       cv.put(colSifra, "1");
       cv.put(colName, "ADMINISTRATOR");
       cv.put(colLozinka, "111");
       cv.put(colOIB, "12345678912");       
       db.insert(tabKorisnici,colID,cv);
       
    }
   /**
    * indeksi neke osnovne
    */
    void DodajIndexe(SQLiteDatabase db){
    	// idx_ocitanja_2 also serves queries filtering on mjesto alone or on mjesto and ulica,
    	// since its leftmost columns match.
    	db.execSQL("CREATE INDEX IF NOT EXISTS idx_ocitanja_1 ON ocitanja (kljuc);");
    	db.execSQL("CREATE INDEX IF NOT EXISTS idx_ocitanja_2 ON ocitanja (mjesto,ulica,objekat);");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_ocitanja_3 ON ocitanja (korisnik,status);");
    }
    
    
    /**
     * Vraća cursor koji dohvaća tražene podatke iz tablice tablica
     * @param tablica Naziv tablice iz koje se dohvaćaju podaci
     * @param kolone {"mail","ime","up"} 
     * @param whereDio WHERE uvjet zadan u obliku "UP=? AND MODUL=?"
     * @param whereVrijed varijable koje se uvrštavaju u se u zahtjev "UP=? AND MODUL=?"
     * @param groupBy Grupiranje po nekoj koloni
     * @param havingBy  Selektiranje grupiranja (having npr SUM(POSUZET) < 10
     * @param orderBy Sortiranje resultseta
     * @return Cursor sa traženim rezultatom
     */
     
    Cursor VratiPodatke(String tablica,String[] kolone,String whereDio,String[] whereVrijed,String groupBy,String havingBy,String orderBy){
    	// Any of the clause arguments may be null to leave that clause out; the returned cursor
    	// stays open and the caller must close it.
    	SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(tablica,kolone,whereDio,whereVrijed,groupBy,havingBy,orderBy);
        return c;
    }
    
    
    Cursor VratiPodatkeRaw(String upit){
    	 // The query is run with no bind arguments, so upit must be complete SQL; the cursor is
    	 // left open for the caller.
    	 Cursor cur = getWritableDatabase().rawQuery(upit,null);
    	 
    	 return cur;
    }
    
    boolean IzvrsiUpitRaw(String upit){
    	
    	
    	// execSQL runs one statement; SQL errors are thrown to the caller, so a return always
    	// gives true.
    	SQLiteDatabase db = getWritableDatabase();
    	
    	
   	 	db.execSQL(upit);
   	 	
   	 	db.close();
   	 	
   	 	return true;
   	 	
   }
    
    /**
     * Same steps as IzvrsiUpitRaw: a failing statement throws rather than giving false.
     */
    boolean IzvrsiUpitNoRet(String upit){
    	
    	
    	SQLiteDatabase db = getWritableDatabase();
    	
    	
   	 	db.execSQL(upit);
   	 	
   	 	db.close();
   	 	
   	 	return true;
   	 	
   }
    
    
      
    /**
     * 
     * @param tablica Naziv tablice u koju se spremaju podaci naziv
     * @param polja
     * @param vrijednosti
     */
    public boolean ZapisiPodatke(String tablica,String[] polja,String[] vrijednosti){
    	 // Every value is put as a String, and the column affinity decides how SQLite stores it.
    	 SQLiteDatabase db = getReadableDatabase();
    	 try{
            ContentValues cv = new ContentValues();
            // polja and vrijednosti pair by index; if vrijednosti is shorter, the
            // ArrayIndexOutOfBoundsException is caught below and the method returns false.
            for (int i=0;i<polja.length;i++){                
            	cv.put(polja[i],vrijednosti[i]);
            }
            // For example, writing to ocitanja without kljuc makes insert return -1, so false is
            // returned.
            if (db.insert(tablica,null,cv) == -1) return false;
    	 }
         catch(RuntimeException ex){
         	return false;
         }
    	 finally{
             db.close();
         }
         // insert returns -1 when the row is rejected, for example by a NOT NULL column.
         return true;
    	
    }

    
    
    /**
     * Vrijednost "null" upisuje NULL u polje.
     * @param tablica Naziv tablice u kojoj se mijenjaju podaci
     * @param polja nazivi polja koja se mijenjaju
     * @param vrijednosti nove vrijednosti polja
     * @param whereDio UP=? AND MODUL=?
     * @param whereVrijed pdp,write
     */
     
    public void UpdatePodatke(String tablica,String[] polja,String[] vrijednosti,String whereDio,String[] whereVrijed){
       	SQLiteDatabase db = getWritableDatabase();        	
    	ContentValues cv = new ContentValues();            
        for (int i=0;i<polja.length;i++){
        	// The comparison is exact and case-sensitive: for vrijednosti {"12.5","null"} on polja
        	// {"stanje","komentar"}, stanje gets 12.5 and komentar becomes NULL, while "NULL"
        	// would be stored as text.
        	if(vrijednosti[i].compareTo("null")==0){
            	cv.putNull(polja[i]);
            }
            else{
            	cv.put(polja[i],vrijednosti[i]);
            }            
        }
    	// A null whereDio updates every row of the table.
    	db.update(tablica,cv,whereDio,whereVrijed);
    	db.close();	
    }
    
    /**
     * 
     * @param tablica
     * @param whereDio UP=? AND MODUL=?
     * @param whereVrijed pdp,write
     */
    public void DeletePodatke(String tablica,String whereDio,String[] whereVrijed){
    	SQLiteDatabase db = getWritableDatabase();    	
    	// A null whereDio deletes every row of the table.
    	db.delete(tablica, whereDio, whereVrijed);
    	db.close();
    }
    
    
    /**
     * Vraća cijeli broj koji vraća upit (0 ako upit ne uspije)
     * @param upit upit koji vraća ključ
     * @return 
     */
    
    public int VratiKljucInt(String upit){
    	 
    	SQLiteDatabase db = getWritableDatabase();    	

    	// compileStatement sits outside the try, so a query that does not compile throws to the
    	// caller instead of giving 0.
    	SQLiteStatement stmt = db.compileStatement(upit);
    	
    	try{
        	// Reads the first column of the first row; no rows throws SQLiteDoneException, which
        	// gives 0. The cast keeps only the low 32 bits, so 4294967297 becomes 1.
        	int tmp = (int) stmt.simpleQueryForLong();
        	db.close();
        	return tmp;
    	}
    	catch(Exception ex){
    		db.close();
    		return 0;
    	}
    	finally{
    		stmt.close();
    	}
    }
    
    public String VratiKljucString(String upit){
   	 
    	SQLiteDatabase db = getWritableDatabase();    	

    	SQLiteStatement stmt = db.compileStatement(upit);
    	
    	try{
        	// Reads the first column of the first row; a query with no rows gives "" through the
        	// catch block.
        	String tmp = stmt.simpleQueryForString();
        	db.close();
        	return tmp;
    	}
    	catch(Exception ex){
    		db.close();
    		return "";
    	}
    	finally{
    		stmt.close();
    	}
    }
    
    public void PokreniUpdateBaze(){
    	 
    
     }   
    
    
    
    public void UpdateNovaBaza(String upit){
    	// Any failure, including a bad statement, is caught and ignored, so the caller gets no
    	// signal either way.
    	try{
    		 SQLiteDatabase db = getWritableDatabase();    	    		    	
    	   	  db.execSQL(upit);
    	   	  db.close();
    	}
    	 catch(Exception ex){
    	 		
    	 	}
    	
    }
      
    public List<String> dohvatiListu(String upit)
	{
		List<String> labels = new ArrayList<String>();
			 
	    SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(upit, null);
		 
		    // looping through all rows and adding to list
		    if (cursor.moveToFirst()) {
		        do {
		            // Takes the second column (index 1) of each row, so upit must select at least
		            // two columns; an empty result gives an empty list.
		            labels.add(cursor.getString(1));
		        } while (cursor.moveToNext());
		    }
		    cursor.close();
		    db.close();
		 
		    // returning lables
		    return labels;
		}
    
    /**
     * Runs every statement in one transaction: either all of them commit and true is returned, or
     * any SQL error rolls all of them back and false is returned. An empty list commits nothing
     * and returns true.
     */
    public boolean IzvrsiTransaction(ArrayList<String> upiti){
    	SQLiteDatabase db = getWritableDatabase();
    	db.beginTransaction();
    	boolean stat = false;
    	try{
    		for(String upt : upiti){
    			db.execSQL(upt);
    		}
    		// Reached only when every execSQL succeeded; without this call endTransaction rolls
    		// back.
    		db.setTransactionSuccessful();
    		stat = true;
    	}
    	catch(RuntimeException ex){
    		
    	}
    	finally{
    		// endTransaction runs in finally, so the transaction is always closed, committing or
    		// rolling back depending on whether it was marked successful.
    		db.endTransaction();
    	}
    	db.close();
    	return stat;
    }   
	
    
}

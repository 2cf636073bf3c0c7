/*
 * Static helpers shared across the package. They cover an RC4-style stream cipher over
 * windows-1250 characters with Base64 wrappers, a Base64 decoder, number rounding and formatting,
 * stream reading, and GZIP compression in two layouts (one with a 4-byte little-endian length
 * prefix, one plain). The cipher needs popuni_set to fill chr1250 before pronadji_znak searches
 * it, and RC41250 does that on every call. decode relies on toInt, which the static initializer
 * fills once. Package-wide settings live in mutable static pub* fields with no synchronization.
 */
package com.net.tomo.brojila;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public final class funkcije {
    
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Reverse lookup from a Base64 character (code below 128) to its 6-bit value, used by decode.
     * Entries for characters outside ALPHABET stay 0.
     */
    private static int[] toInt = new int[128];

    static {
        // Each character maps to its position, for example 'A' to 0, 'a' to 26, '0' to 52 and '/'
        // to 63.
        for(int i=0; i< ALPHABET.length; i++){
            toInt[ALPHABET[i]]= i;
        }
    }

  
    
    static final String dpe = "SECRET_PLACEHOLDER";
    /**
     * Holds 513 chars. Index i for 1 to 255 is the windows-1250 character for byte i; indexes 0,
     * 256 and 512 all come from byte 0, and 257 to 511 repeat bytes 1 to 255.
     */
    static char[] chr1250;
    /**
     * Start as null; no method in this class assigns them.
     */
    static ArrayList<ObjektiRow> objektiList;
    static ArrayList<Integer> svaBrojila;
    
    /**
     * Plain statics that are read and written package-wide. Every thread sees the same values, and
     * nothing guards concurrent writes.
     */
    static String pubKorisnik="";
    static int pubKorisnikPartner = 0;
    static int pubKorisnikSkladiste = 0;
    static int pubPoduzece = 0;
    static int pubOJ = 0;
    static String pubLozinka = "test";
    static String pubGodina = "2017";
    static String pubPodNaziv = "";
    static String pubPodAdresa = "";
    static String pubPodMjesto = "";
    static String pubPodOIB = "";
    static String pubPodDodatno = "";
    static String pubNapomenaOcitanje = "";
    
    static String pubWebServerBaza = "NETIS";
    static String pubWebServerBazaPom = "INITVE";
    static String pubWebServerPrijenos = "http://192.168.1.6/ocitservis/vem_servis.asmx?WSDL";    
    static int pubPodVrsta = 1;
    static String radniDir = "OcitanjaBrojila";
    static byte[] podaciIspis = null;
    
    /**
     * Output is the input XORed with a key-derived byte stream, so running the result through
     * again with the same key restores the text; dekriptirajString relies on this. Each character
     * is mapped to its windows-1250 byte, XORed, and mapped back to a character.
     */
    public static final String  RC41250(String sourceText, String sourceKey) throws UnsupportedEncodingException {
    	
    	popuni_set();
    	
    	String returnValue = "";
        int[] liTemp = new int[256];
        int[] liS = new int[256];
        int i =0;
        int j =0;
        int t=0;
 
        for(i = 0; i<=255; i++) {
            liS[i]=i;
        }
 
        // Fills liTemp by cycling through the key and truncating each char to a signed byte, so
        // key "ab" gives 97, 98, 97, 98 and so on. A null or empty key throws at charAt, because j
        // is reset to 1 whatever the length.
        j = 1;
        i = 0;       
        while(i<=255) {
            int keyLength;
            if(sourceKey == null){
                keyLength = 0;
            } else {
                keyLength = sourceKey.length();
            }
            if (j > keyLength) {
            	j = 1;
            }
            int valKey = Integer.valueOf(sourceKey.charAt(j-1));
            if (valKey < 0) {
            	valKey = valKey + 256;
            }
            liTemp[i] = (byte)valKey;
            j++;
            i++;
        }
 
        j = 0;
        i = 0;
        // Key schedule: j = (liS[i] + j + liTemp[i]) mod 256, then liS[i] and liS[j] swap, giving
        // a key-dependent permutation of 0..255. Any exception stops the loop and leaves the table
        // as permuted so far.
        while(i<=255) {
            try{
	            if (liS[i] < 0) {
	            	j = (256 - liS[i] + j + liTemp[i]) % 256;
	            } else {
	            	j = (liS[i] + j + liTemp[i] ) % 256;
	            }
	            
	            //Prepare Subsitution Table based on key texts
	            t = liS[i]; 
	            if (t < 0) {
	            	 t = t + 256;
	            }
	            liS[i] = liS[j];
	            if (liS[i] < 0) {
	            	liS[i] =  liS[i] + 256;
	            }
            	liS[j] = t;
	            if (liS[j] < 0) {
	            	liS[j] =  liS[j] + 256;
	            }
            	i++;
            }catch(Exception ex) {
                break;
            }
        }
 
        int a, b, k; 
        a = 0;
        b = 0;
        // A null sourceText runs zero rounds and returns an empty string.
        for(i = 1; i<=(sourceText == null? 0 : sourceText.length()); i++) {
            try{
	            // Keystream step: a advances by one, b adds liS[a], the two entries swap, and
	            // their sum mod 256 picks the key byte k. The state carries over between
	            // characters, so the output depends on position as well as on the key.
	            a = (a + 1) % 256;
	            if (liS[a] < 0) {
	            	b = (256 - liS[a] + b) % 256;
	            }  else {
	            	b = (liS[a] + b) % 256;
	            }
	            t = liS[a]; 
	            liS[a] = liS[b];
	            liS[b] = t;
	            int num1 = liS[a];
	            int num3 = liS[b];
	            if (num1 < 0) {
	                num1 = num1 + 256;
	            }
	            if (num3 < 0) {
	            	num3 = num3 + 256;
	            }
            	k = liS[(num1 % 256 + num3) % 256];
            	// The binary-string round trip returns the same number, so decsrc is the
            	// character's index in chr1250; for example 'A' gives 65. A character absent from
            	// chr1250 gives 0, so its output byte is k itself.
            	int decsrc = Integer.parseInt(Integer.toBinaryString(pronadji_znak(sourceText.charAt(i-1))),2) ;
                int encXor = k ^ decsrc;
            	byte[] converted_byte = new byte[1];
            	// The byte cast keeps only the low 8 bits, so each input character yields at most
            	// one output character.
            	converted_byte[0] = (byte) encXor;
            	String temp2 = new String(converted_byte, "windows-1250");
 				returnValue += temp2;
            }catch(Exception ex) {
                // a character that cannot be converted is skipped
            }
            
        }
        return returnValue;
    }

    
    /**
     * Linear search from index 1 that returns the first match. A character from windows-1250 bytes
     * 1..255 gets its byte value, the character of byte 0 gets 256, and 0 means not found.
     */
    private static int pronadji_znak(char znak) {
    	int t = 0;
        for(int i=1;i<513;i++){
        	if (chr1250[i] == znak) {
        		t = i;
        		break;
        	}
        }
    	return t;
    }
    
    private static void popuni_set() throws UnsupportedEncodingException {
    	byte[] byteChar = new byte[513];
    	
         for(int i=1;i<513;i++){
        	 byteChar[i] = (byte) i;
         }

         String temp = new String(byteChar,"windows-1250");
         chr1250 = temp.toCharArray();


    }
 
    /**
     * Reads a signed byte as 0..255; for example (byte) -1 gives 255.
     */
    public static int unsignedToBytes(byte b) {
    	  return b & 0xFF;
    	}
    
    public static double zaokruzi( double broj, int decimale)
    {
        // Going through Double.toString keeps the printed decimal form, so 2.675 rounds to 2.68
        // even though its exact binary value lies just below. A negative decimale rounds left of
        // the point: 1234.5 with -2 gives 1200.0.
        BigDecimal bd = new BigDecimal(Double.toString(broj));
        bd = bd.setScale(decimale, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
    
    public static String promjeniTockaZarez(double iznos) {
    	
    	// The pattern has no grouping and always prints two decimals, rounding half-even, so
    	// 1234.5 gives "1234.50" and then "1234,50". Symbols come from the default locale, so
    	// where the decimal mark is already a comma the replace changes nothing.
    	NumberFormat vrijednost_1 = new DecimalFormat("#############0.00");
        String rez = vrijednost_1.format( iznos ).replace(".", ",");
    	return rez;
    }
    
    public static boolean isNumeric(String s) {
    	if(TextUtils.isEmpty(s)) return false;
        // The whole string must match: an optional minus, digits, an optional '.' or ',', then at
        // least one digit. So "12", "-1,5" and ".5" pass, while "1.", "+1", "1e3" and "1.000,5"
        // fail. Null or empty input returns false.
        Pattern p = Pattern.compile("-?[0-9]*[.,]?[0-9]+");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    
    public static String formatHRiznos(double iznos, boolean bezGrupiranja, int decimale) {
    	
    	Locale localHR = new Locale("hr","HR");
    	NumberFormat numberFormatter = NumberFormat.getNumberInstance(localHR);
    	// Only a positive decimale fixes the fraction digits; 2 always prints two. Zero or less
    	// keeps the number instance's defaults, which allow at most three fraction digits and drop
    	// trailing zeros. Grouping follows the hr-HR locale unless bezGrupiranja turns it off.
    	if (decimale > 0) {
            numberFormatter.setMaximumFractionDigits(decimale);
            numberFormatter.setMinimumFractionDigits(decimale);
    	}
    	if (bezGrupiranja) {
    		numberFormatter.setGroupingUsed(false);
    	}
    	String rez = numberFormatter.format(iznos);
    	return rez;
    }
    
    /**
     * RC41250 output is turned into windows-1250 bytes and Base64-encoded. An
     * UnsupportedEncodingException is printed and yields an empty string.
     */
    public static String kriptirajString(String izraz) {
    	  try {
    	  return new String(Base64.encodeBase64(RC41250(izraz,"KEY_PLACEHOLDER").getBytes("windows-1250")),"windows-1250");
    	  } catch (UnsupportedEncodingException e) {
    	  e.printStackTrace();
    	  }
    	  return "";
    }


    /**
     * Reverses kriptirajString: decodes the Base64, reads the bytes back as windows-1250 text,
     * then applies the same cipher with the same key.
     */
    public static String dekriptirajString(String izraz) {
	  try {
	  return RC41250((new String(decode(izraz),"windows-1250")), "KEY_PLACEHOLDER");
	  } catch (UnsupportedEncodingException e) {
	  e.printStackTrace();
	  }
	  return "";
    }

    /**
     * Buffer size is length*3/4 minus the padding count, and the loop returns once the buffer is
     * full, so padding is never written. Example: "QQ==" gives a 1-byte buffer with c0 = c1 = 16,
     * and (16<<2)|(16>>4) = 65. Characters below 128 outside ALPHABET read as 0; codes of 128 or
     * higher throw.
     */
    public static byte[] decode(String s) {
        int delta = s.endsWith( "==" ) ? 2 : s.endsWith( "=" ) ? 1 : 0;
        byte[] buffer = new byte[s.length() * 3 / 4 - delta];
        int mask = 0xFF;
        int index = 0;
        for(int i=0; i< s.length(); i+=4){
            int c0 = toInt[s.charAt( i )];
            int c1 = toInt[s.charAt( i + 1)];
            buffer[index++]= (byte)(((c0 << 2) | (c1 >> 4)) & mask);
            if(index >= buffer.length){
                return buffer;
            }
            int c2 = toInt[s.charAt( i + 2)];
            buffer[index++]= (byte)(((c1 << 4) | (c2 >> 2)) & mask);
            if(index >= buffer.length){
                return buffer;
            }
            int c3 = toInt[s.charAt( i + 3 )];
            buffer[index++]= (byte)(((c2 << 6) | c3) & mask);
        }
        return buffer;
    }


    /**
     * Copies the whole stream into memory 1024 bytes at a time until read returns -1. The input
     * stream is left open for the caller to close.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        len = 0;
        // read bytes from the input stream and store them in buffer
        while(len != -1) {
                // Read bytes from the input stream into the buffer
                len = in.read(buffer);
                if ( len != -1 ) {
                        // Write bytes from the buffer into output stream
                        out.write(buffer, 0, len);
                }

        }
        out.close();
        return out.toByteArray();

    }

    /**
     * readLine drops line terminators, so lines are joined with no separator: "a\nb" becomes "ab".
     * Bytes are decoded with the platform default charset.
     */
    private String inputStreamToString2(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        // Read response until the end
        while ((line = rd.readLine()) != null) {
            total.append(line);
        }

        return total.toString();
    }

    /**
     * Base64 of the prefixed compress output; an IOException is printed and an empty string
     * returned.
     */
    public static String compressWraper(String string) {
        String rez = "";
        try {
            rez =  (new String(Base64.encodeBase64(compress(string))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rez;
    }
    /**
     * Layout: 4 bytes of string.length() in little-endian order, which is a char count rather than
     * the byte count, then the GZIP stream of string.getBytes() in the platform default charset.
     * For example, "hello" starts with 05 00 00 00.
     */
    public static byte[] compress(String string) throws IOException {

        byte[] blockcopy   = ByteBuffer
                .allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(string.length())
                .array();
        ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(string.getBytes());
        gos.close();
        os.close();
        byte[] compressed = new byte[4 + os.toByteArray().length];
        System.arraycopy(blockcopy, 0, compressed, 0, 4);
        System.arraycopy(os.toByteArray(), 0, compressed, 4,os.toByteArray().length);
        return compressed;
    }

    /**
     * Pairs with compressWraper: decodes the Base64, then calls decompress. Any IOException is
     * printed and an empty string returned.
     */
    public static String decompressWraper(String string) {
        String rez = "";
        try {
            rez = decompress(Base64.decodeBase64(string));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rez;
    }

    /**
     * Expects the compress layout: skips the first 4 bytes without reading them and inflates the
     * rest, which must be a complete GZIP stream or an IOException is thrown. The result is
     * decoded with the platform default charset.
     */
    public static String decompress(byte[] compressed) throws IOException {
        final int BUFFER_SIZE = 32;
        ByteArrayInputStream is = new ByteArrayInputStream(compressed,4, compressed.length - 4);
        GZIPInputStream gis = new GZIPInputStream(is, BUFFER_SIZE);
        ByteArrayOutputStream string = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = gis.read(data)) != -1) {
            string.write(data, 0, bytesRead);
        }
        gis.close();
        is.close();
        return string.toString();
    }

    /**
     * Plain GZIP with no length prefix, so its output must be read with decompress2, not
     * decompress. Returns null on IOException.
     */
    public static byte[] compress2(String string) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(string.getBytes());
            gos.close();

            byte[] compressed = os.toByteArray();
            os.close();

            return compressed;

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Inflates a whole GZIP stream 32 bytes at a time and decodes it with the platform default
     * charset. Returns null if the data raises an IOException.
     */
    public static String decompress2(byte[] compressed) {
        try {
            final int BUFFER_SIZE = 32;
            ByteArrayInputStream is = new ByteArrayInputStream(compressed);
            GZIPInputStream gis = new GZIPInputStream(is, BUFFER_SIZE);
            ByteArrayOutputStream string = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = gis.read(data)) != -1) {
                string.write(data, 0, bytesRead);
            }
            gis.close();
            is.close();
            return string.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Base64 of the compress2 output, encoded by commons-codec without line breaks;
     * decompressBase64 reverses it.
     */
    public static String compressBase64(String strToCompress) {
        byte [] compressed = compress2(strToCompress);
        String encoded = new String(Base64.encodeBase64(compressed));
        decompressBase64(encoded);
        return encoded;
    }

    public static String decompressBase64(String strEncoded) {
        // Decodes with Android's Base64 rather than commons-codec, then inflates with decompress2,
        // so a null result means the bytes could not be read as GZIP.
        byte[] decoded = android.util.Base64.decode(strEncoded, android.util.Base64.NO_WRAP);
        String decompressed = decompress2(decoded);
        return decompressed;
    }





}

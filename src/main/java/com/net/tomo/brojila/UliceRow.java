/*
 * Holds one street with its total meter count and its read count, the values UliceArrayAdapter
 * displays and filters on.
 */
package com.net.tomo.brojila;

public class UliceRow {

    private String ulica;
    private int totalBrojila;
    private int ocitano;

    /**
     * The total comes before the read count in the parameters.
     */
    public UliceRow(String ulica, int totalBrojila, int ocitano){

        this.totalBrojila=totalBrojila;
        this.ulica=ulica;
        this.ocitano=ocitano;
    }

    public String getUlica() {
        return ulica;
    }

    public void setUlica(String ulica) {
        this.ulica = ulica;
    }

    public int getTotalBrojila() {
        return totalBrojila;
    }

    public void setTotalBrojila(int totalBrojila) {
        this.totalBrojila = totalBrojila;
    }

    public int getOcitano() {
        return ocitano;
    }

    public void setOcitano(int ocitano) {
        this.ocitano = ocitano;
    }

    @Override
    public String toString(){
        // The read count comes first here, for example "Main 3/10" for 3 read of 10.
        return ulica+" "+String.valueOf(ocitano)+"/"+String.valueOf(totalBrojila);
    }
}

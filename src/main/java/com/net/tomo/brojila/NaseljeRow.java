/*
 * Plain data holder for one settlement: its name, its total count of brojila and how many of them
 * are ocitano. toString joins these as name, a space, then read/total.
 */
package com.net.tomo.brojila;

public class NaseljeRow {

    private String naselje;

    private int totalBrojila;
    private int ocitano;


    public NaseljeRow(String naselje, int totalBrojila,int ocitano) {

        this.totalBrojila =totalBrojila;

        this.naselje = naselje;

        this.ocitano = ocitano;
    }




    public String getNaselje() {
        return naselje;
    }

    public void setNaselje(String naselje) {
        this.naselje = naselje;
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
    public String toString() {
        // For example, a name "X", ocitano 3 and totalBrojila 10 give "X 3/10".
        return naselje+" "+String.valueOf(ocitano)+"/"+String.valueOf(totalBrojila);
    }



}

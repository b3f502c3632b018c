/*
 * Holds one hymn's numar, titlu and cantare strings. The three-argument constructor fills all of
 * them; the empty one leaves each null until its setter runs, and any field can be replaced later.
 */
package com.ChristenResources.model;

/**
 * One hymn: its number (e.g. "247a"), title and words.
 */
public class HymnsData {

	private String numar;
	private String titlu;
	private String cantare;

	public HymnsData() {
	}

	public HymnsData(String numar, String titlu, String cantare) {
		this.numar = numar;
		this.titlu = titlu;
		this.cantare = cantare;
	}

	public String getNumar() {
		return numar;
	}

	public void setNumar(String numar) {
		this.numar = numar;
	}

	public String getTitlu() {
		return titlu;
	}

	public void setTitlu(String titlu) {
		this.titlu = titlu;
	}

	public String getCantare() {
		return cantare;
	}

	public void setCantare(String cantare) {
		this.cantare = cantare;
	}
}

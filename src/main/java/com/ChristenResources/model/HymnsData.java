package com.ChristenResources.model;

/**
 * One hymn: its number (e.g. "247a"), title and words.
 */
public class HymnsData {

	private String namu;
	private String titlu;
	private String cantare;

	public HymnsData() {
	}

	public HymnsData(String namu, String titlu, String cantare) {
		this.namu = namu;
		this.titlu = titlu;
		this.cantare = cantare;
	}

	public String getNamu() {
		return namu;
	}

	public void setNamu(String namu) {
		this.namu = namu;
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

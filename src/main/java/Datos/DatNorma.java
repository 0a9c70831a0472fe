/*
 * Holds one record per local and norma for the Dat store, and converts it to and from a
 * colon-separated line. toFmtCols writes the seven columns in the same order that the parsing
 * constructor reads them back, so the two must change together.
 */
package Datos;

import BD.Dat;

import fc.Conf;

public class DatNorma extends Dat {

  private String codLocal;
  private String nif;
  private int norma;
  private char sentido;
  private long nMov;
  private int nFics;

  public DatNorma( String loc, int norm ) {
    
    // Each local and norma pair gets its own data file, e.g. local "L01" with norma 3 gives
    // DIRDATOS/L013.
    super.FDATOS = Conf.DIRDATOS +"/"+ loc + norm;
    codLocal = loc;
    norma = norm;
  }

  public DatNorma( String fmtCols ) {
    
    // Expects seven columns in toFmtCols order; fewer columns or a non-numeric norma, nMov or
    // nFics throws, so no field may contain a colon.
    String[] cols = fmtCols.split( ":" );

    clave = cols[0];
    codLocal = cols[1];
    nif = cols[2];
    norma = Integer.valueOf( cols[3] );
    // Only the first character is kept, and an empty column throws.
    sentido = cols[4].charAt(0);
    nMov = Long.valueOf( cols[5] );
    nFics = Integer.valueOf( cols[6] );
  }

  @Override
  public Dat toDat(String fmtCols) {

    return new DatNorma( fmtCols );
  }

  @Override
  public String toFmtCols() {

    return String.format("%s:%s:%s:%s:%s:%s:%s",
        clave, codLocal, nif, norma, sentido, nMov, nFics);
  }

  public String getCodLocal() {
    return codLocal;
  }

  public void setCodLocal(String codLocal) {
    this.codLocal = codLocal;
  }

  public String getNif() {
    return nif;
  }

  public void setNif(String nif) {
    this.nif = nif;
  }

  public int getNorma() {
    return norma;
  }

  public void setNorma(int norma) {
    this.norma = norma;
  }

  public char getSentido() {
    return sentido;
  }

  public void setSentido(char sentido) {
    this.sentido = sentido;
  }

  public long getnMov() {
    return nMov;
  }

  public void setnMov(long nMov) {
    this.nMov = nMov;
  }

  public int getnFics() {
    return nFics;
  }

  public void setnFics(int nFics) {
    this.nFics = nFics;
  }

}

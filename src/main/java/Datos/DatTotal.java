/*
 * Keeps the account count of one local and norma as a record in the single regtots file, using the
 * same colon-separated line format as the other Dat records.
 */
package Datos;

import BD.Dat;

import fc.Conf;

public class DatTotal extends Dat {

  /**
   * Hides the inherited FDATOS, so the first two constructors copy it into super.FDATOS.
   */
  public static final String FDATOS = Conf.DIRDATOS + "/regtots";
  
  private String codLocal;
  private int norma;
  private int numCuentas;
  
  public DatTotal() {
    
    super.FDATOS = FDATOS;
  }

  public DatTotal( String local, int norm, int nCuentas ) {
    
    super.FDATOS = FDATOS;
    // The key is the local code followed by the norma, e.g. "L01" and 3 give "L013".
    clave = local+norm;
    codLocal = local;
    norma = norm;
    numCuentas = nCuentas;
  }

  public DatTotal( String fmtCols ) {
    
    // Reads four columns in toFmtCols order; fewer columns or non-numeric numbers throw.
    String[] cols = fmtCols.split( ":" );
    
    clave = cols[0];
    codLocal = cols[1];
    norma = Integer.valueOf( cols[2] );
    numCuentas = Integer.valueOf( cols[3] );
  }

  
  @Override
  public Dat toDat(String fmtCols) {

    return new DatTotal( fmtCols );
  }

  @Override
  public String toFmtCols() {

    return String.format("%s:%s:%s:%s",
        clave, codLocal, norma, numCuentas);
  }

  public String getCodLocal() {
    return codLocal;
  }

  public void setCodLocal(String codLocal) {
    this.codLocal = codLocal;
  }

  public int getNorma() {
    return norma;
  }

  public void setNorma(int norma) {
    this.norma = norma;
  }

  public int getNumCuentas() {
    return numCuentas;
  }

  public void setNumCuentas(int numCuentas) {
    this.numCuentas = numCuentas;
  }


  
}

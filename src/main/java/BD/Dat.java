/*
 * Abstract data record holding its data file path and key; subclasses parse one text line into a
 * record and format it back.
 */
package BD;

public abstract class Dat 
{
   protected String FDATOS;
   protected String clave;
   
   public abstract Dat toDat(String linea);
   public abstract String toFmtCols();
   
   public String getFDATOS() {return FDATOS;}
   public void setFDATOS(String fDat) {FDATOS = fDat;}
   
   public String getClave() {return clave;}
   public void setClave(String clave) {this.clave = clave;}

   
}

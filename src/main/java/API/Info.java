package API;

import Comun.Excepcion;
import Comun.Utiles;

import Modelo.LicV2;
import Modelo.Licencia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;

/**
 * Recoge los datos de la Licencia para generar su Estado
 *     
 */
public class Info
{
   /**
    * Each value is written followed by a separator: CAMP between the fields of one record, LIN
    * after a record's last field, so every record ends in ':'.
    */
   private static final char CAMP = ','; 
   private static final char LIN  = ':';
   
   /**
    * Records are tagged with name(), so renaming a constant changes the generated text.
    */
   private enum Tip {S,V,E,F,L,R,N}

   private LicV2 lic;
   private String vRun;  
   
   private StringBuilder mensEst = new StringBuilder();
   private String fcad;
   
   public Info(LicV2 lic, String vRun)
   {
      this.lic = lic;
      this.vRun = vRun;
   }
   
   /**********************************************************************/   
   public String genera() throws Excepcion
   {
      try
      {
         // Cada llamada informa del estado actual una sola vez
         mensEst.setLength(0);
         ckDatGen();
         ckEntidades();
         return mensEst.toString();
      }
      catch (Exception e)
      {
         // Any failure, including a ParseException from a date that is not dd-MM-yyyy, is wrapped
         // as ERROR.
         throw new Excepcion(Excepcion.Tp.ERROR,"Generando estado Licencia",e,getClass());
      }
   }
   
   
   /**********************************************************************/   
   // DATOS GENERALES 
   /**********************************************************************/   
   private void ckDatGen() throws Exception 
   {
      // Datos de cabecera  
      ad(Tip.S.name(),CAMP); ad(lic.getServer(),CAMP); ad(strBool(lic.firmaOK()),LIN); 
      String vers = lic.getVersion();
      // Flag is T only when the licensed version exactly equals the running version passed to the
      // constructor.
      ad(Tip.V.name(),CAMP); ad(vers,CAMP); ad(strBool(vers.equals(vRun)),LIN);
      
      // Caducidad genérica
      fcad = lic.getExpires();
      ad(Tip.E.name(),CAMP); ad(fcad,CAMP); ad(strBool(fechaOK(fcad)),LIN);
      
      // Características de la Licencia
      for (Licencia.Feature ft : lic.getFeatures())
         ckFeature(ft); 
      
      // Sistema Objetivo
      ckFeature(new Licencia().new Feature("os",lic.getSO()));
   }
   

   
   /**********************************************************************/   
   // ENTIDADES 
   /**********************************************************************/   
   private void ckEntidades() throws Exception
   {
      for (LicV2.EntLocal loc : lic.getLocales())
      {
         // Each L record is followed by its F records, then its R records, each with its own F
         // records. A feature belongs to the nearest L or R line before it.
         ad(Tip.L.name(),CAMP); ad(loc.getCodLocal(),CAMP); ad(strBool(fechaOK(loc.getExpires())),LIN);
         for (Licencia.Feature ft : loc.getFeatures())
            ckFeature(ft); 
         
         for (LicV2.EntRemota rem : loc.getRemotos())
         {
            ad(Tip.R.name(),CAMP); ad(rem.getCodRemoto(),CAMP); ad(strBool(fechaOK(rem.getExpires())),LIN);
            for (Licencia.Feature ft : rem.getFeatures())
               ckFeature(ft); 
         }
      }
   }
   
   
   /**********************************************************************/   
   // Una Feature 
   /**********************************************************************/   
   private void ckFeature(Licencia.Feature ft) throws Exception 
   {
      // Four fields: tag, name, value, expiry flag. Name and value are written unescaped, so a ','
      // or ':' inside them splits the record.
      ad(Tip.F.name(),CAMP); ad(ft.getNombre(),CAMP); ad(ft.getValor(),CAMP); ad(strBool(fechaOK(ft.getCaducidad())),LIN);
   }
   
   
   /**********************************************************************/   
   // Informe en fichero: escribe en él el texto del estado generado.
   /**********************************************************************/   
   public void informe(File fd) throws Excepcion
   {
      try (FileWriter fw = new FileWriter(fd))
      {
         fw.write(genera());
      }
      catch (IOException e)
      {
         throw new Excepcion(Excepcion.Tp.ERROR,"Escribiendo informe estado Licencia",e,getClass());
      }
   }
   
   

   
   /**************************
    * 
    *  OPERACIONES BASICAS
    * 
    **************************/   
   
   // Devuelve el texto del informe del estado generado.
   public String getInfoEst()
   {
      return mensEst.toString();
   }
   
   /**********************************************************************/   
   // Comprueba si la Licencia está vigente.
   /**********************************************************************/
   public static boolean vigente(String fecha) throws ParseException
   { 
       return !Utiles.caducadaFmt(fecha,"dd-MM-yyyy");
   }  

  
   /**********************************************************************/   
   // Comprueba si la Cadena de Fecha pasada está conforme (no caducada o nula).
   /**********************************************************************/   
   public static boolean fechaOK(String fecha) throws ParseException
   {
      // A null date or "00-00-0000" means no expiry and counts as valid without being parsed.
      return (fecha == null || fecha.equals("00-00-0000")) ? true : vigente(fecha);
   }
   
   
   /**********************************************************************/   
   // Añade texto al Mensaje de Estado con el separador especificado.
   /**********************************************************************/   
   private void ad(String s, char sep)
   {
      mensEst.append(s); mensEst.append(sep);
   }
   
  /**********************************************************************/   
   // Paso de Booleano a String (F/T)
   /**********************************************************************/   
   private static String strBool(boolean dat) {return dat ? "T" : "F";} 
   

   /**********************************************************************/   
   // Paso de Booleano a Carácter (F/T)
   /**********************************************************************/   
   private static char carBool(boolean dat) {return dat ? 'T' : 'F';} 
   
}

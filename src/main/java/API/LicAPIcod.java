package API;

import Comun.Excepcion;
import Comun.Utiles;

import Modelo.Conf;
import Modelo.LicV2;
import Modelo.Licencia;

import Segur.Firma;

import java.io.File;
import java.util.ArrayList;

/**
 *    Clase de Archivado de Licencias
 * 
 *     
 */
public class LicAPIcod
{
   private LicV2   lic;
   private Info    estLic;
   private boolean datCabOK;
   /**
    * "--" means no error recorded. getErrorMsg puts it back after each read.
    */
   private String  ultError = "--";
  
   
   /**********************************************************************/   
   // Inicialización, validación, recogida del Certificado de Licencia
   //    [E] - vProd:  Versión Producto a comprobar
   //        - dirDat: Dir. licencia si es null coge el establecido por defecto
   //        - hostId: Id del Host Licenciado
   //    [S] - devuelve true si la Licencia está conforme, false en otro caso
   /**********************************************************************/
   public boolean initLicense(String vProd, String dirDat, String hostId) throws Exception
   {
      // The model is loaded only on the first call. Later calls reuse that file and the vProd
      // first given to Info, but cabOK still checks the vProd and hostId of each call.
      if (lic == null)
      {
         // With dirDat null the default path Conf.FLIC is used. Otherwise the file is dirDat +
         // "/licencia.dat".
         lic = new LicV2(new File((dirDat == null) ? Conf.FLIC : dirDat+"/licencia.dat"));
         estLic = new Info(lic,vProd);
      }
      // datCabOK gates every feature query. Until a call returns true, validaFeat answers null.
      return (datCabOK = cabOK(vProd,hostId)); 
         
   }
   
   
   
   /**********************************************************************/   
   // Chequea el Valor Entero de una FEATURE SimpleLicencia 
   //    [E] - feat:  Nombre Feature a analizar ("os" se refiere al SO)
   //        - valor: Valor a chequear
   //        - loc:   Código Entidad Local, null para Licencia SingleUser
   //        - rem:   Código Entidad Remota, null para no tenerla en cuenta
   //    [S] - devuelve true si la FEATURE está conforme,es "*" ó valor <= Feature
   /**********************************************************************/
   public boolean featureNumOK(String feat, int valor, String loc, String rem) throws Excepcion
   {
      String featVal = validaFeat(feat,loc,rem);
      // "*" means any value. Otherwise the limit is inclusive: with featVal "10", 10 passes and 11
      // fails. A non-numeric featVal throws NumberFormatException here, outside validaFeat's
      // handling.
      return ((featVal == null) ? false : (featVal.equals("*") || (valor <= Integer.parseInt(featVal))));
   }
   
   
   /**********************************************************************/   
   // Chequea el Valor String de una FEATURE SimpleLicencia 
   //    [E] - feat:  Nombre Feature a analizar ("os" se refiere al SO)
   //        - valor: Valor a chequear
   //        - loc:   Código Entidad Local, null para Licencia SingleUser
   //        - rem:   Código Entidad Remota, null para no tenerla en cuenta
   //    [S] - devuelve true si la FEATURE está conforme
   /**********************************************************************/
   public boolean featureStrOK(String feat, String valor, String loc, String rem) throws Excepcion
   {
      String featVal = validaFeat(feat,loc,rem);
      return ((featVal == null) ? false : (Utiles.strOKbasic(valor,featVal)));
   }
      
   
   
   /**********************************************************************/   
   // Verifica que la Licencia no incluye normas bancarias
   //    [E] - 
   //    [S] - devuelve true si no las incluye
   /**********************************************************************/
   public boolean isNormFree()
   {
      // Requires initLicense to have loaded the model first.
      return !lic.conNormasBanc();
   }   
   
   
   /**********************************************************************/   
   // Verifica que exista la Entidad Local y Remota en la Licencia
   //    [E] - loc:   Código Entidad Local, no null
   //        - rem:   Código Entidad Remota, null para no tenerla en cuenta
   //    [S] - return true si la combinación Local/Remota está OK
   /**********************************************************************/
   public boolean entidadOK(String loc, String rem)
   {
      // Only the first local whose code matches decides the result. Neither header validity nor
      // expiry dates are checked here.
      for (LicV2.EntLocal lc : lic.getLocales())
         if (Utiles.strOKbasic(loc,lc.getCodLocal()))
         {
            if (rem == null)
               return true;
         
            for (LicV2.EntRemota rm : lc.getRemotos())
               if (Utiles.strOKbasic(rem,rm.getCodRemoto()))
                  return true;
            
            // The Excepcion is created but not thrown. The caller just gets false, and ultError is
            // left as it was.
            new Excepcion(Excepcion.Tp.AVISO,"Entidad Remota NO existe: " + rem,getClass());
            return false;
         }
      
      new Excepcion(Excepcion.Tp.AVISO,"Entidad Local NO existe: " + loc,getClass());
      return false;
   }   
   
   
   /**********************************************************************/   
   // Verifica que la fecha de caducidad de la licencia no ha caducado.
   //    [E] - 
   //    [S] - devuelve true si la fecha general de caducidad NO se ha cumplido
   //          y deja la fecha de caducidad como mensaje de error
   /**********************************************************************/
   public boolean fechaOK() throws Exception
   {
      // ultError receives the raw expiry date, not a "[LicAPI]-" message. With no date set, the
      // next getErrorMsg returns null.
      ultError = lic.getExpires();
      return Info.fechaOK(ultError);
   }
   
   
   

   /**********************************************************************/
   // Accedo al Mensaje del último Error registrado y resetea el valor.
   //    [E] -
   //    [S] - devuelve el valor del mensaje del error
   /**********************************************************************/
   public String getErrorMsg() 
   {
      String ret = ultError;
      ultError ="--";
      return ret;
   }
   
   
   /**********************************************************************/
   // Establece el Mensaje de Error.  
   //    [E] - msg: contenido del Mensaje
   //    [S] -
   /**********************************************************************/
   private void setErrorMsg(String msg) 
   {
      ultError = "[LicAPI]-" + msg;
   }

   
   
   /**************************
    * 
    *  OPERACIONES AUXILIARES
    * 
    **************************/

   
   /**********************************************************************/   
   // Chequea el código de Licencia
   //    [E] - cod: código a conformar
   //    [S] - devuelve true cuando está conforme
   /**********************************************************************/
   public boolean chkLicCode(String cod) throws Exception
   {
      // Always validates the default file Conf.FLIC, whatever dirDat was given to initLicense.
      return Firma.validaFic(new File(Conf.FLIC),cod);
   }

   
   

   /**********************************************************************/   
   // Getter del Modelo del Certificado de Licencia
   /**********************************************************************/
   public LicV2 getModeloLic()
   {
      return lic;
   }


   /**********************************************************************/   
   // Genera Informe del Estado de la Licencia en el fichero pasado
   //    [E] - el Fichero Destino
   /**********************************************************************/
   public void wrLicState(File fd) throws Excepcion
   {
      // Needs initLicense to have run first, since estLic is created there.
      estLic.informe(fd);
   }

   /**********************************************************************/   
   // Getter de la versión de la librería
   //    [E] -
   //    [S] -  String con la versión de la librería
   /**********************************************************************/
   public String getLibLicInfo()
   {
      // Same literal as the INF answer in LicAPImsg; keep both in step.
      return "2.0";
   }


   /**********************************************************************/   
   // Getter del Informe Estado generado en formato cadena 
   //    [E] -
   //    [S] -  String con el Informe del Estado de la Licencia
   /**********************************************************************/
   public String getStateMsg() throws Excepcion
   {
      // Needs initLicense to have run first, since estLic is created there.
      return estLic.genera();
   }
   
   

   
   
   /***************************************************************************/   
   /*                  METODOS PRIVADOS                                       */
   /***************************************************************************/   
   
   /**********************************************************************/   
   // Validación común cabecera: hostId, versProd, caducidadLic  
   /**********************************************************************/
   private boolean cabOK(String vProd, String hostId) throws Exception
   {
      // Checks run in order signature, host, version, expiry. Only the first failure leaves a
      // message.
      if (!lic.firmaOK())
         setErrorMsg("Firma de Licencia NO conforme");
      else 
         if (!hostIdOK(hostId))
            setErrorMsg("HostId NO licenciado");
         else
            if (!vProd.equals(lic.getVersion()))
               setErrorMsg("Version NO licenciada");
            else
               if (Info.fechaOK(lic.getExpires()))
                  return true;
               else
                  setErrorMsg("Licencia CADUCADA");
      
      return false;
   }
   
   
   /**********************************************************************/   
   // Comprueba que el id Host está licenciado  
   /**********************************************************************/
   private boolean hostIdOK(String hostId)
   {
      String[] ids = lic.getHostIDs();
      // A null host list accepts any host. An empty array accepts none.
      if (ids == null)
         return true;
      
      for (String hId : ids)
         if (hostId.equals(hId))
            return true;
      
      return false;
   }
   
   
   
   /**********************************************************************/   
   // Validación común de la Feature
   //    [E] - feat:  Nombre Feature a analizar ("os" se refiere al SO)
   //        - loc:   Código Entidad Local, null para ignorarla
   //        - rem:   Código Entidad Remota, null para ignorarla
   //    [S] - devuelve el valor de la FEATURE, null en otro caso
   /**********************************************************************/
   private String validaFeat(String feat, String loc, String rem) throws Excepcion
   {
      try
      {
         // An Excepcion raised here or in the helpers becomes a null result, with its message kept
         // in ultError. Any other exception is rethrown wrapped.
         if (!datCabOK)
            throw new Excepcion(Excepcion.Tp.ERROR,"Cabecera de Licencia NO conforme",getClass());
         else
            if (loc == null)
            {
               // "os" and "idLic" are resolved before the feature list, and only when no local
               // entity is given.
               if (feat.equals("os")) 
                  return lic.getSO();
               else
                  if (feat.equals("idLic"))
                     return "valorIDLIC";
                  else
                     return getFeat(feat,lic.getFeatures());
            }
         
         return examEntidades(feat,loc,rem);
      }
      catch (Excepcion e) {setErrorMsg(e.getMessage()); return null;}
      catch (Exception e) {throw new Excepcion(Excepcion.Tp.ERROR,"Validando FEATURE",e,getClass());}
   }
   
   
   /**********************************************************************/   
   // Chequea los datos Locales y Remotos de la Licencia
   /**********************************************************************/
   private String examEntidades(String feat, String loc, String rem) throws Exception
   {
      // The first matching local decides. If it has expired, the lookup fails even when its
      // features are valid.
      for (LicV2.EntLocal lc : lic.getLocales())
         if (Utiles.strOKbasic(loc,lc.getCodLocal()))
         {
            if (!Info.fechaOK(lc.getExpires()))
               throw new Excepcion(Excepcion.Tp.ERROR,"Entidad Local Caducada",getClass());
            
            if (rem == null)
               return getFeat(feat,lc.getFeatures());
            
            // "*" takes the value from the first remote, in list order, that holds a valid one.
            if (rem.equals("*"))
               return findAllRems(feat,lc.getRemotos());
            
            
            for (LicV2.EntRemota rm : lc.getRemotos())
               if (Utiles.strOKbasic(rem,rm.getCodRemoto()))
               {
                  if (!Info.fechaOK(rm.getExpires()))
                     throw new Excepcion(Excepcion.Tp.ERROR,"Entidad Remota Caducada",getClass());
                  
                  return getFeat(feat,rm.getFeatures());
               }
            
            throw new Excepcion(Excepcion.Tp.ERROR,"Entidad Remota NO existe: " + rem,getClass());
         }
      
      throw new Excepcion(Excepcion.Tp.ERROR,"Entidad Local NO existe: " + loc,getClass());
   }
   
   
   /**********************************************************************/   
   // Chequeo Genérico Feature
   /**********************************************************************/
   private String getFeat(String feat,ArrayList<Licencia.Feature> feats) throws Exception
   {
      // The first feature with a matching name decides. If it has expired, later duplicates are
      // not examined.
      for (Licencia.Feature ft : feats)
         if (feat.equals(ft.getNombre()))
            if (!Info.fechaOK(ft.getCaducidad()))
               throw new Excepcion(Excepcion.Tp.ERROR,"Feature Caducada",getClass());
            else
               return ft.getValor(); 
      
      throw new Excepcion(Excepcion.Tp.ERROR,"Feature NO existe: " + feat,getClass());
   }
   
   
   /**********************************************************************/   
   // Busqueda de un Valor de Feature en todas las remotas
   /**********************************************************************/
   private String findAllRems(String feat, ArrayList<LicV2.EntRemota> rems) throws Exception
   {
      for (LicV2.EntRemota rm : rems)
      {
         // Expired remotes and expired features are skipped rather than failing the search.
         if (!Info.fechaOK(rm.getExpires()))
            continue;
         
         for (Licencia.Feature ft : rm.getFeatures())
            if (feat.equals(ft.getNombre()))
               if (!Info.fechaOK(ft.getCaducidad()))
                  break;
               else
                  return ft.getValor(); 
      }
      throw new Excepcion(Excepcion.Tp.ERROR,"Feature NO existe válida en ningún remoto: " + feat,getClass());
   }
   
}

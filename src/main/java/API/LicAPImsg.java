package API;

import Comun.Excepcion;

/**
 *    Clase de Mensajería (Protocolo Configuración)
 *          
 *        
 */
public class LicAPImsg extends LicAPIcod implements LicAPI
{
    
   /**
    * Instances are obtained only through open().
    */
   private LicAPImsg() 
   {
      
   }
   
   /**
    * Each call returns a separate instance with its own state. INI must succeed before FTN, FTS or
    * LICST give useful answers.
    */
   public static LicAPI open()
   {
     return new LicAPImsg(); 
   }
 
   /**********************************************************************/
   // Método API de Mensajería. Recibe un texto con el formato del protocolo
   // y devuelve un texto con el resultado de su ejecución.
   // FORMATO Entrada: M:campos, con los campos separados por :
   //                     INI:vProd:dirDat:hostId
   //                     FTN/FTS:feat:valor:loc:rem
   //                     NORM:
   //                     LICST:
   //                     INF:
   //                     ENT:loc:rem
   //                     CAD:
   //         * Los parámetros/campos opcionales que no se indiquen abajo, se
   //           representan por el valor '-'. Si el los parámetros Opcionales
   //           se omiten, también se codifican con '-' 
   //                    Parámetro dirDat      -> null,  directorio por defecto
   //                    Parámetro loc         -> null,  entidad Single User 
   //                    Parámetro rem         -> null,  Entidad Local 
   //          
   // FORMATO Salida: Característica + ":" + ErrorMsg
   //                     Cuando Aplica, formato binario, siendo:
   //                     T|F = Cierto | Falso
   //                     NORM: devuelve T/F (Cumple Normas?)
   //                     INF:  devuelve Cadena con la versión
   //                     LICST:devuelve Cadena con el texto del estado
   //                     CAD:  devuelve T/F (Cumple Caducidad?)
   //                     ENT:  devuelve T/F (Entidad Constratada OK?)
   //          
   //    [E] - msg: String de codificado del Métodos a ejecutar y los parámetros
   //    [S] - devuelve el texto resultado del Método.
   /**********************************************************************/
   @Override
   public String petTexto(String msg)  throws Excepcion
   {
      String[] cols;
      try
      {
         // split drops trailing empty fields, so "NORM:" yields just ["NORM"]. A value containing
         // ':' cannot be sent. Missing fields raise an index error, wrapped below.
         cols = msg.split(":");
         // An unknown method name throws IllegalArgumentException, which is wrapped below.
         switch (LicAPI.Met.valueOf(cols[0]))
         {
            // The operands are evaluated left to right, so getErrorMsg reads, and then resets, the
            // message left by this very call.
            case INI: return strBool(initLicense(cols[1],ifnull(cols[2]),cols[3]))+":"+getErrorMsg(); 
            case FTN: return strBool(featureNumOK(cols[1],Integer.valueOf(cols[2]),ifnull(cols[3]),ifnull(cols[4])))+":"+getErrorMsg();
            case FTS: return strBool(featureStrOK(cols[1],cols[2],ifnull(cols[3]),ifnull(cols[4])))+":"+getErrorMsg();
            case NORM:return strBool(isNormFree());   
            case LICST:return getStateMsg();
            case INF: return "2.0";
            // loc is not passed through ifnull, so "-" is taken as a literal local code.
            case ENT: return strBool(entidadOK(cols[1],ifnull(cols[2])));
            // The suffix is the license expiry date set by fechaOK, not an error text.
            case CAD: return strBool(fechaOK())+":"+getErrorMsg();   
            default: return msg; 
         }
      }
      catch (Exception e)
      {
         throw new Excepcion(Excepcion.Tp.ERROR,"Tratando Mens (Método NO existe, Error en parámetros,..)",e,LicAPImsg.class);
      }
   }
   
    /**********************************************************************/   
   // Paso de Booleano a String (F/T)
   /**********************************************************************/   
   private static String strBool(boolean dat) {return dat ? "T" : "F";} 
   
   /**********************************************************************/   
   // si param es un '-' devuelve null, en otro caso idem
   /**********************************************************************/   
   private static String ifnull(String param) { return param.equals("-") ? null : param; }
}

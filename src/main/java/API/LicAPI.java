package API;

import Comun.Excepcion;

/**
 *    Interfaz de Mensajería del API de Licencias
 *
 */
public interface LicAPI
{
   /**
    * Métodos del protocolo (primer campo del mensaje)
    */
   enum Met {INI, FTN, FTS, NORM, LICST, INF, ENT, CAD}

   /**********************************************************************/
   // Ejecuta el Método codificado en el texto y devuelve su resultado
   //    [E] - msg: texto con el Método y sus campos separados por :
   //    [S] - texto resultado del Método
   /**********************************************************************/
   String petTexto(String msg) throws Excepcion;
}
